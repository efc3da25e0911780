/*
 * Shows the agent's day and month dashboard figures from one AgentDashboardEntity that
 * DashboardAgentRules returns when the view is created. onCreateView resolves the agent, prepares
 * a two-decimal number formatter and all the text views, and then setDashboardShowResult fills
 * them. Counts appear as integers, percentages with a trailing %, and amounts with a leading '$',
 * and the real-versus-goal amounts are colored green or red. Nothing refreshes the figures in
 * place: ReportContentFragment builds a new instance through getInstance each time it rebuilds its
 * pager, which is how a finished download becomes visible.
 */
package com.norbenor.distrilogic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.AgentDashboardEntity;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.DashboardAgentRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import me.grantland.widget.AutofitTextView;

public class ReportDayMonthFragment extends BaseFragment {
    private Agente agent;
    private ServicioSoap serviceSoap;
    private DocumentRules documentRules;
    private DashboardAgentRules dashboardAgentRules;
    private AgentRules agentRules;
    /**
     * A default-locale formatter fixed to exactly two fraction digits; it is set up in
     * onCreateView before setDashboardShowResult uses it.
     */
    private NumberFormat numberFormat;
    private LoadingLayout loadingLayoutDashboard;
    private ScrollView scrollviewUserDashboard;
    private TextView textViewCustomerUniverse;
    private AutofitTextView textViewNumberCustomers;
    private AutofitTextView textViewGoalsOrdersNumber;
    private AutofitTextView textViewGoalsOrdersPercent;
    private AutofitTextView textViewRealVisitsNumber;
    private AutofitTextView textViewRealVisitsPercent;
    private AutofitTextView textViewRealOrdersNumber;
    private AutofitTextView textViewRealOrdersPercent;
    private AutofitTextView textViewGoalOrdersAmount;
    private AutofitTextView textViewRealOrdersAmount;
    private AutofitTextView textViewMonthGoalSalesAmount;
    private AutofitTextView textViewMonthRealSalesAmount;
    private AutofitTextView textViewMonthRealSalesPercent;
    private AutofitTextView textViewMonthProjectionAmount;
    private AutofitTextView textViewMonthProjectionPercent;
    private AutofitTextView textViewMonthGoalEffectivenessNumber;
    private AutofitTextView textViewMonthGoalEffectivenessPercent;
    private AutofitTextView textViewMonthRealEffectivenessNumber;
    private AutofitTextView textViewMonthRealEffectivenessPercent;
    private AutofitTextView textViewMonthDropAmount;

    /**
     * Factory used by ReportContentFragment's pager; it creates the instance without an arguments
     * bundle.
     */
    public static ReportDayMonthFragment getInstance(){
        return new ReportDayMonthFragment();
    }

    public ReportDayMonthFragment() {
    }

    /**
     * Builds the service and rule objects from the host activity; dashboardAgentRules must be set
     * here because onCreateView reads the dashboard through it.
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

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups below must finish before setDashboardShowResult runs, because it writes
        // into every one of them.
        View rootView = inflater.inflate(R.layout.fragment_report_day_month, container, false);
        agentRules = new AgentRules(getActivity().getApplication());
        agent = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser").intValue());
        // DecimalFormat.getInstance is NumberFormat's static factory for the default locale. With
        // minimum and maximum both at 2, 12.5 formats as 12.50, 3.14159 as 3.14, and 1234.5 as
        // 1,234.50 in an English locale.
        numberFormat = DecimalFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        scrollviewUserDashboard = (ScrollView) rootView.findViewById(R.id.scrollview_user_dashboard);
        loadingLayoutDashboard = (LoadingLayout) rootView.findViewById(R.id.loadingDashboard);
        textViewNumberCustomers = (AutofitTextView) rootView.findViewById(R.id.textview_number_customers);
        textViewGoalsOrdersNumber = (AutofitTextView) rootView.findViewById(R.id.textview_goal_orders_number);
        textViewGoalsOrdersPercent = (AutofitTextView) rootView.findViewById(R.id.textview_goal_orders_percent);
        textViewRealVisitsNumber = (AutofitTextView) rootView.findViewById(R.id.textview_real_visits_number);
        textViewRealVisitsPercent = (AutofitTextView) rootView.findViewById(R.id.textview_real_visits_percent);
        textViewRealOrdersNumber = (AutofitTextView) rootView.findViewById(R.id.textview_real_orders_number);
        textViewRealOrdersPercent = (AutofitTextView) rootView.findViewById(R.id.textview_real_orders_percent);
        textViewGoalOrdersAmount = (AutofitTextView) rootView.findViewById(R.id.textview_goal_orders_amount);
        textViewRealOrdersAmount = (AutofitTextView) rootView.findViewById(R.id.textview_real_orders_amount);
        textViewCustomerUniverse = (TextView) rootView.findViewById(R.id.text_view_report_day_month_customer_universe);
        textViewMonthGoalSalesAmount = (AutofitTextView) rootView.findViewById(R.id.textview_month_goal_sales_amount);
        textViewMonthRealSalesAmount = (AutofitTextView) rootView.findViewById(R.id.textview_month_real_sales_amount);
        textViewMonthRealSalesPercent = (AutofitTextView) rootView.findViewById(R.id.textview_month_real_sales_percent);
        textViewMonthProjectionAmount = (AutofitTextView) rootView.findViewById(R.id.textview_month_projection_amount);
        textViewMonthProjectionPercent = (AutofitTextView) rootView.findViewById(R.id.textview_month_projection_percent);
        textViewMonthGoalEffectivenessNumber = (AutofitTextView) rootView.findViewById(R.id.textview_month_goal_effectiveness_number);
        textViewMonthGoalEffectivenessPercent = (AutofitTextView) rootView.findViewById(R.id.textview_month_goal_effectiveness_percent);
        textViewMonthRealEffectivenessNumber = (AutofitTextView) rootView.findViewById(R.id.textview_month_real_effectiveness_number);
        textViewMonthRealEffectivenessPercent = (AutofitTextView) rootView.findViewById(R.id.textview_month_real_effectiveness_percent);
        textViewMonthDropAmount = (AutofitTextView) rootView.findViewById(R.id.textview_month_drop_amount);

        // Both containers start hidden; the scroll view is shown only when an entity exists, so
        // with no stored dashboard the page stays blank.
        scrollviewUserDashboard.setVisibility(View.GONE);
        loadingLayoutDashboard.setVisibility(View.GONE);

        setDashboardShowResult();

        return rootView;
    }

    /**
     * Reads the entity once and writes every figure. The whole body sits in one try, so an
     * exception partway through leaves the earlier views filled and the later ones untouched, and
     * is only printed.
     */
    private void setDashboardShowResult(){
        try {
            AgentDashboardEntity agentDashboardEntity = dashboardAgentRules.getDashboardShowResult();
            if (agentDashboardEntity != null) {
                scrollviewUserDashboard.setVisibility(View.VISIBLE);
                loadingLayoutDashboard.stopAnimation();
                scrollviewUserDashboard.scrollTo(0, 0);
                // The (int) cast drops any fractional part and + "" makes the text, so a count of
                // 12.0 shows as 12.
                textViewNumberCustomers.setText((int) agentDashboardEntity.getNumberClientsToVisit() + "");
                textViewGoalsOrdersNumber.setText((int) agentDashboardEntity.getGoalNumberOrders() + "");
                // Percentages go through Utils.round with two places, are formatted, and then get
                // a space and a % sign; the formatter pads 45.5 to 45.50, giving 45.50 %.
                textViewGoalsOrdersPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getGoalPercentOrders(),2)) + " " + "%");
                textViewRealVisitsNumber.setText((int) agentDashboardEntity.getRealNumberVisits() + "");
                textViewRealVisitsPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentVisits(),2)) + " " + "%");
                textViewRealOrdersNumber.setText((int) agentDashboardEntity.getRealNumberOrders() + "");
                textViewRealOrdersPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentOrders(),2)) + " " + "%");

                // Because '$' + String is string concatenation, an amount of 1234.5 displays as
                // $1,234.50 in an English locale.
                textViewGoalOrdersAmount.setText('$' + numberFormat.format(Utils.round(agentDashboardEntity.getGoalSalesOrders(),2)));
                textViewRealOrdersAmount.setText('$' + numberFormat.format(Utils.round(agentDashboardEntity.getRealSalesOrders(),2)));

                // Green requires real strictly above goal: real 1000 against goal 1000 stays red,
                // as does any real value below the goal.
                if(agentDashboardEntity.getRealSalesOrders()>agentDashboardEntity.getGoalSalesOrders()){
                    textViewRealOrdersAmount.setTextColor(getResources().getColor(R.color.distrilogic_green_lite));
                }else{
                    textViewRealOrdersAmount.setTextColor(getResources().getColor(R.color.distrilogic_red));
                }

                // The universe count is appended to its label after one space and is truncated to
                // int like the other counts.
                textViewCustomerUniverse.setText(getString(R.string.dashboard_customer_universe) + " " + (int) agentDashboardEntity.getNumberCustomerUniverse());
                textViewMonthGoalSalesAmount.setText('$' + numberFormat.format(Utils.round(agentDashboardEntity.getGoalSalesMonth(),2)));
                textViewMonthRealSalesAmount.setText('$' + numberFormat.format(Utils.round(agentDashboardEntity.getRealSalesMonth(),2)));
                textViewMonthRealSalesPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentSalesMonth(),2)) + " %");

                // The month uses the same rule: green only when real month sales exceed the month
                // goal.
                if(agentDashboardEntity.getRealSalesMonth()>agentDashboardEntity.getGoalSalesMonth()){
                    textViewMonthRealSalesAmount.setTextColor(getResources().getColor(R.color.distrilogic_green_lite));
                }else{
                    textViewMonthRealSalesAmount.setTextColor(getResources().getColor(R.color.distrilogic_red));
                }

                // The projection, effectiveness and drop figures reuse the formats above: amounts
                // with '$', counts as int, and percentages with " %".
                textViewMonthProjectionAmount.setText('$' + numberFormat.format(Utils.round(agentDashboardEntity.getProjectionSalesMonth(),2)));
                textViewMonthProjectionPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getProjectionPercentSalesMonth(),2)) + " %");
                textViewMonthGoalEffectivenessNumber.setText((int) agentDashboardEntity.getGoalNumberEffectiveness() + "");
                textViewMonthGoalEffectivenessPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getGoalPercentEffectiveness(),2)) + " %");
                textViewMonthRealEffectivenessNumber.setText((int) agentDashboardEntity.getRealNumberEffectiveness() + "");
                textViewMonthRealEffectivenessPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentEffectiveness(),2)) + " %");
                textViewMonthDropAmount.setText('$' + numberFormat.format(Utils.round(agentDashboardEntity.getProjectDropMonth(),2)));
            }
        } catch (Exception e) {
            // Exceptions are only printed; no dialog is shown, and the scroll view keeps whatever
            // visibility it had reached.
            e.printStackTrace();
        }
    }

    /**
     * Builds an error-styled alert with HTML content parsed in legacy mode; the OK callback is
     * empty, so pressing OK only dismisses the dialog.
     */
    private void message(String message){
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
     * These lifecycle overrides only call the superclass, so all setup stays in onCreate and
     * onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
