/*
 * Shows one client's record in a form and lets the user edit it, create a new client, disable the
 * client or store fresh GPS coordinates. onCreate reads the ClientDocuments extra or, if it is
 * absent, builds a default client keyed by a new id. It loads the lookup lists and wires every
 * control through setControls. Two client objects are shared: mClient is what the form shows, and
 * mClientUpdated is the edit buffer that the picker dialogs and saveClient fill; mClient is
 * replaced only when validation passes. The toolbar and number format are built in setControls, so
 * it must run before onResume calls loadClientMenu and fillControls, and mMenu must be set before
 * actionClient touches menu items.
 */
package com.norbenor.distrilogic.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.FormItem;
import com.norbenor.distrilogic.entities.Barrio;
import com.norbenor.distrilogic.entities.CalendarEntity;
import com.norbenor.distrilogic.entities.Canal;
import com.norbenor.distrilogic.entities.ClientDocuments;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.Frecuencia;
import com.norbenor.distrilogic.entities.IdentificationTypeEntity;
import com.norbenor.distrilogic.entities.ParameterTableColumnEntity;
import com.norbenor.distrilogic.entities.Parametro;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.BarriosRules;
import com.norbenor.distrilogic.rules.CalendarRules;
import com.norbenor.distrilogic.rules.CanalRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.FrecuenciaRules;
import com.norbenor.distrilogic.rules.IdentificationTypeRules;
import com.norbenor.distrilogic.rules.ParameterTableColumnRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;
import com.norbenor.distrilogic.rules.RouteRules;
import com.norbenor.distrilogic.ui.widget.ClientToolBar;
import com.norbenor.distrilogic.utils.GPSHelper;
import com.norbenor.distrilogic.utils.Utils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Esta actividad nos permite mostrar el detalle de un cliente.
 *
 */
public class ClientActivity extends BaseActivity {

    /**
     * The client currently displayed; saveClient swaps in mClientUpdated only after every
     * validation passes, and an id equal to newClientId marks creation mode everywhere in the
     * class.
     */
    private Cliente mClient;
    /**
     * Edit buffer created by actionClient(true), either as a fresh database copy or as a new
     * default client; picker callbacks, saveClient and the disable action all write to it, so it
     * stays null until edit mode has been entered once.
     */
    private Cliente mClientUpdated;
    /**
     * Set by saveClient when the saved route or visit order differs from the previous values;
     * onBackPressed reports it to the calling screen so that screen can refresh its list.
     */
    private Boolean isUpdateClientOrderOrRoute = false;
    private ScrollView scrollViewForm;
    private FormItem formItemClientName;
    private FormItem formItemClientIdentificationType;
    private FormItem formItemClientIdentification;
    private FormItem formItemClientOrder;
    private FormItem formItemClientFrequency;
    private FormItem formItemClientDebt;
    private FormItem formItemClientChannel;
    private FormItem formItemClientRoute;
    private FormItem formItemClientVisitDate;
    private FormItem formItemClientCode;
    private FormItem formItemClientQuota;
    private FormItem formItemClientCreditDays;
    private FormItem formItemClientBusinessName;
    private FormItem formItemClientAddress;
    private FormItem formItemClientReference;
    private FormItem formItemClientNeighborhood;
    private FormItem formItemClientPhone;
    private FormItem formItemClientMobile;
    private FormItem formItemClientEmail;
    private FormItem formItemClientIVA;
    private FormItem formItemClientLatitude;
    private FormItem formItemClientLongitude;
    private Button buttonUpdateCoordinates;
    private Button buttonClientDisable;
    private ViewGroup layoutToolbar;
    /**
     * Built in setControls with exactly two fraction digits and used by fillControls for the debt
     * amount, which is why setControls must run first.
     */
    private NumberFormat numberFormat;
    /**
     * Taken from the launching intent, where null means a new client is being created;
     * loadClientMenu replaces it with a fresh query each time it runs.
     */
    private ClientDocuments mClientDocuments;
    private ClientToolBar clientToolBar;
    private DocumentRules mDocumentRules;
    private Menu mMenu;

    /**
     * Every form row in one list so actionClient can switch all of them between READ and WRITE,
     * and setControlReadOnly can match their view ids against the profile's excluded columns.
     */
    private List<FormItem> formItems;
    /**
     * Lookup lists loaded once in onCreate; each picker dialog's adapter is built from the same
     * list, so a clicked row's position indexes straight back into it.
     */
    private List<IdentificationTypeEntity> mListIdentificationType;
    private List<Frecuencia> mListFrequencies;
    private List<Canal> mChannels;
    private List<Ruta> mRoutes;
    private List<Barrio> mNeighborhoods;
    private List<Parametro> mParametersIVA;
    /**
     * Calendar entries for the client's visit weekday, loaded when edit mode starts and reloaded
     * whenever a new route is picked.
     */
    private List<CalendarEntity> mListCalendar;

    private Utils mUtils;
    /**
     * Sentinel id; it stays -1000 while an existing client is open and is replaced by
     * ClientRules.getNewID() when creating, and every new-versus-existing decision compares
     * mClient.getId() against it.
     */
    private int newClientId = -1000;

    ClientRules mClientRules;

    //localización
    private GPSHelper gpsHelper;

    //parametros
    private List<ParameterTableColumnEntity> mListParamExcludeColumns;

    /**
     * Request code matched in onRequestPermissionsResult; other request codes fall through to the
     * superclass.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client);

        // The GPS helper must exist before getLocation here and before setControlsLocation reads
        // coordinates at the end of setControls.
        gpsHelper = new GPSHelper(this);

        try {
            // Asks for fine location only when it is not yet granted, using request code 101,
            // which onRequestPermissionsResult passes to the superclass.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ClientActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //acceso al gps para obtención de coordenadas
        gpsHelper.getLocation();

        // The "clientDocuments" extra carries an existing client with its document flags; when it
        // is missing the screen switches to creating a client.
        mClientDocuments = getIntent().getParcelableExtra("clientDocuments");
        mClientRules = new ClientRules(this);
        mDocumentRules = new DocumentRules(mActivity);
        mUtils = new Utils();

        if (mClientDocuments != null) {
            mClient = mClientDocuments.getClient();
        } else {
            // The new id has to be fetched before newClient() runs, because newClient copies
            // newClientId into the id, the code and the database id.
            newClientId = mClientRules.getNewID();
            mClient = newClient();
        }

        mChannels = new CanalRules(mActivity).getChannels();
        mRoutes = new RouteRules(mActivity).getRoutes();
        // Routes flagged as daily routes receive the localized "today" title through setHoy before
        // the route picker lists them.
        for (int i = 0; i < mRoutes.size(); i++) {
            if (mRoutes.get(i).EsRutaDiaria()) {
                mRoutes.get(i).setHoy(getString(R.string.title_today));
            }
        }
        mNeighborhoods = new BarriosRules(mActivity).getListBarrios();
        mListFrequencies = new FrecuenciaRules(mActivity).getListaFrecuencias();
        mListIdentificationType = new IdentificationTypeRules(mActivity).getListIdentificationType();
        mParametersIVA = new ParamsRules(mActivity).getParametrosIVA();

        //obtener parametros
        mListParamExcludeColumns = new ParameterTableColumnRules(mActivity).getProfileExcludeTableColumn();

        scrollViewForm = findViewById(R.id.scrollview_form);
        formItemClientName = findViewById(R.id.formitem_client_name);
        formItemClientIdentificationType = findViewById(R.id.formitem_client_identification_type);
        formItemClientIdentification = findViewById(R.id.formitem_client_identification);
        formItemClientOrder = findViewById(R.id.formitem_client_order);
        formItemClientFrequency = findViewById(R.id.formitem_client_frequency);
        formItemClientDebt = findViewById(R.id.formitem_client_debt);
        formItemClientChannel = findViewById(R.id.formitem_client_channel);
        formItemClientRoute = findViewById(R.id.formitem_client_route);
        formItemClientVisitDate = findViewById(R.id.formitem_client_visit_date);
        formItemClientCode = findViewById(R.id.formitem_client_code);
        formItemClientQuota = findViewById(R.id.formitem_client_quota);
        formItemClientCreditDays = findViewById(R.id.formitem_client_credit_days);
        formItemClientBusinessName = findViewById(R.id.formitem_client_business_name);

        formItemClientAddress = findViewById(R.id.formitem_client_address);
        formItemClientReference = findViewById(R.id.formitem_client_reference);
        formItemClientNeighborhood = findViewById(R.id.formitem_client_neighborhood);
        formItemClientPhone = findViewById(R.id.formitem_client_phone);
        formItemClientMobile = findViewById(R.id.formitem_client_mobile);
        formItemClientEmail = findViewById(R.id.formitem_client_email);
        formItemClientIVA = findViewById(R.id.formitem_client_iva);
        formItemClientLatitude = findViewById(R.id.formitem_client_latitude);
        formItemClientLongitude = findViewById(R.id.formitem_client_longitude);

        buttonClientDisable = findViewById(R.id.button_client_disable);
        buttonUpdateCoordinates = findViewById(R.id.button_cliente_update_coordinates);
        layoutToolbar = findViewById(R.id.layout_toolbar);

        // The order here sets the order in which actionClient changes modes; latitude and
        // longitude are included but are forced back to READ right after the loop.
        formItems = new ArrayList<FormItem>();
        formItems.add(formItemClientName);
        formItems.add(formItemClientIdentificationType);
        formItems.add(formItemClientIdentification);
        formItems.add(formItemClientOrder);
        formItems.add(formItemClientFrequency);
        formItems.add(formItemClientDebt);
        formItems.add(formItemClientChannel);
        formItems.add(formItemClientRoute);
        formItems.add(formItemClientVisitDate);
        formItems.add(formItemClientCode);
        formItems.add(formItemClientIVA);
        formItems.add(formItemClientQuota);
        formItems.add(formItemClientCreditDays);
        formItems.add(formItemClientBusinessName);
        formItems.add(formItemClientAddress);
        formItems.add(formItemClientReference);
        formItems.add(formItemClientNeighborhood);
        formItems.add(formItemClientPhone);
        formItems.add(formItemClientMobile);
        formItems.add(formItemClientEmail);
        formItems.add(formItemClientLatitude);
        formItems.add(formItemClientLongitude);

        //asignación de eventos click a cada uno de los controles
        setControls();
    }

    /**
     * Devuelve un modelo de la entidad cliente con valores por defecto.
     *
     * @return Cliente
     */
    private Cliente newClient() {
        // The -1000 placeholders for order, frequency, channel, route and neighborhood are skipped
        // by fillControls (which only shows values >= 0) and rejected by saveClient (which
        // requires > 0), so the user must pick each one; for example, route -1000 produces the
        // "Escoge ruta" error.
        Cliente cliente = new Cliente();
        cliente.setId(newClientId);
        cliente.setCodigo(String.valueOf(newClientId));
        cliente.setCliente_id_db(newClientId);
        cliente.setOrden(-1000);
        cliente.setFrecuencia(-1000);
        cliente.setCartera(0);
        cliente.setCanalId(-1000);
        cliente.setRutaId(-1000);
        cliente.setBarrioId(-1000);
        cliente.setDiasCredito(0);
        cliente.setCupoCredito(0);
        cliente.setFormaPago(1);
        cliente.setDescuento(0);
        cliente.setValIdentificacion(true);
        cliente.setAplicaIVA(true);

        return cliente;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from debt collection or another screen re-queries the
        // documents and refreshes the form; a new client keeps the toolbar hidden and its empty
        // form is switched into edit mode by onCreateOptionsMenu.
        if (mClient.getId() != newClientId) {
            loadClientMenu();
            fillControls();
            layoutToolbar.setVisibility(View.VISIBLE);
        } else {
            layoutToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A result is sent only when route or order changed, with the flag under "isUpdateClient"
        // and the saved client under "updateClient"; otherwise the caller gets the default result.
        if (isUpdateClientOrderOrRoute) {
            Intent intent = new Intent();
            intent.putExtra("isUpdateClient", isUpdateClientOrderOrRoute);
            intent.putExtra("updateClient", mClient);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored for actionClient, and a new client goes straight into edit mode here
        // because actionClient needs the menu items to exist.
        getMenuInflater().inflate(R.menu.menu_client_edit, menu);
        mMenu = menu;
        if (mClient.getId() == newClientId) {
            actionClient(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // actionClient sets every row to WRITE, so setControlReadOnly has to come after it to
            // lock the columns the profile excludes; creating a client goes through
            // onCreateOptionsMenu and skips that lock.
            case R.id.menu_action_edit:
                buttonClientDisable.setVisibility(View.VISIBLE);
                buttonUpdateCoordinates.setVisibility(View.GONE);
                actionClient(true);
                setControlReadOnly();
                return true;

            case R.id.menu_action_save:
                saveClient();
                return true;

            // Cancelling an existing client returns to read mode, and actionClient's fillControls
            // then redisplays mClient, which drops unsaved edits in mClientUpdated; cancelling a
            // new client just closes the screen without a result.
            case R.id.menu_action_cancel:
                buttonClientDisable.setVisibility(View.GONE);
                buttonUpdateCoordinates.setVisibility(View.VISIBLE);
                if (mClient.getId() != newClientId) {
                    actionClient(false);
                } else {
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asigna o modifica los valores del cliente.
     */
    private void actionClient(boolean isEdit) {
        // The edit item shows only in read mode and the save/cancel group only in edit mode.
        mMenu.findItem(R.id.menu_action_edit).setVisible(!isEdit);
        mMenu.setGroupVisible(R.id.menu_group_save_cancel, isEdit);
        if (isEdit) {
            if (mClient.getId() != newClientId) {
                // The buffer is reloaded by id instead of reusing mClient, so edits never touch
                // the displayed object until saveClient accepts them; the calendar is loaded for
                // the stored weekday so the visit-date picker works without choosing a route
                // first.
                mClientUpdated = mClientRules.getCliente(mClient.getId());
                mListCalendar = new CalendarRules(mActivity).getCalendarByWeekDay(mClientUpdated.getDiaId());
            } else {
                mClientUpdated = newClient();
                buttonUpdateCoordinates.setVisibility(View.GONE);
            }
            layoutToolbar.setVisibility(View.GONE);
        } else {
            //ocultar el teclado
            hideKeyboardFrom(mActivity, (ViewGroup) formItemClientName.getParent());
            layoutToolbar.setVisibility(View.VISIBLE);
        }
        // fillControls always renders mClient, so edit mode opens with the last saved values while
        // picked ids accumulate only in mClientUpdated.
        fillControls();
        for (int i = 0; i < formItems.size(); i++) {
            formItems.get(i).setMode(isEdit ? FormItem.Mode.WRITE : FormItem.Mode.READ);
        }
        // Coordinates can never be typed; they change only through the GPS helper.
        formItemClientLatitude.setMode(FormItem.Mode.READ);
        formItemClientLongitude.setMode(FormItem.Mode.READ);
    }

    /**
     * establece los campos del formulario según los parametros.
     */
    private void setControlReadOnly() {
        // Nested scan comparing each row's view id with every excluded column's control id parsed
        // as an int; a match sets that row to READ, and a control id that is not numeric makes
        // Integer.parseInt throw.
        for (int i = 0; i < formItems.size(); i++) {
            int formItemId = formItems.get(i).getId(); //obtine el id de control asignado
            for (int x = 0; x < mListParamExcludeColumns.size(); x++) {
                if (formItemId == Integer.parseInt(mListParamExcludeColumns.get(x).getControlId())) {
                    formItems.get(i).setMode(FormItem.Mode.READ);
                }
            }
        }
    }

    /**
     * Este metodo nos permite configurar el menu flotante del cliente.
     */
    private void loadClientMenu() {
        // Re-queries the client's documents, reloads the toolbar from them and sets the debt badge
        // to "1" or "0" from the debt flag; clientToolBar must already have been created by
        // setControls.
        mClientDocuments = mDocumentRules.getClientDocuments(mClient);
        clientToolBar.load(mClientDocuments);
        if (mClientDocuments.getIsDebt()) {
            formItemClientDebt.setTextBadge("1");
        } else {
            formItemClientDebt.setTextBadge("0");
        }
    }

    /**
     * Establece los clicks de la vista.
     */
    private void setControls() {
        // Uses the default locale with exactly two decimals, so 1234.5 is shown as "1,234.50"
        // under an English locale.
        numberFormat = DecimalFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        // The clicked position selects the identification type from the same list the adapter
        // shows; the label is then fetched again through IdentificationTypeRules using the stored
        // id.
        formItemClientIdentificationType.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogList dialogListTipoIdentification = dialogList(mListIdentificationType, R.string.label_client_identification_type, R.mipmap.ic_action_order_gray);
                        dialogListTipoIdentification.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mClientUpdated.setTipoIdentificacion(mListIdentificationType.get(position).getId());
                                formItemClientIdentificationType.setValueText(new IdentificationTypeRules(mActivity).getIdentificationType(mClientUpdated.getTipoIdentificacion()).getName());
                                dialogListTipoIdentification.getDialog().dismiss();
                            }
                        });
                        dialogListTipoIdentification.getDialog().show();
                    }
                });

        formItemClientOrder.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker hides sign and decimal controls and sets the minimum to 1;
                        // the returned fullNumber is cast to int, so 12.0 becomes order 12.
                        NumberPickerBuilder npb = new NumberPickerBuilder();
                        npb.setFragmentManager(getSupportFragmentManager());
                        npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                        npb.setLabelText(getResources().getString(R.string.label_client_order));
                        npb.setPlusMinusVisibility(View.INVISIBLE);
                        npb.setDecimalVisibility(View.INVISIBLE);
                        npb.setMinNumber(1.0);
                        npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                            @Override
                            public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                                mClientUpdated.setOrden((int) fullNumber);
                                formItemClientOrder.setValueText(String.valueOf(mClientUpdated.getOrden()));
                            }
                        });
                        npb.show();
                    }
                });

        // Stores the chosen frequency id in the buffer and shows its trimmed, upper-cased name,
        // looked up again by id.
        formItemClientFrequency.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogList dialogList = dialogList(mListFrequencies, R.string.label_client_frequency, R.mipmap.ic_action_order_gray);
                        dialogList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mClientUpdated.setFrecuencia(mListFrequencies.get(position).getId());
                                formItemClientFrequency.setValueText(new FrecuenciaRules(mActivity).getFrecuencia(mClientUpdated.getFrecuencia()).getNombre().trim().toUpperCase());
                                dialogList.getDialog().dismiss();
                            }
                        });
                        dialogList.getDialog().show();
                    }
                });

        // Same pattern for the sales channel: the id goes to the buffer and the name is fetched
        // through CanalRules.
        formItemClientChannel.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogList dialogList = dialogList(mChannels, R.string.label_client_channel, R.mipmap.ic_action_channel_gray);
                        dialogList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mClientUpdated.setCanalId(mChannels.get(position).getId());
                                formItemClientChannel.setValueText(new CanalRules(mActivity).getChannel(mClientUpdated.getCanalId()).getNombre().trim().toUpperCase());
                                dialogList.getDialog().dismiss();
                            }
                        });
                        dialogList.getDialog().show();
                    }
                });


        formItemClientRoute.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogList dialogList = dialogList(mRoutes, R.string.label_client_route, R.mipmap.ic_action_route_gray);
                        dialogList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The route is reloaded by id to get its weekday; both route and
                                // day ids go into the buffer, the visit date is reset to the
                                // "select" prompt that saveClient checks for, so a new route
                                // forces a new date, and the calendar is reloaded for that
                                // weekday.
                                Ruta mRuta = new RouteRules(mActivity).getRoute(mRoutes.get(position).getId());
                                mClientUpdated.setRutaId(mRuta.getId());
                                mClientUpdated.setDiaId(mRuta.getDiaId());
                                formItemClientRoute.setValueText(mRuta.getNombre().trim().toUpperCase() + " (" + mRuta.getDia().toUpperCase() + ")");
                                formItemClientVisitDate.setValueText(R.string.label_client_visit_date_select);
                                mListCalendar = new CalendarRules(mActivity).getCalendarByWeekDay(mRuta.getDiaId());
                                dialogList.getDialog().dismiss();
                            }
                        });
                        dialogList.getDialog().show();
                    }
                });

        formItemClientVisitDate.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visit date can be chosen only once a weekday id above zero is known,
                        // either from the stored client or from a route pick; otherwise the row
                        // shows the "select route" prompt.
                        if (mClientUpdated.getDiaId() > 0) {
                            final DialogList dialogList = dialogList(mListCalendar, R.string.label_client_visit_date, R.mipmap.ic_action_order_gray);
                            dialogList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The raw calendar date string is stored as the next visit and
                                    // the day id is taken from the entry's weekday; the label
                                    // shows the day name plus the date reformatted as dd-MM-yyyy.
                                    mClientUpdated.setFechaSiguienteVisita(mListCalendar.get(position).getCalendarDate());
                                    mClientUpdated.setDiaId(mListCalendar.get(position).getCalendarWeekDayES());
                                    int dayId = mListCalendar.get(position).getId();
                                    Date date = Utils.dateStringToDate(mListCalendar.get(position).getCalendarDate());
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("es_ES"));
                                    String formattedDate = sdf.format(date);

                                    String newValue = mListCalendar.get(position).getDayName() + ", " + formattedDate;
                                    formItemClientVisitDate.setValueText(newValue);
                                    dialogList.getDialog().dismiss();
                                }
                            });
                            dialogList.getDialog().show();
                        } else {
                            formItemClientVisitDate.setValueText(R.string.label_client_route_select);
                        }
                    }
                });

        formItemClientNeighborhood.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the picked neighborhood id and shows its name, fetched again
                        // through BarriosRules.
                        final DialogList dialogList = dialogList(mNeighborhoods, R.string.label_client_neighborhood,
                                R.mipmap.ic_action_neighborhood);
                        dialogList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mClientUpdated.setBarrioId(mNeighborhoods.get(position).getId());
                                formItemClientNeighborhood.setValueText(new BarriosRules(mActivity).getNeighborhood(mClientUpdated.getBarrioId()).getNombre().trim().toUpperCase());
                                dialogList.getDialog().dismiss();
                            }
                        });
                        dialogList.getDialog().show();
                    }
                });
        formItemClientIVA.getButtonValue()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogList dialogList = dialogList(mParametersIVA, R.string.label_client_iva, R.mipmap.ic_action_order_gray);
                        dialogList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Both the percentage value and the parameter id are stored;
                                // saveClient checks only the percentage, which must be above zero.
                                mClientUpdated.setPorcentajeIVA(mParametersIVA.get(position).getValor());
                                mClientUpdated.setParametroId(mParametersIVA.get(position).getId());
                                formItemClientIVA.setValueText(new ParamsRules(mActivity).getParametro(mClientUpdated.getParametroId()).getNombre().trim().toUpperCase());
                                dialogList.getDialog().dismiss();
                            }
                        });
                        dialogList.getDialog().show();
                    }
                });

        // The debt row is highlighted and linked to debt collection only when the loaded client
        // has a positive balance; the tap sends mClient under "client".
        if (mClient.getCartera() > 0) {
            formItemClientDebt.setLabelTextColor(ContextCompat.getColor(this, R.color.distrilogic_red));
            formItemClientDebt.setValueTextColor(ContextCompat.getColor(this, R.color.distrilogic_red));
            formItemClientDebt.setIconBadge(R.mipmap.ic_debt);
            formItemClientDebt.setIconImageView(R.mipmap.ic_action_next_red);
            formItemClientDebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), CollectDebtActivity.class);
                    intent.putExtra("client", mClient);
                    startActivity(intent);
                }
            });
        }

        // Text limits: name 100 characters in capitals, identification 13, business name 50 in
        // capitals, address and reference 100 in capitals.
        formItemClientName.getEditTextValue().setInputType(InputType.TYPE_CLASS_TEXT);
        formItemClientName.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(100), new InputFilter.AllCaps()});

        formItemClientIdentification.getEditTextValue().setInputType(InputType.TYPE_CLASS_TEXT);
        formItemClientIdentification.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(13)});

        formItemClientBusinessName.getEditTextValue().setInputType(InputType.TYPE_CLASS_TEXT);
        formItemClientBusinessName.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(50), new InputFilter.AllCaps()});

        formItemClientAddress.getEditTextValue().setInputType(InputType.TYPE_CLASS_TEXT);
        formItemClientAddress.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(100), new InputFilter.AllCaps()});

        formItemClientReference.getEditTextValue().setInputType(InputType.TYPE_CLASS_TEXT);
        formItemClientReference.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(100), new InputFilter.AllCaps()});

        // Phone and mobile use the phone keyboard and allow at most 10 characters; email allows at
        // most 80.
        formItemClientPhone.getEditTextValue().setInputType(InputType.TYPE_CLASS_PHONE);
        formItemClientPhone.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(10)});

        formItemClientMobile.getEditTextValue().setInputType(InputType.TYPE_CLASS_PHONE);
        formItemClientMobile.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(10)});

        formItemClientEmail.getEditTextValue().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        formItemClientEmail.getEditTextValue().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(80)});

        formItemClientLatitude.getEditTextValue().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        formItemClientLongitude.getEditTextValue().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The toolbar lives inside layoutToolbar; closing one of its items re-runs loadClientMenu
        // so the document flags and debt badge stay current.
        clientToolBar = new ClientToolBar(ClientActivity.this, layoutToolbar);
        clientToolBar.setOnItemListener(new ClientToolBar.OnItemListener() {
            @Override
            public void onClickToolItem() {

            }

            @Override
            public void onClickClosed() {
                loadClientMenu();
            }
        });

        //agregar acción para el boton actualizar coordenadas
        buttonUpdateCoordinates.setVisibility(View.VISIBLE);
        // Takes a fresh GPS fix into mClient, marks it with state 101 and persists it at once,
        // then redraws; if tracking is off the settings alert is shown and the client is saved
        // with its previous coordinates.
        buttonUpdateCoordinates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //actualiza la loclización GPS y guarda el cliente adicionando la localizacion
                setClientLocation();
                mClient.setEstado(101);
                //modificar cliente
                mClientRules.update(mClient, true);
                fillControls();
            }
        });
        //ocultar el boton para desactivar cliente
        buttonClientDisable.setVisibility(View.GONE);
        // Disabling asks for confirmation in a long snackbar; only its action stamps the
        // modification time, sets state 0, persists the buffer, leaves edit mode and goes back,
        // which is safe because the button is shown only through the edit menu, after the buffer
        // exists.
        buttonClientDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnackbarManager.show(Snackbar.with(mActivity)
                        .text(HtmlCompat.fromHtml(getString(R.string.message_disable), HtmlCompat.FROM_HTML_MODE_LEGACY))
                        .textColorResource(R.color.distrilogic_white)
                        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                        .swipeToDismiss(false)
                        .type(SnackbarType.MULTI_LINE)
                        .colorResource(R.color.distrilogic_red_opacity)
                        .position(Snackbar.SnackbarPosition.BOTTOM)
                        .actionLabel(R.string.label_ok)
                        .actionColorResource(R.color.distrilogic_white)
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                mClientUpdated.setModFecha(sdf.format(new Date()));
                                mClientUpdated.setEstado(0); //desactivar el cliente
                                //se modifica el cliente
                                mClientRules.update(mClientUpdated, true);
                                actionClient(false);
                                onBackPressed();
                            }
                        }));

            }
        });

        if (mClientDocuments != null) {
            // The disable button is greyed to 20% opacity and turned off when any document flag is
            // set, the balance is positive or the state is 100, the value saveClient gives newly
            // created clients.
            if (mClientDocuments.getIsClosed() || mClientDocuments.getIsDebt() || mClientDocuments.getIsDocs() ||
                    mClientDocuments.getIsExhibitor() || mClientDocuments.getIsOrder() || mClientDocuments.getIsReturn() ||
                    mClient.getCartera() > 0 || mClient.getEstado() == 100) {
                //no se podrá desactivar el cliente sin que haga un close(cerrar factura), una devolución, un recibo,un exhibidor,
                //un docs(dócumento) o que tenga cartera.
                buttonClientDisable.setEnabled(false);
                buttonClientDisable.setAlpha(0.2f);
            }
        }
        // Shows the device position in the coordinate rows; for an existing client onResume's
        // fillControls later overwrites them with the stored coordinates.
        setControlsLocation();
    }

    /**
     * Llenado de datos en la vista.
     */
    private void fillControls() {
        // One try block covers every field, so any exception stops filling the remaining rows and
        // is only printed.
        try {
            if (mClient.getId() != newClientId) {
                setTitleBar(getString(R.string.title_client), false);
                setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, mClient.getNombre().trim()), false);
                // A latitude of exactly 0.0 counts as having no coordinates, so the
                // update-coordinates button stays visible only in that case.
                if (mClient.getLatitud() != 0.0d) {
                    buttonUpdateCoordinates.setVisibility(View.GONE);
                }
            } else {
                setTitleBar(getString(R.string.title_new_client), false);
                setSubTitleBar("", false);
            }
            formItemClientName.setValueText(mClient.getNombre().trim().toUpperCase());
            formItemClientIdentificationType.setValueText(new IdentificationTypeRules(mActivity).getIdentificationType(mClient.getTipoIdentificacion()).getName());
            formItemClientIdentification.setValueText(mClient.getIdentificacion().trim());

            // Negative values such as the -1000 placeholders are skipped, leaving the row's
            // default text.
            if (mClient.getOrden() >= 0) {
                formItemClientOrder.setValueText(String.valueOf(mClient.getOrden()));
            }

            if (mClient.getFrecuencia() >= 0) {
                formItemClientFrequency.setValueText(new FrecuenciaRules(mActivity).getFrecuencia(mClient.getFrecuencia()).getNombre().trim().toUpperCase());
            }

            // The outstanding balance is the client's debt minus all receipt payments recorded on
            // its type-8 document; for example a debt of 150.00 with 40.25 paid is shown as
            // "$109.75".
            if (mClient.getCartera() > 0) {
                Documento mDocument = new DocumentRules(mActivity).getDocumentoPorClienteYTipoDocumento(mClient.getId(), 8);
                double totalPagoDeudas = 0;

                if (mDocument != null) {
                    totalPagoDeudas = new ReciboDetalleRules(mActivity, mDocument.getId()).getTotalAllDebtsPays();
                }

                //total cartera restante a cancelar del cliente
                double totalDebtsRest = mClient.getCartera() - totalPagoDeudas;
                formItemClientDebt.setValueText("$" + numberFormat.format(Utils.round(totalDebtsRest, 2)));
            } else {
                // Zero or negative balances are shown directly, rounded to two places.
                formItemClientDebt.setValueText("$" + numberFormat.format(Utils.round(mClient.getCartera(), 2)));
            }

            if (mClient.getCanalId() >= 0) {
                formItemClientChannel.setValueText(new CanalRules(mActivity).getChannel(mClient.getCanalId()).getNombre().trim().toUpperCase());
            }

            if (mClient.getRutaId() >= 0) {
                formItemClientRoute.setValueText(new RouteRules(mActivity).getRoute(mClient.getRutaId()).getNombreRutaDia().trim().toUpperCase());
            }

            // The stored visit date string is reformatted as dd-MM-yyyy and prefixed with the
            // route's weekday name, not the calendar's.
            Date date = Utils.dateStringToDate(mClient.getFechaSiguienteVisita());
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("es_ES"));
            String formattedDate = sdf.format(date);
            String dia = new RouteRules(mActivity).getRoute(mClient.getRutaId()).getDia();

            String newValue = dia + ", " + formattedDate;

            formItemClientVisitDate.setValueText(newValue);
            formItemClientCode.setValueText(mClient.getCodigo().trim().toUpperCase());
            formItemClientQuota.setValueText("$" + mClient.getCupoCredito());
            formItemClientCreditDays.setValueText(
                    String.valueOf(mClient.getDiasCredito()) + " " + getString(R.string.title_days).toUpperCase());
            formItemClientBusinessName.setValueText(mClient.getRazonSocial().trim().toUpperCase());
            formItemClientAddress.setValueText(mClient.getDireccion().trim().toUpperCase());
            formItemClientReference.setValueText(mClient.getReferencia().trim().toUpperCase());

            if (mClient.getBarrioId() >= 0) {
                formItemClientNeighborhood.setValueText(new BarriosRules(mActivity).getNeighborhood(mClient.getBarrioId()).getNombre().trim().toUpperCase());
            }

            formItemClientPhone.setValueText(mClient.getTelefono().trim());
            // Tapping the phone row opens the dialer only if a number exists; the listener is
            // added on each fill and never removed.
            if (!mClient.getTelefono().trim().isEmpty()) {
                formItemClientPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + mClient.getTelefono().trim()));
                        startActivity(callIntent);
                    }
                });
            }

            formItemClientMobile.setValueText(mClient.getCelular().trim());

            // Tapping the mobile row opens the dialer through call() with the trimmed mobile
            // number.
            if (!mClient.getCelular().trim().isEmpty()) {
                formItemClientMobile.setOnClickListener(view -> {
                    if (isCallPhonePermissionGranted()){
                        call(mClient.getCelular().trim());
                    }else{
                        call(mClient.getCelular().trim());
                    }
                });
            }

            formItemClientEmail.setValueText(mClient.getEmail().trim());
            formItemClientLatitude.setValueText(String.valueOf(mClient.getLatitud()));
            formItemClientLongitude.setValueText(String.valueOf(mClient.getLongitud()));

            // The IVA row shows the stored percentage with a "%" sign when it is zero or more.
            if(mClient.getPorcentajeIVA()>=0){
                formItemClientIVA.setValueText(mClient.getPorcentajeIVA() + "%");
            }

            formItemClientLatitude.setValueText(String.valueOf(mClient.getLatitud()));
            formItemClientLongitude.setValueText(String.valueOf(mClient.getLongitud()));

        } catch (Exception ex) {
            System.out.println("ERROR fillControls: " + ex.getMessage());
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no call permission;
     * the intent runs in a new task, and any failure to start it is printed and ignored.
     */
    public void call(String numberPhone){

        try{
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+numberPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }catch (Exception e){
            System.out.println("ERROR: call()" + e.getMessage());
        }
    }

    /**
     * Returns true only when CALL_PHONE is granted; an exception during the check leaves it false.
     */
    private boolean isCallPhonePermissionGranted(){
        boolean isGranted = false;

        try{
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        }catch (Exception e){
            System.out.println("ERROR: CALL_PHONE" + e.getMessage());
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 is consumed here without further action; every other code, including
        // the location request, goes to the superclass.
        switch(requestCode){
            case REQUEST_CALL_PHONE_PERMISSION:
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        //detener el GPS del celular
        gpsHelper.stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Guarda los datos del formulario.
     */
    private void saveClient() {
        //Asignación del nombre de la tienda.
        mClientUpdated.setNombre(formItemClientName.getValueText().trim());
        //Tipo de identificación del cliente
        mClientUpdated.setTipoIdentificacion(mClientUpdated.getTipoIdentificacion());
        mClientUpdated.setIdentificacion(formItemClientIdentification.getValueText().trim());
        mClientUpdated.setOrden(mClientUpdated.getOrden());
        mClientUpdated.setFrecuencia(mClientUpdated.getFrecuencia());
        mClientUpdated.setCartera(mClient.getCartera());
        mClientUpdated.setCanalId(mClientUpdated.getCanalId());
        mClientUpdated.setRutaId(mClientUpdated.getRutaId());
        mClientUpdated.setCodigo(mClient.getCodigo());
        mClientUpdated.setDiasCredito(mClient.getDiasCredito());
        mClientUpdated.setRazonSocial(formItemClientBusinessName.getValueText().trim());
        mClientUpdated.setDireccion(formItemClientAddress.getValueText().trim());
        mClientUpdated.setReferencia(formItemClientReference.getValueText().trim());
        mClientUpdated.setBarrioId(mClientUpdated.getBarrioId());
        mClientUpdated.setTelefono(formItemClientPhone.getValueText().trim());
        mClientUpdated.setCelular(formItemClientMobile.getValueText().trim());
        mClientUpdated.setEmail(formItemClientEmail.getValueText().trim());
        mClientUpdated.setPorcentajeIVA(mClientUpdated.getPorcentajeIVA());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Modification time is stored as "yyyy-MM-dd HH:mm:ss" in the default time zone.
        mClientUpdated.setModFecha(sdf.format(new Date()));

        // Compared against mClient before it is replaced, so a change of route or order is still
        // visible and can be reported by onBackPressed.
        if (mClientUpdated.getRutaId() != mClient.getRutaId() || mClientUpdated.getOrden() != mClient.getOrden()) {
            isUpdateClientOrderOrRoute = true;
        }

        // State 100 marks a client created on the device and is kept across later edits; any other
        // state becomes 101 here.
        if (mClientUpdated.getEstado() != 100) {
            mClientUpdated.setEstado(101);
        }

        //solo se hace scroll hacia el primer control con error
        boolean isCorrect = true;

        // Each check sets its own error, but only the first failing field gets the scroll and
        // focus, because isCorrect is still true only at that point.
        if (mClientUpdated.getNombre().trim().isEmpty()) {
            scrollValidateTo(formItemClientName);
            isCorrect = false;
            formItemClientName.setErrorText("Ingresa Raz\u00f3n Social");
        } else {
            // Names must pass Utils.validateNumbersAndLetters after trimming, even when they are
            // not empty.
            if (!Utils.validateNumbersAndLetters(mClientUpdated.getNombre().trim())) {
                scrollValidateTo(formItemClientName);
                isCorrect = false;
                formItemClientName.setErrorText("Ingresa solo letras y n\u00fameros");
            }
        }

        if (mClientUpdated.getIdentificacion().trim().isEmpty()) {
            if (isCorrect) {
                scrollValidateTo(formItemClientIdentification);
            }
            isCorrect = false;
            formItemClientIdentification.setErrorText("Ingresa una identificaci\u00f3n");
        } else {

            // The identification number is checked against the selected identification type by
            // Utils before save is allowed.
            if (!mUtils.validaNumeroIdentificacion(mClientUpdated.getIdentificacion(), mClientUpdated.getTipoIdentificacion())) {
                mClientUpdated.setValIdentificacion(true);
                if (isCorrect) {
                    scrollValidateTo(formItemClientIdentification);
                }
                isCorrect = false;
                formItemClientIdentification.setErrorText("Ingresa una identificaci\u00f3n v\u00e1lida");
            }
        }

        // Frequency, channel, order and route must each be above zero, which rejects both unpicked
        // -1000 placeholders and zero values.
        if (mClientUpdated.getFrecuencia() <= 0) {
            if (isCorrect) {
                scrollValidateTo(formItemClientFrequency);
            }
            isCorrect = false;
            formItemClientFrequency.setErrorText("Escoge frecuencia de visita");
        }

        if (mClientUpdated.getCanalId() <= 0) {
            if (isCorrect) {
                scrollValidateTo(formItemClientChannel);
            }
            isCorrect = false;
            formItemClientChannel.setErrorText("Escoge canal");
        }

        if (mClientUpdated.getOrden() <= 0) {
            if (isCorrect) {
                scrollValidateTo(formItemClientOrder);
            }
            isCorrect = false;
            formItemClientOrder.setErrorText("Ingresa orden de ruta");
        }

        if (mClientUpdated.getRutaId() <= 0) {
            if (isCorrect) {
                scrollValidateTo(formItemClientRoute);
            }
            isCorrect = false;
            formItemClientRoute.setErrorText("Escoge ruta");
        }

        String txFechaSiguienteVisita = formItemClientVisitDate.getValueText().trim();
        String predefinedTxSiguienteVisita = getString(R.string.label_client_visit_date_select);
        String fechaSiguienteVisita = mClientUpdated.getFechaSiguienteVisita();
        String diaId = String.valueOf(mClientUpdated.getDiaId());

        // The visit date is considered missing when the row still shows the "select" prompt, which
        // the route picker sets; the scroll goes to the route row so the user picks route and date
        // together.
        if (getString(R.string.label_client_visit_date_select).equals(formItemClientVisitDate.getValueText().trim())) {
            if (isCorrect) {
                scrollValidateTo(formItemClientRoute);
            }
            isCorrect = false;
            formItemClientVisitDate.setErrorText(R.string.label_client_visit_date_select);
        }

        if (mClientUpdated.getRazonSocial().trim().isEmpty()) {
            if (isCorrect) {
                scrollValidateTo(formItemClientBusinessName);
            }
            isCorrect = false;
            formItemClientBusinessName.setErrorText("Ingresa el nombre del negocio");
        } else {
            if (!Utils.validateNumbersAndLetters(mClientUpdated.getRazonSocial().trim())) {
                if (isCorrect) {
                    scrollValidateTo(formItemClientBusinessName);
                }
                isCorrect = false;
                formItemClientBusinessName.setErrorText("Ingresa solo letras y n\u00fameros");
            } else {
                //se valida si el nombre del negocio es duplicado; el nombre que el cliente ya tiene no cuenta.
                if (!mClientUpdated.getRazonSocial().trim().equalsIgnoreCase(mClient.getRazonSocial().trim())
                        && mClientRules.isClienBusinessName(mClientUpdated.getRazonSocial().trim())) {
                    if (isCorrect) {
                        scrollValidateTo(formItemClientBusinessName);
                    }
                    isCorrect = false;
                    formItemClientBusinessName.setErrorText("Nombre del negocio duplicado, ingresa uno diferente");
                }
            }
        }

        // Address is required, while reference is not checked at all.
        if (mClientUpdated.getDireccion().trim().isEmpty()) {
            if (isCorrect) {
                scrollValidateTo(formItemClientAddress);
            }
            isCorrect = false;
            formItemClientAddress.setErrorText("Ingresa direcci\u00f3n");
        }

        // A neighborhood must be chosen; the -1000 default fails this check.
        if (mClientUpdated.getBarrioId() <= 0) {
            if (isCorrect) {
                scrollValidateTo(formItemClientNeighborhood);
            }
            isCorrect = false;
            formItemClientNeighborhood.setErrorText("Escoge barrio");
        }

        // Email is optional but, when present, must pass Utils.validateEmail.
        if (!mClientUpdated.getEmail().trim().isEmpty()) {
            if (!Utils.validateEmail(mClientUpdated.getEmail().trim())) {
                if (isCorrect) {
                    scrollValidateTo(formItemClientEmail);
                }
                isCorrect = false;
                formItemClientEmail.setErrorText("Ingresa un email v\u00e1lido");
            }
        }

        // An IVA percentage above zero is required, so a zero-percent parameter cannot be saved.
        if (mClientUpdated.getPorcentajeIVA() <= 0) {
            if (isCorrect) {
                scrollValidateTo(formItemClientIVA);
            }
            isCorrect = false;
            formItemClientIVA.setErrorText("Escoge IVA");
        }

        if (isCorrect) {
            // From here the buffer becomes the displayed client; an existing client is updated
            // with state 101, the coordinates button returns and the form goes back to read mode.
            mClient = mClientUpdated;
            if (mClient.getId() != newClientId) {
                mClient.setEstado(101);
                //actualizar cliente
                mClientRules.update(mClient, true);
                buttonUpdateCoordinates.setVisibility(View.VISIBLE);
                actionClient(false);
            } else {
                // For a new client the GPS fix is written into mClient, which is now the buffer,
                // so coordinates go into the insert together with sync flag 0 and state 100.
                setClientLocation();
                mClient.setSincronizado(0);
                mClient.setEstado(100); //se marca como nuevo cliente
                mClient.setValIdentificacion(true);

                // On a successful insert the new client is returned under "newClient" and the
                // screen closes; on failure a toast is shown and the form stays open for another
                // attempt.
                if (mClientRules.insert(mClient)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "EL CLIENTE FUE CREADO CORRECTAMENTE.", Toast.LENGTH_LONG);
                    // The toast is created as long and then changed to short before being shown.
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    Intent intent = new Intent();
                    intent.putExtra("newClient", mClient);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "EL CLIENTE NO FUE CREADO. ", Toast.LENGTH_LONG);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            buttonClientDisable.setVisibility(View.GONE);
        } else {
            // One short, swipeable snackbar summarizes that fields have errors; the messages
            // themselves stay on each row.
            SnackbarManager.show(Snackbar.with(this)
                    .text(HtmlCompat.fromHtml("Uno o varios campos tienen errores. Por favor, corrigelos.", HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .textColorResource(R.color.distrilogic_white)
                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .margin(20)
                    .swipeToDismiss(true)
                    .type(SnackbarType.MULTI_LINE)
                    .colorResource(R.color.distrilogic_red_opacity)
                    .position(Snackbar.SnackbarPosition.BOTTOM));
        }
    }

    /**
     * Muestra las coordenadas del dispositivo en los campos del formulario.
     */
    private void setControlsLocation() {
        // Shows the helper's last coordinates when tracking is on; otherwise the helper's settings
        // alert lets the user turn location back on.
        if (gpsHelper.getIsGPSTrackingEnabled()) {
            String cLatitude = String.valueOf(gpsHelper.getLatitude());
            String cLongitude = String.valueOf(gpsHelper.getLongitude());
            System.out.println(cLatitude + "; " + cLongitude);
            formItemClientLatitude.setValueText(cLatitude);
            formItemClientLongitude.setValueText(cLongitude);
        } else {
            //autoriza al usuario a re-habilitar el GPS desde configuraciones
            gpsHelper.showSettingsAlert();
        }
    }

    /**
     * Asigna las coordenadas al modelo del cliente.
     */
    private void setClientLocation() {
        //obtiene de nuevo la localización del GPS
        gpsHelper.getLocation();

        if (gpsHelper.getIsGPSTrackingEnabled()) {
            mClient.setLatitud(gpsHelper.getLatitude());
            mClient.setLongitud(gpsHelper.getLongitude());
        } else {
            //autoriza al usuario a re-habilitar el GPS desde configuraciones
            gpsHelper.showSettingsAlert();
        }
    }

    /**
     * Realiza scroll sobre el control que tiene un error, para que sea visible al usuario.
     *
     * @param item: Control que tiene un error.
     */
    private void scrollValidateTo(final FormItem item) {
        // The row's y is relative to its parent; when the row sits above the parent's own offset
        // the parent's y is used instead, and the target is 10 pixels higher, so a row at y=480
        // scrolls to 470.
        int y = (int) item.getY();
        int parentY = (int) ((ViewGroup) item.getParent()).getY();

        if (y >= parentY) {
            scrollViewForm.smoothScrollTo(scrollViewForm.getScrollX(), y - 10);
        } else {
            scrollViewForm.smoothScrollTo(scrollViewForm.getScrollX(), parentY - 10);
        }
        // Focus moves to the row's edit text so the keyboard opens on the field with the error.
        item.getEditTextValue().requestFocus();
    }

    /**
     * Crea un dialog con una lista de valores.
     */
    private <T> DialogList dialogList(List<T> data, int idTitle, int idIcon) {
        // ArrayAdapter shows each item's toString, and positions match the list passed in, which
        // the item click handlers rely on.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_list, null);
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, data));

        // The dialog has only a cancel button; callers attach the row click handler and call show
        // themselves.
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(idTitle)
                .iconRes(idIcon)
                .negativeText(R.string.label_cancel)
                .negativeColorRes(R.color.distrilogic_sky)
                .customView(view, false)
                .build();

        return new DialogList(dialog, listView);
    }

    /**
     * Entidad auxiliar que consta de un dialog y un listView, para implementar estos objetos en
     * un mismo instancia.
     */
    private class DialogList {
        private MaterialDialog dialog;
        private ListView listView;

        public DialogList(MaterialDialog dialog, ListView listView) {
            this.dialog = dialog;
            this.listView = listView;
        }

        public MaterialDialog getDialog() {
            return dialog;
        }

        public ListView getListView() {
            return listView;
        }
    }
}
