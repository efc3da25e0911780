/*
 * Drives the navigation drawer's footer, which shows when data was last downloaded and, on click,
 * downloads reference data from the SOAP service in a background task. A click checks the network
 * and validates the stored agent's credentials. It then refuses to start while any local client,
 * listed document or client-exhibitor record has a sync flag other than 1 or 4. SyncAsync first
 * compares the server clock with the device clock, then runs syncData once per label in data,
 * index for index, collecting a 1 or 0 per step. validateSync turns those results into
 * preferences: a colon-separated status string lets the next run repeat only failed steps, and on
 * full success the date and duration are stored and the activity callback may receive the stored
 * parameter message.
 */
package com.norbenor.distrilogic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.datasource.DocumentoDataSource;
import com.norbenor.distrilogic.datasource.RutaDataSource;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.IdentificationTypeRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrawerFooterFragment extends BaseFragment{

    private View view = null;

    private ImageView imageView = null;

    private TextView textViewSync = null;
    /**
     * Shows the last download date or the failed-download marker, or, while SyncAsync runs, the
     * label of the step in progress.
     */
    private TextView textViewSyncDate = null;

    private Animation animationSync = null;

    /**
     * Step labels built by startDownload; position i names the step run by syncData(i) and matches
     * entry i of the stored status string and of the result list given to validateSync, so adding
     * a step means changing all three together.
     */
    private List<String> data;

    private DocumentoDataSource dsDocument = null;

    private RutaDataSource dsRoute = null;

    /**
     * Created anew by synchronizeData and again by startDownload, so the background task uses the
     * instance made just before it starts.
     */
    private ServicioSoap serviceSoap;
    private Agente user;

    // MENSAJES
    private onDrawerFooterFragmentFinishDownloadListener mCallBack;

    // LOGICAS DE NEGOCIO
    private AgentRules agentRules;
    private ParamsRules paramsRules;

    /**
     * Set at the start and end of doInBackground and read by validateSync, which only runs after
     * doInBackground reached its end, to compute the download duration.
     */
    private Date initTime;
    private Date endTime;
    /**
     * Método que ejecuta el ciclo de vida del fragmento
     *
     * @param parmLayoutInflater
     *            Inicializa los elementos definidos en .XML
     * @param parmViewGroup
     *            Contiene todos los demás elementos de View
     * @param parmSavedInstanceState
     *            Contiene información del estado anterior de la aplicación
     */
    @Override
    public View onCreateView(LayoutInflater parmLayoutInflater, ViewGroup parmViewGroup, Bundle parmSavedInstanceState) {

        view = parmLayoutInflater.inflate(R.layout.drawer_footer, parmViewGroup, false);

        imageView = (ImageView) view.findViewById(R.id.imageview_loading);
        textViewSync = (TextView)view.findViewById(R.id.textview_sync);
        textViewSyncDate = (TextView)view.findViewById(R.id.textview_sync_date);

        animationSync = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotation);

        // Runs before the data sources and user are set up; it only needs preferences and the
        // views found above.
        getLastDownload();

        dsDocument = new DocumentoDataSource(getActivity());
        dsRoute = new RutaDataSource(getActivity());

        agentRules = new AgentRules(getActivity());
        // The agent whose id is stored under preferenceUser; its login, password, id, portfolio
        // and distributor ids drive validation and the download calls.
        user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parmView) {
                synchronizeData();
            }
        });

        // RESETEAR ESTADO DE LA SINCRONIZACION DE CADA METODO
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the stored per-step status makes doInBackground run every step instead
                // of only the ones that failed last time.
                mGlobals.setPreferences("preferenceStatusLastDownload", "");
                synchronizeData();

                // Returning true consumes the long press so the plain click listener does not also
                // fire.
                return true;
            }
        });

        return view;
    }

    private void synchronizeData() {
        try{
            if (Utils.isNetworksAvailable(getActivity())) {
                serviceSoap = new ServicioSoap(mContext);

                // Credentials are checked against the server on each click before anything is
                // downloaded.
                if (serviceSoap.validateAgent(user.getLogin(), user.getPassword())) {

                    // isDocumentsSynchronize returns true when records are still pending, so the
                    // download only starts when none are.
                    if (!isDocumentsSynchronize()) {
                        startDownload();
                    } else {
                        message(getString(R.string.message_is_documents_synchronize));
                    }

                } else {
                    message(getString(R.string.message_agent_status));
                }
            } else {
                message(getString(R.string.message_no_network_connection));
            }
        }catch (Exception ex){
            // Any exception from the checks is only logged, so the user sees no dialog in that
            // case.
            System.out.println("ERROR synchronizeData():" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Scans three record sets and returns true at the first record whose sync flag is neither 1
     * nor 4; empty sets contribute nothing, so with all three empty it returns false.
     */
    private Boolean isDocumentsSynchronize() {
        ClientRules clientRules = new ClientRules(mContext);
        DocumentRules documentRules = new DocumentRules(mContext);
        ClienteExhibidorRules exhibidorRules = new ClienteExhibidorRules(mContext);

        for (Cliente cliente : clientRules.getListaClientesSinSincronizar()) {
            if (cliente.getSincronizado() != 1 &&
                    cliente.getSincronizado() != 4)
                return true;
        }

        // Only the document list returned for argument 3 is checked here.
        for (Documento documento : documentRules.getListDocumentos(3)) {
            if (documento.getSincronizado() != 1 &&
                    documento.getSincronizado() != 4)
                return true;
        }

        for (ClienteExhibidor clienteExhibidor : exhibidorRules.getClientsExhibitorsSinSincronizar()) {
            if (clienteExhibidor.getSincronizado() != 1 &&
                    clienteExhibidor.getSincronizado() != 4)
                return true;
        }

        return false;
    }

    /**
     * Picks the footer text from preferenceLastDownload: empty means no download yet, text
     * containing the failed-download string is shown bracketed in red, and anything else, normally
     * a date with its duration, in sky color.
     */
    private void getLastDownload() {

        String lastDownload = mGlobals.getPreferencesString("preferenceLastDownload");

        if (lastDownload.isEmpty()) {
            textViewSync.setText(R.string.label_download_data);
            textViewSyncDate.setVisibility(View.GONE);
        } else {
            textViewSync.setText(R.string.label_last_download);
            textViewSyncDate.setVisibility(View.VISIBLE);

            if (lastDownload.contains(getString(R.string.message_download_failed))) {
                textViewSyncDate.setText("[" + lastDownload + "]");
                textViewSyncDate.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_red));
            } else {
                textViewSyncDate.setText(lastDownload);
                textViewSyncDate.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_sky));
            }
        }
    }

    private void startDownload() {
        // Nineteen labels, indices 0 to 18, in the same order as the cases of syncData; the order
        // here decides which call each status entry refers to.
        data = new ArrayList<>();
        data.add(getString(R.string.label_process_downloading_tipo_identificacion));
        data.add(getString(R.string.label_process_downloading_frecuencias));
        data.add(getString(R.string.label_process_downloading_params));
        data.add(getString(R.string.label_process_downloading_params_table_column));
        data.add(getString(R.string.label_process_downloading_exhibitors));
        data.add(getString(R.string.label_process_downloading_routes));
        data.add(getString(R.string.label_process_downloading_neighborhoods));
        data.add(getString(R.string.label_process_downloading_channels));
        data.add(getString(R.string.label_process_downloading_reasons));
        data.add(getString(R.string.label_process_downloading_banks));
        data.add(getString(R.string.label_process_downloading_products));
        data.add(getString(R.string.label_process_downloading_price_lists));
        data.add(getString(R.string.label_process_downloading_calendar));
        data.add(getString(R.string.label_process_downloading_clients));
        data.add(getString(R.string.label_process_downloading_discounts_promotions));
        data.add(getString(R.string.label_process_downloading_documents));
        data.add(getString(R.string.label_process_downloading_suggested_orders));
        data.add(getString(R.string.label_process_downloading_client_exhibitor));
        data.add(getString(R.string.label_process_downloading_agent_goals));

        // Holds entries like 1:0:1: left by a previous failed run, or is empty after a success or
        // a long press.
        String statusLastDownLoad = mGlobals.getPreferencesString("preferenceStatusLastDownload");

        serviceSoap = new ServicioSoap(mContext);
        // Parameters travel as Objects and are cast back to List and String in doInBackground, so
        // their order must stay list first, status second.
        new SyncAsync().execute(data, statusLastDownLoad);
    }

    /**
     * Returns the server's date text; doInBackground treats null or empty as no access to the
     * server.
     */
    private String syncDateDB() {
        return serviceSoap.getDate();
    }

    /**
     * Runs step action on the background thread and reports whether it succeeded; cases that break
     * out of the switch end at the exhibitors-by-agent call at the bottom, and unknown actions
     * count as success.
     */
    private boolean syncData(int action) {

        String agentId = String.valueOf(user.getId());
        String portfolioId = String.valueOf(user.getPortafolioId());
        String distributorId= String.valueOf(user.getIdDis());

        switch (action){
            case 0:
                return new IdentificationTypeRules(getActivity()).insertIdentificationTypeDefault();
            case 1:
                return serviceSoap.getListFrecuencias();
            case 2:
                return serviceSoap.getListParametros();
            case 3:
                return serviceSoap.getParameterTableColums(agentId);
            case 4:
                return serviceSoap.getLisExhibidores();
            case 5:
                return serviceSoap.getListRutas(distributorId, agentId);
            case 6:
                return serviceSoap.getListBarrios(distributorId);
            case 7:
                return serviceSoap.getListCanales();
            case 8:
                return serviceSoap.getListMotivos();
            case 9:
                return serviceSoap.getListBancos();
            case 10:
                return serviceSoap.getListProductos(distributorId, portfolioId);
            case 11:
                return serviceSoap.getListaDePrecios(distributorId, portfolioId);
            case 12:
                return serviceSoap.getCalendarioVisitas();
            case 13:
                return serviceSoap.getListRuteroAgente(distributorId, agentId);
            case 14:
                // Discounts are fetched only after promotions succeed; a failed promotion download
                // reports failure without trying discounts.
                return (serviceSoap.getListPromociones(distributorId)) ? serviceSoap.getListDescuentos(distributorId) : false;
            case 15:{
                // Local documents are deleted before the route lookup, so they are gone even if no
                // daily route exists or the download then fails.
                dsDocument.open();
                dsDocument.deleteAllDocumentos();
                dsDocument.close();

                dsRoute.open();
                List<Ruta> routeList = dsRoute.getListRutas();
                dsRoute.close();

                // Only the first route for which EsRutaDiaria is true is used, and the call's
                // result is returned at once.
                for (Ruta route : routeList) {
                    if (route.EsRutaDiaria()) {
                        return serviceSoap.getListDocumentos(distributorId, agentId, String.valueOf(route.getId()), "5", "31");
                    }
                }
                // sin ruta diaria continúa con el caso siguiente
            }
            // Reached directly for action 16, or from 15 when no daily route was found; without a
            // daily route it breaks and the method returns the exhibitors-by-agent result instead.
            case 16:{
                dsRoute.open();
                List<Ruta> routeList = dsRoute.getListRutas();
                dsRoute.close();

                for (Ruta route : routeList) {
                    if (route.EsRutaDiaria()) {
                        return serviceSoap.getListDocumentosSugeridos(distributorId, agentId, String.valueOf(route.getId()), "5", "31");
                    }
                }
                break;
            }
            // Action 17 has no call of its own; breaking lands on the final return, which loads
            // exhibitors for this distributor and agent.
            case 17:
                break;
            case 18:
                return serviceSoap.getDashboardAgent(distributorId, agentId);
            default:
                return true;
        }
        // For example, with distributorId "12" and agentId "7" this calls
        // getListExhibidoresPorVendedor(12, 7).
        return serviceSoap.getListExhibidoresPorVendedor(Integer.parseInt(distributorId), Integer.parseInt(agentId));
    }

    /**
     * Shows message as HTML in an alert dialog; only the positive button has an action, opening
     * the system date settings when the message contains the clock-mismatch template formatted
     * with an empty argument.
     */
    private void message(final String message){
        new MaterialDialog.Builder(mContext)
                .title(R.string.message_title_alert)
                .positiveText(R.string.label_ok)
                .negativeText(R.string.label_cancel)
                .contentGravity(GravityEnum.CENTER)
                .backgroundColorRes(R.color.distrilogic_gray_xlight)
                .titleColorRes(R.color.distrilogic_red)
                .contentColorRes(R.color.distrilogic_red)
                .positiveColorRes(R.color.distrilogic_sky)
                .negativeColorRes(R.color.distrilogic_sky)
                .iconRes(R.mipmap.ic_error)
                .content(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (message.contains(String.format(getString(R.string.message_time_dont_match), ""))) {
                            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * AsyncTask para cargar los datos
     */
    public class SyncAsync extends AsyncTask<Object, String, Object> {

        /**
         * Shows the label of the step about to run, skipping the UI work if the fragment was
         * detached meanwhile.
         */
        protected void onProgressUpdate(String... currentItem) {
            if (getActivity() != null && isAdded()) {
                textViewSyncDate.setVisibility(View.VISIBLE);
                textViewSyncDate.setText(currentItem[0]);
                textViewSyncDate.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_sky));
            }
        }

        /**
         * A String result is an error found before any step ran and is shown as a dialog; a list
         * result holds one 1 or 0 per step run and goes to validateSync. The footer is then
         * refreshed from the preferences validateSync may have just written.
         */
        protected void onPostExecute(Object result) {
            if (isAdded()) {
                view.setEnabled(true);
                imageView.clearAnimation();

                if (result instanceof String)
                    message(result.toString());

                if (result instanceof ArrayList)
                    validateSync((List<Integer>) result);

                getLastDownload();
            }
        }

        protected void onPreExecute() {
            if (isAdded()) {
                // Rotation repeats until onPostExecute clears it.
                animationSync.setRepeatCount(Animation.INFINITE);
                imageView.startAnimation(animationSync);

                textViewSync.setText(R.string.label_process_downloading);

                textViewSyncDate.setVisibility(View.GONE);

                // Disabling the view stops click and long-press listeners from firing, so a second
                // task cannot start while this one runs.
                view.setEnabled(false);
            }
        }

        protected Object doInBackground(Object... params) {
            List<Integer> asyncStatus = new ArrayList<>();

            // Start of the timed period used for the duration stored on success; it includes the
            // server date check.
            initTime = Calendar.getInstance().getTime();

            String dbDate = syncDateDB();

            if (dbDate == null || dbDate.isEmpty()) {
                return getString(R.string.message_no_access_server);
            } else {
                // The server date is expected as month/day/year with 12-hour time and an AM/PM
                // marker; the English locale lets that marker parse on any device.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss aa", Locale.ENGLISH);
                try {
                    Date serverDate = simpleDateFormat.parse(dbDate);

                    // Clocks more than 240 seconds apart stop the download: server 10:00:00 AM
                    // against device 10:05:00 AM gives 300 seconds, so the mismatch message is
                    // returned with the server time, while 200 seconds would pass.
                    if (Math.abs(Utils.secondsBetween(serverDate, Calendar.getInstance().getTime())) > 240) {
                        return String.format(getString(R.string.message_time_dont_match), Utils.changeToDistrilogicDateFormat(serverDate));
                    } else {
                        System.out.println("FECHA Y HORA SINCRONIZADOS");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    return getString(R.string.message_unknown_error);
                }
            }

            List<String> dataLocal = (List<String>) params[0];
            String statusLastDownLoad = (String) params[1];

            // Null means run every step; otherwise the entries are the 1/0 values validateSync
            // stored, and split drops the trailing empty piece after the last colon.
            String[] arrayStatusLastDownLoad = null;
            if (!statusLastDownLoad.isEmpty())
                arrayStatusLastDownLoad = statusLastDownLoad.split(":");

            for (int i = 0; i < dataLocal.size(); i++) {
                // After cancellation steps are skipped without adding a status, so the result list
                // can be shorter than the labels.
                if (!isCancelled()) {
                    System.out.println("START: " + dataLocal.get(i));
                    publishProgress(dataLocal.get(i));

                    Boolean isSync;
                    // Steps marked 0 last time are retried and steps marked with any other number
                    // count as success without running; the stored string must hold at least one
                    // entry per label or the index lookup throws.
                    if(arrayStatusLastDownLoad != null){
                        if(Integer.parseInt(arrayStatusLastDownLoad[i]) == 0)
                            isSync = syncData(i);
                        else
                            isSync = true;
                    }else
                        isSync = syncData(i);

                    System.out.println(dataLocal.get(i) + ": " + isSync);
                    if (isSync) {
                        asyncStatus.add(1);
                    } else {
                        asyncStatus.add(0);
                    }
                }
            }

            // End of the timed period; only reached when every step was attempted or skipped.
            endTime = Calendar.getInstance().getTime();

            return asyncStatus;
        }
    }

    /**
     * Turns the per-step results into preferences and messages; index i of syncStatus is matched
     * to label i of data, so each failed step's label is listed in the error text.
     */
    private void validateSync(List<Integer> syncStatus) {
        String message = "";
        String statusLastDownLoad = "";

        for (int i = 0; i < syncStatus.size(); i++) {
            if (syncStatus.get(i) == 0) {
                message += data.get(i) + "<br>";
            }

            // For example results 1, 0, 1 give the status 1:0:1: and only the label of step 1
            // appears in the message.
            statusLastDownLoad += String.valueOf(syncStatus.get(i)) + ":";
        }

        // Success only when no step reported 0.
        if (message.isEmpty()) {
            mGlobals.setPreferences("preferenceStatusLastDownload", "");


            String actualDate = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm", new Locale("es", "ES")).format(Calendar.getInstance().getTime());

            long diffInMs = 0;
            if(initTime != null && endTime != null)
                diffInMs = Utils.secondsBetween(initTime, endTime) * 1000;
            // Elapsed time as minutes and seconds: 125 seconds gives 125000 ms, 125000/60000 = 2
            // and 125000/1000 % 60 = 5, shown as 02:05; minutes are not capped at 59.
            String minutes = String.format(Locale.US, "%02d:%02d", diffInMs / 60000, diffInMs / 1000 % 60);

            // Stored as the formatted date followed by the bracketed duration, which
            // getLastDownload shows in sky color.
            mGlobals.setPreferences("preferenceLastDownload", actualDate + " [" + minutes + "]");

            paramsRules = new ParamsRules(getActivity());
            String storedMessage = paramsRules.getMessage();
            // A non-blank stored parameter message is passed trimmed to the activity.
            if(!storedMessage.trim().isEmpty())
                mCallBack.onFinishDownload(storedMessage.trim());
        } else {
            System.out.println("STATUS SYNC: " + statusLastDownLoad);
            // Saving the status lets the next click repeat only the failed steps.
            mGlobals.setPreferences("preferenceStatusLastDownload", statusLastDownLoad);
            String failed = getString(R.string.message_download_failed);
            // This marker makes getLastDownload show the failed text bracketed in red.
            mGlobals.setPreferences("preferenceLastDownload", failed);
            message(String.format(getString(R.string.message_list_data_error), message));
        }
    }

    /**
     * Interfaz para enviar mensaje a la actividad
     */

    public interface onDrawerFooterFragmentFinishDownloadListener {
        /**
         * Called with the trimmed stored parameter message after a fully successful download.
         */
        void onFinishDownload(final String message);
    }

    /**
     * Método que asigna donde se mostraran los mensajes
     *
     * @param activity
     *            Contexto donde se procesan los datos
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the listener the cast fails, the exception is
            // printed and mCallBack remains unset.
            mCallBack = (onDrawerFooterFragmentFinishDownloadListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
