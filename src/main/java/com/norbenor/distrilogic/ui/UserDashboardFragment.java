package com.norbenor.distrilogic.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Dashboard of the logged-in agent for the day and the month. It draws from rows stored locally
 * and calls the SOAP service only when none exist for the agent or the user asks to download.
 */
public class UserDashboardFragment extends BaseFragment {

    // RULES
    private AgentRules agentRules;
    private DocumentRules documentRules;
    private DashboardAgentRules dashboardAgentRules;
    private ServicioSoap serviceSoap;

    /**
     * Kept so that a newer download, onStop and onDestroy can cancel the running task.
     */
    private AsyncUserDashboard asyncUserDashboard;

    // Objects
    private Agente agent;

    private NumberFormat numberFormat;

    // Componentes graficos
    private ScrollView scrollviewUserDashboard;
    private LoadingLayout loadingLayoutDashboard;

    private AutofitTextView textViewNumberCustomers;
    private AutofitTextView textViewGoalsOrders;
    private AutofitTextView textViewRealVisits;
    private AutofitTextView textViewRealOrders;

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
     * Crea el fragment
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Obtiene los argumentos
        getArguments();
        // Crea las variable instancias
        serviceSoap = new ServicioSoap(getActivity());
        documentRules = new DocumentRules(getActivity());
        dashboardAgentRules = new DashboardAgentRules(getActivity());
    }

    /**
     * Crea la vista del fragment
     * @param layoutInflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Crea el view con el layout
        View view = layoutInflater.inflate(R.layout.fragment_user_dashboard, container, false);
        agentRules = new AgentRules(getActivity().getApplication()); // Inicializa las reglas de agente
        // The agent is used below and in the download call without a null check, so a stored agent
        // must exist for the saved user id before this view is created.
        agent = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser")); // Obtiene un agente por Id
        // Formatea los decimales
        numberFormat = DecimalFormat.getInstance();
        // Every value passed through numberFormat shows exactly one decimal in the default locale,
        // e.g. 12 becomes "12.0" and 3.46 becomes "3.5".
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        // Componentes graficos
        scrollviewUserDashboard = view.findViewById(R.id.scrollview_user_dashboard);
        loadingLayoutDashboard = view.findViewById(R.id.loadingDashboard);

        textViewNumberCustomers = view.findViewById(R.id.textview_number_customers);
        textViewGoalsOrders = view.findViewById(R.id.textview_goal_orders_number);
        textViewRealVisits = view.findViewById(R.id.textview_real_visits_number);
        textViewRealOrders = view.findViewById(R.id.textview_real_orders_number);

        textViewGoalOrdersAmount = view.findViewById(R.id.textview_goal_orders_amount);
        textViewRealOrdersAmount = view.findViewById(R.id.textview_real_orders_amount);

        textViewMonthGoalSalesAmount = view.findViewById(R.id.textview_month_goal_sales_amount);
        textViewMonthRealSalesAmount = view.findViewById(R.id.textview_month_real_sales_amount);
        textViewMonthRealSalesPercent = view.findViewById(R.id.textview_month_real_sales_percent);
        textViewMonthProjectionAmount = view.findViewById(R.id.textview_month_projection_amount);
        textViewMonthProjectionPercent = view.findViewById(R.id.textview_month_projection_percent);

        textViewMonthGoalEffectivenessNumber = view.findViewById(R.id.textview_month_goal_effectiveness_number);
        textViewMonthGoalEffectivenessPercent = view.findViewById(R.id.textview_month_goal_effectiveness_percent);
        textViewMonthRealEffectivenessNumber = view.findViewById(R.id.textview_month_real_effectiveness_number);
        textViewMonthRealEffectivenessPercent = view.findViewById(R.id.textview_month_real_effectiveness_percent);

        textViewMonthDropAmount = view.findViewById(R.id.textview_month_drop_amount);
        // ScrollView
        scrollviewUserDashboard.setVisibility(View.GONE);
        //Loading Layout
        loadingLayoutDashboard.setVisibility(View.GONE);
        // Si tiene registros
        if (dashboardAgentRules.totalRowsSummaryAgent(agent.getId()) > 0)
        {
            // Existing local rows for this agent are shown without a network call; the download
            // happens only when the count is zero.
            setDashboardShowResult();
        } else {
            downloadDashboard();
        }
        // ActionBar
        setTitleBar(getString(R.string.title_user), true); // Titulo Action Bar
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, agent.getNombre()), true); // Se asigna el subtitulo
        return view;
    }

    /**
     * Crea las opciones de menu
     * @param menu Menu
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        // Clearing drops items added by the host activity or other fragments, so only menu_user is
        // shown.
        menu.clear(); // Limpia el menu
        inflater.inflate(R.menu.menu_user, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Selecciona un item del menu
     * @param menuItem MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_action_download) {
            downloadDashboard();
        } else if (itemId == R.id.menu_action_logout) {
            // Validar si todos los documento han sido enviados
            if (documentRules.validaDocumentosSinEnviar()) {
                // Reached only when validaDocumentosSinEnviar() returns true; otherwise the login
                // flag stays set and the user only sees a message. Clearing the flag makes
                // SplashActivity open LoginActivity next time.
                mGlobals.setPreferences("preferenceStatusLogin", false); // Pone el estado del login de false
                NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE); // Obtiene el notification manager
                manager.cancelAll(); // Cancela todas las notificaciones
                // Intent
                Intent intent = new Intent(mContext, LoginActivity.class);
                // With CLEAR_TOP, activities above an existing LoginActivity in this task are
                // removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Si ya existe la actividad que la reutilice
                startActivity(intent); // Abre la actividad Login
                getActivity().finish(); // Cierra la actividad actual
            } else {
                message(getString(R.string.message_logout_is_documents_synchronize));
            }
        }
        // Both handled items still return the superclass result.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Obtiene el dashboard del agente logueado
     * @return boolean
     */
    private boolean getDashboardByAgent()
    {
        try {
            return serviceSoap.getDashboardAgent(String.valueOf(agent.getIdDis()), String.valueOf(agent.getId()));
        } catch (Exception e) {
            System.out.println("ERROR getDashboardByAgent():" + e.getMessage());
            e.printStackTrace();
            // Any failure becomes false; the caller redraws from local data whatever the outcome
            // and then reports the failure.
            return false;
        }
    }

    /**
     * Descarga el dashboard de acuerdo al agente logueado
     */
    private void downloadDashboard()
    {
        // Si hay conexión a internet
        if (Utils.isNetworksAvailable(mContext)) {
            // The old task is handed to cancelAsyncTask before its reference is replaced, since
            // afterwards it could no longer be cancelled from here.
            Utils.cancelAsyncTask(asyncUserDashboard); // Cancela la tarea AsyncTask
            asyncUserDashboard = new AsyncUserDashboard(); // Crea el objeto
            asyncUserDashboard.execute(); // Ejecuta el AsyncTask
        } else {
            message(getString(R.string.message_no_network_connection));
        }
    }

    /**
     * Muestra el dashboard del agente
     */
    private void setDashboardShowResult()
    {
        try {
            // Reads the local store, not the service result. When this returns null the scroll
            // view stays hidden and the loading layout shows the no-items warning.
            AgentDashboardEntity agentDashboardEntity = dashboardAgentRules.getDashboardShowResult();
            //Si tiene datos
            if (agentDashboardEntity != null) {
                scrollviewUserDashboard.setVisibility(View.VISIBLE);
                loadingLayoutDashboard.stopAnimation();
                // Made visible first, then scrolled to the top so a refreshed dashboard opens at
                // its first panel.
                scrollviewUserDashboard.scrollTo(0, 0); // Lleva el scroll hasta el principio
                //Panel Dashboard Dia
                textViewNumberCustomers.setText(String.valueOf((int) agentDashboardEntity.getNumberClientsToVisit()));
                // Counts are cast to int, which truncates, e.g. 7.9 shows as 7; percentages are
                // rounded to one place, giving text like "12 | 45.7%".
                textViewGoalsOrders.setText(((int) agentDashboardEntity.getGoalNumberOrders()) + " | " + numberFormat.format(Utils.round(agentDashboardEntity.getGoalPercentOrders(), 1)) + "%");
                textViewRealVisits.setText(((int) agentDashboardEntity.getRealNumberVisits()) + " | " + numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentVisits(), 1)) + "%");
                textViewRealOrders.setText(((int) agentDashboardEntity.getRealNumberOrders()) + " | " + numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentOrders(), 1)) + "%");
                // Day amounts skip numberFormat and use the value's own string form, e.g.
                // "$1500.0" for a double of 1500.
                textViewGoalOrdersAmount.setText("$" + agentDashboardEntity.getGoalSalesOrders());
                textViewRealOrdersAmount.setText("$" + agentDashboardEntity.getRealSalesOrders());
                System.out.println("Real Orders Day $ TextView" + agentDashboardEntity.getRealSalesOrders());
                //Panel Dashboard Mes
                textViewMonthGoalSalesAmount.setText("$" + numberFormat.format(Utils.round(agentDashboardEntity.getGoalSalesMonth(), 1)));
                textViewMonthRealSalesAmount.setText("$" + numberFormat.format(Utils.round(agentDashboardEntity.getRealSalesMonth(),1)));
                textViewMonthRealSalesPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentSalesMonth(),1)) + "%");
                textViewMonthProjectionAmount.setText("$" + numberFormat.format(Utils.round(agentDashboardEntity.getProjectionSalesMonth(),1)));
                // The one-decimal format still applies after the two-place rounding, so the shown
                // text has one decimal.
                textViewMonthProjectionPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getProjectionPercentSalesMonth(),2)) + "%");
                textViewMonthGoalEffectivenessNumber.setText(((int) agentDashboardEntity.getGoalNumberEffectiveness()) + "");
                textViewMonthGoalEffectivenessPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getGoalPercentEffectiveness(),1)) + "%");
                textViewMonthRealEffectivenessNumber.setText(((int) agentDashboardEntity.getRealNumberEffectiveness()) + "");
                textViewMonthRealEffectivenessPercent.setText(numberFormat.format(Utils.round(agentDashboardEntity.getRealPercentEffectiveness(),1)) + "%");
                textViewMonthDropAmount.setText("$" + numberFormat.format(Utils.round(agentDashboardEntity.getProjectDropMonth(),1)));
            } else {
                scrollviewUserDashboard.setVisibility(View.GONE);
                loadingLayoutDashboard.setTextWarning(getString(R.string.message_no_items));
            }
        } catch (Exception e) {
            // Any exception leaves the panels as last drawn.
            e.printStackTrace();
        }
    }

    /**
     * Muestra el loading del dashboard
     */
    private void loading()
    {
        scrollviewUserDashboard.setVisibility(View.GONE);
        loadingLayoutDashboard.startAnimation();
        loadingLayoutDashboard.setTextLoading(getString(R.string.message_loading));
    }

    /**
     * Muestra un mensaje
     * @param message String
     */
    private void message(String message) {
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
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which)
                    {

                    }
                })
                .build()
                .show();
    }

    /**
     * Inicia el fragment
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // A download cancelled by onStop is started again.
        if (asyncUserDashboard != null && asyncUserDashboard.isCancelled()) {
            downloadDashboard();
        }
    }

    /**
     * Destruye el fragment
     */
    @Override
    public void onDestroy()
    {
        Utils.cancelAsyncTask(asyncUserDashboard); // Cancela el AsyncTask
        super.onDestroy();
    }

    /**
     * Detiene el fragment
     */
    @Override
    public void onStop()
    {
        // Cancelled when the fragment stops; onStart starts an interrupted download again.
        Utils.cancelAsyncTask(asyncUserDashboard); // Cancela el AsyncTask
        super.onStop();
    }

    /**
     * Hilo de trabajo Async
     */
    private class AsyncUserDashboard extends AsyncTask<Integer, Boolean, String> {

        /**
         * No actualiza el progreso
         * @param values Boolean...
         */
        protected void onProgressUpdate(Boolean... values) {
        }

        /**
         * Termina el hilo
         * @param result String
         */
        protected void onPostExecute(String result) {
            // Skipped when detached, since the views and getString would otherwise be used without
            // an attached context.
            if (isAdded()) {
                setDashboardShowResult(); // Muestra los datos del dashboard del usuario logueado
                if (!Boolean.parseBoolean(result)) {
                    message(getString(R.string.message_download_failed));
                }
            }
        }

        /**
         * Inicia el hilo
         */
        protected void onPreExecute() {
            if (isAdded()) {
                loading(); // Carga
            }
        }

        /**
         * Ejecuta el hilo
         * @param values Integer...
         * @return String
         */
        protected String doInBackground(Integer... values) {
            // Checked only before the request; once getDashboardByAgent starts, it runs to its
            // end.
            if (isCancelled()) { // Si el hilo esta cancelado retorna null
                return null;
            }
            // The result becomes "true" or "false"; onPostExecute reports "false" as a failure.
            return String.valueOf(getDashboardByAgent());
        }
    }
}
