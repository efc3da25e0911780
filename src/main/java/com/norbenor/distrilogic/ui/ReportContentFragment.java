/*
 * Hosts the agent's report screen: it reads the logged-in agent from the "preferenceUser"
 * preference, sets the toolbar title and a colored subtitle, and fills a tab strip and ViewPager
 * with a day/month report page and a numerical distribution page. The options menu drives the rest
 * of the flow. Download starts an AsyncUserDashboard, which shows the loading layout, calls the
 * SOAP service off the main thread, and on completion rebuilds the pager so both pages are created
 * anew and read their data again. Logout returns to LoginActivity only when DocumentRules allows
 * it, and errors reach the user through one alert dialog helper.
 */
package com.norbenor.distrilogic.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.DashboardAgentRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.ui.adapters.ViewPagerStateAdapter;
import com.norbenor.distrilogic.utils.Utils;
import com.google.android.material.tabs.TabLayout;

public class ReportContentFragment extends BaseFragment {
    /**
     * Set in onCreateView and read by getDashboardAgentFromService for its ids, so a download
     * depends on the view having been created.
     */
    private Agente agent;
    private AgentRules agentRules;
    private DocumentRules documentRules;
    private DashboardAgentRules dashboardAgentRules;
    private ServicioSoap serviceSoap;
    /**
     * Holds the most recent download task, so downloadDashboard can pass it to
     * Utils.cancelAsyncTask before replacing it with a new one.
     */
    private AsyncUserDashboard asyncUserDashboard;
    private LoadingLayout loadingLayoutReportContent;
    private TabLayout tabLayoutReports;
    private ViewPager viewPagerReports;

    public ReportContentFragment() {
    }

    /**
     * Builds the SOAP service and rule objects from the host activity; documentRules must exist
     * before a logout press reaches onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        getArguments();
        serviceSoap = new ServicioSoap(getActivity());
        documentRules = new DocumentRules(getActivity());
        dashboardAgentRules = new DashboardAgentRules(getActivity());
    }

    /**
     * Inflates the layout, resolves the agent and the views, then calls
     * prepareViewPagerStateAdapter, which at once makes the tab strip and pager visible again
     * after the hiding below; the loading layout is animated again only by loading().
     */
    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_content, container, false);
        agentRules = new AgentRules(getActivity().getApplication());
        // The int stored under "preferenceUser" selects the agent AgentRules returns; the subtitle
        // below calls getNombre() on it, so that lookup must yield an agent.
        agent = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser").intValue());

        loadingLayoutReportContent = (LoadingLayout) rootView.findViewById(R.id.loadingLayoutReportContent);
        tabLayoutReports = (TabLayout) rootView.findViewById(R.id.tab_layout_report);
        viewPagerReports = (ViewPager) rootView.findViewById(R.id.view_pager_report);

        tabLayoutReports.setVisibility(View.GONE);
        viewPagerReports.setVisibility(View.GONE);
        loadingLayoutReportContent.setVisibility(View.GONE);

        prepareViewPagerStateAdapter();
        setTitleBar(getString(R.string.title_user), Boolean.TRUE);
        // The subtitle is the agent name passed through Utils.getHtmlColor with the
        // distrilogic_sky color resource.
        setSubTitleBar(Utils.getHtmlColor(mActivity,R.color.distrilogic_sky,agent.getNombre()), Boolean.TRUE);

        return rootView;
    }

    /**
     * Shows the tabs and pager, stops the loading animation and creates a fresh
     * ViewPagerStateAdapter on the child fragment manager; it runs at view creation and after
     * every download, so new page instances read their data again.
     */
    private void prepareViewPagerStateAdapter(){
        tabLayoutReports.setVisibility(View.VISIBLE);
        viewPagerReports.setVisibility(View.VISIBLE);
        loadingLayoutReportContent.stopAnimation();
        tabLayoutReports.scrollTo(0,0);

        final ViewPagerStateAdapter viewPagerStateAdapter = new ViewPagerStateAdapter(getChildFragmentManager());

        // The pages are added and the adapter attached inside a posted Runnable, so this work runs
        // on a later pass of the calling thread's looper, after onCreateView has already returned
        // the root view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //ViewPager System Report fragment
                viewPagerStateAdapter.addFragments(ReportDayMonthFragment.getInstance(), getString(R.string.report_day_month));
                viewPagerStateAdapter.addFragments(ReportNumericalDistributionFragment.getInstance(), getString(R.string.report_numerical_distribution));
                // setupWithViewPager builds the tabs from the adapter's pages, so tab order
                // follows the add order above: day/month first, numerical distribution second.
                viewPagerReports.setAdapter(viewPagerStateAdapter);
                tabLayoutReports.setupWithViewPager(viewPagerReports);
            }
        });
    }

    /**
     * Handles download and logout; every path, including any other item, ends by returning the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_action_download:
                downloadDashboard();
                break;
            case R.id.menu_action_logout:
                // Logout goes ahead only when validaDocumentosSinEnviar returns true; otherwise an
                // alert with the message_logout_is_documents_synchronize text is shown and nothing
                // else changes.
                if(documentRules.validaDocumentosSinEnviar()) {
                    // Clears the login flag, cancels every notification this app has posted, opens
                    // LoginActivity with CLEAR_TOP, and finishes this activity so Back does not
                    // return here.
                    mGlobals.setPreferences("preferenceStatusLogin", false);
                    NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    intent = new Intent(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    message(getString(R.string.message_logout_is_documents_synchronize));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that items inflated elsewhere into the same menu do not
        // remain beside the items from menu_user.
        menu.clear();
        inflater.inflate(R.menu.menu_user, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Descarga la información
    private boolean getDashboardAgentFromService() {
        // Runs on the AsyncTask worker thread; any exception from the service is printed and
        // reported as false, so the caller sees only true or false.
        boolean success = false;
        try {
            success = serviceSoap.getDashboardAgent(String.valueOf(agent.getIdDis()),String.valueOf(agent.getId()));
        } catch (Exception e) {
            System.out.println("ERROR getDashboardByAgent():" + e.getMessage());
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A download starts only when a network is available; any earlier task is handed to
     * Utils.cancelAsyncTask before the reference is replaced, and without a network only the alert
     * is shown.
     */
    private void downloadDashboard(){
        if (Utils.isNetworksAvailable(mContext)){
            Utils.cancelAsyncTask(asyncUserDashboard);
            asyncUserDashboard = new AsyncUserDashboard();
            asyncUserDashboard.execute();
        }else{
            message(getString(R.string.message_no_network_connection));
        }
    }

    private void message(String message){

        // Shows an error-styled alert whose text is parsed as HTML in legacy mode; the OK callback
        // is empty, so pressing OK only dismisses the dialog.
        new MaterialDialog.Builder(mContext)
                .title(R.string.message_title_alert)
                .positiveText(R.string.label_ok)
                .contentGravity(GravityEnum.CENTER)
                .backgroundColorRes(R.color.distrilogic_gray_xlight)
                .titleColorRes(R.color.distrilogic_red)
                .contentColorRes(R.color.distrilogic_red)
                .positiveColorRes(R.color.distrilogic_sky)
                .iconRes(R.mipmap.ic_error)
                .content(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .build().show();
    }

    /**
     * The result string is "true", "false" or null. The pager is rebuilt whether the download
     * succeeded or not, and a failed download is also reported. AsyncTask skips onPostExecute for
     * a cancelled task.
     */
    private class AsyncUserDashboard extends AsyncTask<Integer, Boolean, String> {

        /**
         * Runs on the main thread before the background call; the isAdded check keeps loading()
         * from touching views or string resources after the fragment has been detached.
         */
        @Override
        protected void onPreExecute() {
            if (isAdded()){
                loading();
            }
        }

        @Override
        protected String doInBackground(Integer... ints) {
            // A task that is already cancelled skips the SOAP call entirely.
            if (isCancelled()) {
                return null;
            }
            // String.valueOf turns the service outcome into "true" or "false".
            return String.valueOf(getDashboardAgentFromService());
        }

        protected void onProgressUpdate(Boolean... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            // The UI is touched only while the fragment is attached. For example, a result of
            // "false" rebuilds the pager and then shows message_download_failed on top, while
            // "true" only rebuilds the pager.
            if (isAdded()){
                prepareViewPagerStateAdapter();
                if (!Boolean.parseBoolean(result)) {
                    message(getString(R.string.message_download_failed));
                }
            }
        }
    }

    /**
     * Hides the tab strip and pager and starts the loading animation with the loading text;
     * prepareViewPagerStateAdapter reverses this when the task finishes.
     */
    private void loading(){
        tabLayoutReports.setVisibility(View.GONE);
        viewPagerReports.setVisibility(View.GONE);
        loadingLayoutReportContent.startAnimation();
        loadingLayoutReportContent.setTextLoading(getString(R.string.message_loading));
    }
}
