/*
 * Records payments against a client's open invoices on a single receipt document and keeps that
 * document's totals current. onCreate resolves the receipt: a recovered one passed in the extras,
 * else an existing type 8 document for the client, else a pending one from the document rules. A
 * recovered document that is synchronized with state 3 opens read-only. setControls wires the
 * widgets, and fillControls loads the client's debts from local storage; when none are stored,
 * AsyncDebtsData downloads them over SOAP and calls fillControls again when it finishes. Each debt
 * row offers cash or transfer through a number picker, or cheque, retention and credit note
 * through a tabbed dialog whose pages edit a list of receipt detail lines. calcTotal runs after
 * every change and writes the total, balance and cancelled flag back onto the document.
 */
package com.norbenor.distrilogic.ui;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.util.Attributes;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.custom.FormItem;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.ReciboDetalle;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.ui.adapters.CollectDebtAdapter;
import com.norbenor.distrilogic.ui.adapters.CollectDebtPayChequeAdapter;
import com.norbenor.distrilogic.ui.adapters.CollectDebtPayCreditNoteAdapter;
import com.norbenor.distrilogic.ui.adapters.CollectDebtPayRetentionAdapter;
import com.norbenor.distrilogic.utils.GPSHelper;
import com.norbenor.distrilogic.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

/**
 * Manages debts attached to the cliente
 * Procesa los cobros del cliente
 */
public class CollectDebtActivity extends BaseActivity {

    /**
     * Agent whose id is read from the "preferenceUser" preference; its distributor id and own id
     * are used to get a pending document and to request debts from the service.
     */
    private Agente mUser;
    /**
     * Client taken from the "client" extra; its getCartera value is the starting balance that
     * calcTotal subtracts payments from.
     */
    private Cliente mClient;
    /**
     * Receipt document being edited; every change to it is persisted through
     * mDocumentRules.updateDocumento.
     */
    private Documento mDocument;
    /**
     * True only for a recovered document with getSincronizado 1 and getEstado 3. It hides the save
     * menu, lets back leave without deleting, and blocks edits to the receipt number, observation
     * and rows.
     */
    private Boolean mReadOnly;
    /**
     * Document from the "document" extra; null when the screen opens for a new collection.
     */
    private Documento mDocumentRecovered;
    /**
     * Location source, read on create and again on save to stamp the document; stopped in
     * onDestroy.
     */
    private GPSHelper gpsHelper;

    /**
     * Used only during onCreate, to load the agent.
     */
    private AgentRules mAgentRules;
    private ClientRules mClientRules;
    private DocumentRules mDocumentRules;
    /**
     * Bound to mDocument's id when it is built, so it can only be created after the document is
     * resolved; calcTotal sums its detail lines.
     */
    private ReciboDetalleRules mRecieptRules;

    /**
     * Receipt number field; tapping its value button opens a number picker when the screen is
     * editable.
     */
    private FormItem formItemReciept;
    private TextView textViewLabelQuota;
    private TextView textViewQuota;

    /**
     * Download panel; hidden by setControls and shown by loadDebts only when the local debt list
     * is empty.
     */
    private ViewGroup layoutDownloadDebts;
    private TextView textViewDownloadDebts;
    private ImageButton buttonDownloadDebts;

    /**
     * Panel(ViewGroup) "Rubro Items"
     */
    private ViewGroup detailDebtHeader;
    /**
     * Shows the pluralised count of loaded debts.
     */
    private TextView textViewItems;

    /**
     * Carga dinámica con mensaje integrado
     */
    private LoadingLayout loading;

    /**
     * List Ivoices
     */
    private RecyclerView recyclerviewInvoices;

    //Totals
    private TextView textViewLabelTotalBalance;
    /**
     * Shows the client balance minus the payments entered, as computed by calcTotal.
     */
    private TextView textViewTotalBalance;
    private TextView textViewLabelTotalPay;
    /**
     * Shows the sum of all payment lines on this receipt.
     */
    private TextView textViewTotalPay;

    /**
     * Shows the observation text and opens a dialog to edit it.
     */
    private Button buttonObservation;

    /**
     * SOAP client used by the background download.
     */
    private ServicioSoap serviceSoap;
    /**
     * The current download task; it stays null until the first download, which is how loadDebts
     * starts an automatic download only once.
     */
    private AsyncDebtsData asyncDebtsData;

    /**
     * Backing list of collectDebtAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<Documento> mDebts;
    private CollectDebtAdapter collectDebtAdapter;

    /**
     * Two-decimal formatter for the dialog headers. It is assigned after fillControls, and the
     * payment dialogs open only from later row clicks, so it is set by then.
     */
    private NumberFormat numberFormat;


    /**
     * Función del ciclo de vida de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be inflated before any of the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_debt);

        gpsHelper = new GPSHelper( this );

        try{
            // Asks for fine location with request code 101 when it is not yet granted; the request
            // is asynchronous, so the getLocation call below runs whatever its outcome.
            if (ContextCompat.checkSelfPermission( getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }catch (Exception e){
            // A failing permission check is only printed, and creation continues.
            e.printStackTrace();
        }
        // First location read, made as soon as the screen opens.
        gpsHelper.getLocation();

        // The intent must carry extras holding a Cliente under "client"; a missing bundle would
        // throw on the next line.
        Bundle extras = getIntent().getExtras();
        mClient = (Cliente) extras.get("client");
        mDocumentRecovered = (Documento) extras.get("document");

        // Both rule objects are needed before the document can be resolved below.
        mAgentRules = new AgentRules(mActivity);
        mDocumentRules = new DocumentRules(mActivity);

        // The agent id comes from the shared preferences kept by the base activity's globals.
        mUser = mAgentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser"));

        // Editable by default; only the recovered-document branch below can switch it on.
        mReadOnly = false;

        // Without a recovered document, an existing type 8 document for this client is reused, so
        // reopening the screen continues the same receipt instead of starting another.
        if (mDocumentRecovered == null) {
            mDocument = mDocumentRules.getDocumentoPorClienteYTipoDocumento(mClient.getId(), 8);
            if(mDocument == null){
                // getDocumentoPendiente takes the agent's distributor id and agent id along with
                // the client.
                mDocument = mDocumentRules.getDocumentoPendiente(8, mClient, mUser.getIdDis(), mUser.getId());
            }
        } else {
            mDocument = mDocumentRecovered;
            // Example: a recovered document with sincronizado 1 and estado 3 opens read-only; one
            // with estado 3 that is not yet synchronized stays editable.
            if((mDocument.getSincronizado()==1) && (mDocument.getEstado() == 3)) {
                mReadOnly = true;
            }
        }

        // This must come after the document is resolved, because it captures mDocument.getId().
        mRecieptRules = new ReciboDetalleRules(this, mDocument.getId());

        mClientRules = new ClientRules(this);
        // Service used by getDocumentsbyClient on the background thread.
        serviceSoap = new ServicioSoap(mActivity);

        formItemReciept = (FormItem) findViewById(R.id.formitem_receipt);
        textViewLabelQuota = (TextView) findViewById(R.id.textview_label_quota);
        textViewQuota = (TextView) findViewById(R.id.textview_quota);

        layoutDownloadDebts = (ViewGroup) findViewById(R.id.layout_download_debts);
        textViewDownloadDebts = (TextView) findViewById(R.id.textview_label_download_debts);
        buttonDownloadDebts = (ImageButton) findViewById(R.id.button_download_debts);

        detailDebtHeader = (ViewGroup) findViewById(R.id.detail_debt_header);
        // The items label is looked up inside the header panel, not across the whole layout.
        textViewItems = (TextView) detailDebtHeader.findViewById(R.id.textview_invoice_items);

        loading = (LoadingLayout) findViewById(R.id.loading);
        recyclerviewInvoices = (RecyclerView) findViewById(R.id.recyclerview_invoices);

        textViewLabelTotalBalance = (TextView) findViewById(R.id.textview_label_total_balance);
        textViewTotalBalance = (TextView) findViewById(R.id.textview_total_balance);
        textViewLabelTotalPay = (TextView) findViewById(R.id.textview_label_total_pay);
        textViewTotalPay = (TextView) findViewById(R.id.textview_total_pay);

        buttonObservation = (Button) findViewById(R.id.button_observation);

        // setControls must run before fillControls, because loadDebts uses the mDebts list and
        // adapter that setControls creates.
        setControls();
        fillControls();

        // calcTotal already ran inside fillControls before this point, which is why it builds its
        // own formatter instead of using this field.
        numberFormat = DecimalFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action appears only on an editable receipt; a read-only one has no menu items
        // from this screen.
        if (!mReadOnly) { getMenuInflater().inflate(R.menu.menu_save, menu); }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Save goes through three gates: the location update, a positive total and a non-blank
            // receipt code. With a zero total nothing happens and no message is shown.
            case R.id.menu_action_save:
                // updateClientLocation returns true in both of its branches, so save goes ahead
                // even when no location could be read.
                if(updateClientLocation()){
                    // calcTotal also recalculates and persists the totals on the document before
                    // the check.
                    if(calcTotal()>0){
                        if(mDocument.getCodigo()!=null) {
                            // A code made only of spaces counts as missing, the same as null.
                            if (!mDocument.getCodigo().trim().isEmpty()){
                                //Marca el documento como completo para enviar al servidor
                                mDocument.setEstado(3);
                                //Actualiza el documento
                                mDocumentRules.updateDocumento(mDocument);
                                //Cierra la actividad
                                finish();
                            }else{
                                // Both failures show the error on the receipt field and keep the
                                // screen open.
                                formItemReciept.setErrorText("Ingresa numero de recibo");
                            }
                        }else{
                            formItemReciept.setErrorText("Ingresa numero de recibo");
                        }
                    }
                }

                return true;
            // Every other item, including the home button, goes to the base handling.
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // On an editable receipt, back never reaches super. With payments entered, a snackbar asks
        // first and only its action deletes the document and finishes; letting it time out keeps
        // the screen open. Without payments, the document is deleted at once.
        if (!mReadOnly) {
            try{
                // calcTotal recomputes from the stored detail lines, so the check reflects the
                // latest saved payments.
                if(calcTotal()>0){

                    //Mensaje de proceso sin guardar los datos
                    SnackbarManager.show(
                            Snackbar.with(this)
                                    .text(HtmlCompat.fromHtml(getString(R.string.message_without_save), HtmlCompat.FROM_HTML_MODE_LEGACY)) // text to display
                                    .textColorResource(R.color.distrilogic_white) // text color
                                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                    .swipeToDismiss(false)
                                    .type(SnackbarType.MULTI_LINE)
                                    .colorResource(R.color.distrilogic_red_opacity)
                                    .position(Snackbar.SnackbarPosition.BOTTOM)
                                    .actionLabel(R.string.label_ok) // action button label
                                    .actionColorResource(R.color.distrilogic_white)
                                    .actionListener((Snackbar snackbar) -> {
                                        //Close Activity
                                        snackbar.dismiss();

                                        //Eliminar documento
                                        mDocumentRules.deleteDocumento(mDocument);

                                        // mActivity is this screen, as used throughout the class.
                                        mActivity.finish();
                                    }));
                }else {
                    //Eliminar documento
                    mDocumentRules.deleteDocumento(mDocument);

                    // A receipt with no payments is removed rather than left as an empty document.
                    mActivity.finish();
                }
            }catch (Exception e){
                // Failures are only printed, so the screen stays open.
                System.out.println("ERROR : "+e.getMessage()+" CAUSE:"+e.getCause());
            }
        } else {
            // A read-only receipt is left untouched and closes normally.
            super.onBackPressed();
        }
    }

    /**
     * Configura los controles de la pantalla
     */
    private void setControls() {
        // BEGIN Control bar config
        setTitleBar(getString(R.string.title_billing), false);
        // The subtitle is the client name wrapped in coloured HTML.
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, mClient.getNombre()), false);
        // The colon is appended to the label resource text.
        formItemReciept.setLabelText(getResources().getString(R.string.title_receipt)+ ":");
        // These three labels keep their layout text and get a trailing colon added here.
        textViewLabelQuota.setText(textViewLabelQuota.getText() + ":");
        textViewLabelTotalBalance.setText(textViewLabelTotalBalance.getText() + ":");
        textViewLabelTotalPay.setText(textViewLabelTotalPay.getText() + ":");
        // Example: with 30 credit days and a quota of 1500.456, this shows "30 <days>" and, on the
        // next line, "<credit quota> $" followed by the quota rounded to two decimals, in bold
        // white.
        textViewQuota.setText(HtmlCompat.fromHtml(Utils.getHtmlColor(mActivity, R.color.distrilogic_white, "<strong>" + mClient.getDiasCredito() + " " + getResources().getString(R.string.title_days) + "<br>" + getResources().getString(R.string.title_credit_quota) + " $" + Utils.round(mClient.getCupoCredito(), 2) + "</strong>" ), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The document's current code is shown, which may be null for a new receipt.
        formItemReciept.setValueText(mDocument.getCodigo());

        formItemReciept.getButtonValue().setGravity(Gravity.CENTER);
        // mReadOnly is checked at click time, so a read-only receipt ignores taps on the number.
        formItemReciept.getButtonValue().setOnClickListener((View v) -> {
            if (!mReadOnly){
                //Configura el numberPicker
                NumberPickerBuilder builder = new NumberPickerBuilder();
                builder.setFragmentManager(getSupportFragmentManager());
                builder.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                builder.setLabelText(getResources().getString(R.string.title_receipt));
                builder.setDecimalVisibility(View.INVISIBLE);
                builder.setPlusMinusVisibility(View.INVISIBLE);
                // The range 1 to 9999999999 allows at most ten digits, matching the error text.
                builder.setMinNumber(1.0);
                builder.setMaxNumber(9999999999.0);
                builder.setMessageError("Ingresa un máximo de 10 caracteres");

                //Handler que se ejecuta al aceptar el número
                builder.addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {

                    // Casting to long drops any fraction; an entry of 1234 is stored as the code
                    // "1234" and saved at once, independent of the save action.
                    long value = (long) fullNumber;
                    formItemReciept.setValueText(String.valueOf(value));
                    mDocument.setCodigo(String.valueOf(value));
                    mDocumentRules.updateDocumento(mDocument);

                });
                builder.show();
            }
        });

        // Hidden until loadDebts finds no local debts.
        layoutDownloadDebts.setVisibility(View.GONE);
        textViewDownloadDebts.setText(String.format(Locale.getDefault(), "%s:", getString(R.string.label_download)));
        // The download button starts a fresh download each time it is tapped.
        buttonDownloadDebts.setOnClickListener((View v) -> downloadDebts());

        mDebts = new ArrayList<>();
        // The adapter gets the same mDebts list, the receipt document and the read-only flag.
        collectDebtAdapter = new CollectDebtAdapter(mActivity, mDocument, mDebts, mReadOnly);
        // Single mode lets only one swiped row stay open at a time.
        collectDebtAdapter.setMode(Attributes.Mode.Single);
        recyclerviewInvoices.setAdapter(collectDebtAdapter);
        recyclerviewInvoices.setHasFixedSize(true);
        recyclerviewInvoices.setLayoutManager(new LinearLayoutManager(this));
        // The adapter also supplies the divider drawables.
        recyclerviewInvoices.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawableProvider(collectDebtAdapter).build());
        recyclerviewInvoices.setItemAnimator(new FadeInLeftAnimator());
        recyclerviewInvoices.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state closes the open swipe rows, so no action buttons are
                // left exposed while scrolling.
                collectDebtAdapter.mItemManger.closeAllItems();
            }
        });

        // getObs must be non-null here, since the next check calls isEmpty on it.
        buttonObservation.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.title_observation), mDocument.getObs()));
        // A read-only receipt with no observation disables the button. A read-only one with text
        // still opens the dialog, but with the edit field disabled and an OK that saves nothing.
        if ((mReadOnly) && (mDocument.getObs().isEmpty())){
            buttonObservation.setEnabled(false);
        }else{
            buttonObservation.setOnClickListener((View v) -> {
                //Activa el cuadro de dialogo con un editText
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.title_observation)
                        .positiveText(R.string.label_ok)
                        .negativeText(R.string.label_cancel)
                        .positiveColorRes(R.color.distrilogic_sky)
                        .negativeColorRes(R.color.distrilogic_sky)
                        .customView(R.layout.dialog_edittext, true)
                        .onPositive((MaterialDialog dialog1, DialogAction which) -> {
                            // The field is read from the dialog's own custom view when OK is
                            // pressed.
                            BaseEditText editText = (BaseEditText) dialog1.getCustomView().findViewById(R.id.edittext);
                            // The flag is checked again here, because the dialog also opens for a
                            // read-only receipt that has text.
                            if (!mReadOnly){
                                //Actualiza la observación de la factura
                                mDocument.setObs(editText.getText().toString());
                                // The observation is persisted as soon as OK is pressed,
                                // separately from the save action.
                                mDocumentRules.updateDocumento(mDocument);
                                //Actualiza el boton de obs de la factura
                                buttonObservation.setText(getString(R.string.title_observation) + ": " + mDocument.getObs());
                            }
                        })
                        .icon(ResourcesCompat.getDrawable(mActivity.getResources(), R.mipmap.ic_action_comment, null))
                        .build();
                // The field is filled and enabled only after build and before show, so the dialog
                // opens with the current text.
                BaseEditText editText = (BaseEditText) dialog.getCustomView().findViewById(R.id.edittext);
                editText.setText(mDocument.getObs());
                editText.setEnabled(!mReadOnly);
                dialog.show();
            });
        }

    }

    /**
     * Resets the totals, reloads the debts from local storage and recalculates. It runs on create
     * and after each download finishes, which also re-enables the download button that
     * downloadDebts disabled.
     */
    private void fillControls(){
        buttonDownloadDebts.setEnabled(true);
        // Placeholders that calcTotal overwrites a moment later.
        textViewTotalBalance.setText("$0.00");
        textViewTotalPay.setText("$0.00");
        loadItemsDebt(mClient.getId());
        calcTotal();
    }

    private double calcTotal(){
        // A local formatter is used because this method first runs from onCreate before the
        // numberFormat field is assigned.
        NumberFormat numberFormat = DecimalFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        double totalPay = 0;
        for(ReciboDetalle itemRecieptDetail :mRecieptRules.getItemsCobros()){
            totalPay = totalPay + itemRecieptDetail.getMonto();
        }

        // The sum is rounded once, so the displayed, stored and returned totals agree.
        totalPay = Utils.round(totalPay, 2);
        textViewTotalBalance.setText(numberFormat.format(Utils.round(mClient.getCartera() - totalPay, 2)));
        textViewTotalPay.setText(numberFormat.format(totalPay));
        mDocument.setTotal(totalPay);
        // The stored balance rounds the client balance before subtracting, while the displayed one
        // rounds the difference.
        mDocument.setSaldo(Utils.round(mClient.getCartera(), 2) - totalPay);
        mDocument.setCancelado((Utils.round(mClient.getCartera(), 2) - totalPay) <= 0);
        // Persisted on every call, so even opening the screen or closing a payment dialog writes
        // the document.
        mDocumentRules.updateDocumento(mDocument);
        return totalPay;
    }

    /**
     * Clears the list before querying local storage, so stale rows are not shown while the new
     * list is built.
     */
    private void loadItemsDebt(Integer mIdClientSelected) {
        mDebts.clear();
        collectDebtAdapter.notifyDataSetChanged();
        loadDebts(getListDebts(mIdClientSelected));
    }

    /**
     * Reads only locally stored debts; the network is reached only through AsyncDebtsData.
     */
    private List<Documento> getListDebts(int clientId){
        return mDocumentRules.getListDocumentosCartera(clientId);
    }

    private void loadDebts(List<Documento> list) {
        mDebts.clear();
        collectDebtAdapter.notifyDataSetChanged();

        // An empty local list switches to the download panel and, on the first load only, starts a
        // download right away. fillControls reloads from local storage once that download
        // finishes; a list still empty then leaves the panel's button to download again.
        if (list.size() > 0) {
            // Hides the download panel and stops the loading animation when debts are available.
            layoutDownloadDebts.setVisibility(View.GONE);
            loading.stopAnimation();
            recyclerviewInvoices.setVisibility(View.VISIBLE);

            // Debt
            mDebts.addAll(list);
            collectDebtAdapter.notifyDataSetChanged();

            //Define el onClick que se ejecutará cuando une item de la lista sea tocado (clic).
            collectDebtAdapter.setOnItemClickListener((View itemView, int action, int position) -> {
                collectDebtAdapter.closeItem(position);
                // action: 0 efectivo, 1 transferencia, 2 cheque, 3 retención, 4 nota de crédito
                switch (action) {
                    case 0:
                        // Cash and transfer share the number picker and differ only in payment
                        // type, 1 and 5.
                        setPayDebtByMoney(position, list.get(position), 1);
                        break;
                    case 1:
                        setPayDebtByMoney(position, list.get(position), 5);
                        break;
                    // The cheque, retention and credit note dialogs work with payment types 2, 3
                    // and 4.
                    case 2:
                        setPayDebtCheque(position, list.get(position));
                        break;
                    case 3:
                        setPayDebtRetention(position, list.get(position));
                        break;
                    case 4:
                        setPayDebtCreditNote(position, list.get(position));
                        break;
                    default:
                        break;
                }
            });

            // The count comes from the list that was just loaded.
            textViewItems.setText(
                    getResources().getQuantityString(
                            R.plurals.quantity_items,
                            list.size(),
                            list.size()
                    )
            );
        } else {
            layoutDownloadDebts.setVisibility(View.VISIBLE);
            recyclerviewInvoices.setVisibility(View.GONE);
            loading.setTextWarning(getString(R.string.message_no_items));

            // asyncDebtsData is null only before the first download, so an empty result after a
            // download does not loop; the panel's button remains for another try.
            if (asyncDebtsData == null) {
                downloadDebts();
            }
        }
    }

    /**
     * Opens a picker bounded by the invoice balance less payments of other types. Example: invoice
     * balance 100, with 40 in cash and 20 by cheque, so paysDebt is 60; paying cash gives
     * paysDebtByType 40 and a maximum of 100 - (60 - 40) = 80.
     */
    private void setPayDebtByMoney(int pos, Documento debt, int paymentType){
        //Suma todos los valores ingresados para la factura(debtId) seleccionada
        double paysDebt = mRecieptRules.getPaysDebt(debt.getDocumentoId());
        //Suma los valores ingresados para el tipo de pago, que no se descuentan del máximo
        double paysDebtByType = mRecieptRules.getPaysDebtByType(paymentType, debt.getDocumentoId());
        // Debug print of the invoice balance.
        System.out.println("SALDO FACTURA: "+debt.getSaldo());
        // Rounded to two decimals, so the limit matches the amounts shown in the header.
        double maxNumber = Utils.round((debt.getSaldo() - (paysDebt - paysDebtByType)), 2);

        //Configura el numberPicker
        NumberPickerBuilder builder = new NumberPickerBuilder();
        builder.setFragmentManager(getSupportFragmentManager());
        builder.setStyleResId(R.style.BetterPickersDialogFragment_Light);
        builder.setLabelText(getResources().getString(R.string.title_money));
        // The header shows the invoice code, its balance and the receipt balance stored by the
        // last calcTotal.
        builder.setLabelTitleText("FACTURA: "+debt.getCodigo()+"\nSALDO FACTURA: $"+numberFormat.format(Utils.round(debt.getSaldo(),2))+"\nSALDO TOTAL: $"+numberFormat.format(Utils.round(mDocument.getSaldo(),2)));
        builder.setPlusMinusVisibility(View.INVISIBLE);
        // Zero is allowed as the lower bound here.
        builder.setMinNumber( 0.00);
        builder.setMaxNumber(maxNumber);

        //Handler que se ejecuta al aceptar el número
        builder.addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
            //Agrega el item de pago al recibo
            ReciboDetalle itemRecieptDetail = new ReciboDetalle();
            // Links the new line to this receipt and to the chosen invoice.
            itemRecieptDetail.setDocumentoId(mDocument.getId());
            itemRecieptDetail.setDocumentoVentaId(debt.getDocumentoId());
            itemRecieptDetail.setTipoPagoId(paymentType);
            // The amount is the picker's full value.
            itemRecieptDetail.setMonto(fullNumber);
            mRecieptRules.addItemCobro(itemRecieptDetail);
            // The row is refreshed before the totals are recalculated.
            collectDebtAdapter.notifyItemChanged(pos);
            calcTotal();
        });
        builder.show();
    }

    /**
     * Edits the cheque lines of one invoice in a tabbed dialog. The list from the rules is edited
     * in place by the pager adapter and is written back only when it passes validation on the
     * positive button. With autoDismiss off, each button closes the dialog itself, and neutral
     * adds a tab instead. Any exception is shown in an alert.
     */
    private void setPayDebtCheque(int pos, Documento debt){
        try{
            //Configura el cuadro de dialogo para agregar pagos con chque
            View view = LayoutInflater.from(mActivity).inflate(R.layout.collect_debt_tabs, null);
            // A fresh pager and tab strip are inflated for each dialog.
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            TextView textView = (TextView) view.findViewById(R.id.textview_label_debt_data);
            textView.setText("FACTURA: "+debt.getCodigo()+"\nSALDO FACTURA: $"+numberFormat.format(Utils.round(debt.getSaldo(),2))+"\nSALDO TOTAL: $"+numberFormat.format(Utils.round(mDocument.getSaldo(),2)));

            // Existing cheque lines (type 2) for this invoice seed the pager.
            List<ReciboDetalle> listRecieptDetail = mRecieptRules.getItemsCobrosByType(2, debt.getDocumentoId());
            CollectDebtPayChequeAdapter adapter = new CollectDebtPayChequeAdapter(mActivity, mDocument, listRecieptDetail, debt);

            // Debug print of the receipt balance.
            System.out.println("SALDO: "+mDocument.getSaldo());

            viewPager.setAdapter(adapter);
            new MaterialDialog.Builder(mActivity).title(R.string.menu_action_cheque)
                    .negativeText(R.string.label_close)
                    .negativeColorRes(R.color.distrilogic_sky)
                    .positiveText(R.string.menu_action_save_pagment)
                    .positiveColorRes(R.color.distrilogic_green)
                    .neutralText(R.string.menu_action_add)
                    .neutralColorRes(R.color.distrilogic_gray)
                    .iconRes(R.mipmap.ic_cheque)
                    .autoDismiss(false)
                    .customView(view, false)
                    .onPositive((MaterialDialog dialog, DialogAction which) -> {
                        // An empty message means every line is valid; otherwise nothing is written
                        // and the message is shown.
                        String sError = validateOfPayments(listRecieptDetail, 2);
                        if(sError.equals("")) {
                            addUpdateRemoveRecieptsDetail(listRecieptDetail);
                            collectDebtAdapter.notifyItemChanged(pos);
                            calcTotal();
                        }else {
                            message(sError);
                        }
                        // The dialog closes whether or not validation passed.
                        dialog.dismiss();
                    })
                    .onNeutral((MaterialDialog dialog, DialogAction which) -> addPager(tabLayout, viewPager, listRecieptDetail, adapter, debt, 2))
                    .onNegative((MaterialDialog dialog, DialogAction which) -> {
                        // Closing refreshes the row and totals but writes none of the pager's
                        // edits.
                        dialog.dismiss();
                        collectDebtAdapter.notifyItemChanged(pos);
                        calcTotal();
                    }).build().show();
            // With no existing lines, a blank tab is added so the dialog never opens empty.
            if(listRecieptDetail.size() > 0) {
                updatePager(tabLayout, viewPager);
            }else{
                addPager(tabLayout, viewPager, listRecieptDetail, adapter, debt, 2);
            }

            //Añadir escucha de los eventos que se produzcan en los hijos del pager
            adapter.setOnChangeListener(new CollectDebtPayChequeAdapter.OnChangeListener() {
                @Override
                public void onCompleteForm() { updatePager(tabLayout, viewPager); }

                @Override
                public void onTrash(int position) {
                    removePager(tabLayout, viewPager, listRecieptDetail, adapter, position, debt, 2);
                }
            });
        }catch (Exception e){
            // The error text is shown to the user in an alert dialog.
            message("OCURRIO UN ERROR: "+e.getMessage());
        }
    }

    /**
     * Same flow as the cheque dialog with payment type 3, except that saving or closing also
     * closes the row's swipe menu. This method has no exception handler.
     */
    private void setPayDebtRetention(int pos, Documento debt){
        //Configura el cuadro de dialogo para agregar pagos con RETENTiON
        View view = LayoutInflater.from(mActivity).inflate(R.layout.collect_debt_tabs, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        TextView textView = (TextView) view.findViewById(R.id.textview_label_debt_data);
        textView.setText("FACTURA: "+debt.getCodigo()+"\nSALDO FACTURA: $"+numberFormat.format(Utils.round(debt.getSaldo(),2))+"\nSALDO TOTAL: $"+numberFormat.format(Utils.round(mDocument.getSaldo(),2)));

        // Existing retention lines (type 3) for this invoice seed the pager.
        List<ReciboDetalle> listRecieptDetail = mRecieptRules.getItemsCobrosByType(3, debt.getDocumentoId());
        CollectDebtPayRetentionAdapter adapter = new CollectDebtPayRetentionAdapter(mActivity, mDocument, listRecieptDetail, debt);

        viewPager.setAdapter(adapter);
        new MaterialDialog.Builder(mActivity).title(R.string.menu_action_retention)
                .negativeText(R.string.label_close)
                .negativeColorRes(R.color.distrilogic_sky)
                .positiveText(R.string.menu_action_save_pagment)
                .positiveColorRes(R.color.distrilogic_green)
                .neutralText(R.string.menu_action_add)
                .neutralColorRes(R.color.distrilogic_gray)
                .iconRes(R.mipmap.ic_retention)
                .autoDismiss(false)
                .customView(view, false)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    // Validated as type 3: amount, document number, account number and end date.
                    String sError = validateOfPayments(listRecieptDetail, 3);
                    if(sError.equals("")) {
                        addUpdateRemoveRecieptsDetail(listRecieptDetail);
                        collectDebtAdapter.notifyItemChanged(pos);
                        collectDebtAdapter.closeItem(pos);
                        calcTotal();
                    }else {
                        message(sError);
                    }
                    dialog.dismiss();
                })
                .onNeutral((MaterialDialog dialog, DialogAction which) -> addPager(tabLayout, viewPager, listRecieptDetail, adapter, debt, 3))
                .onNegative((MaterialDialog dialog, DialogAction which) -> {
                    // Closing writes nothing from the pager, then refreshes the row and totals.
                    dialog.dismiss();
                    collectDebtAdapter.notifyItemChanged(pos);
                    collectDebtAdapter.closeItem(pos);
                    calcTotal();
                }).build().show();
        // An empty list gets one blank tab to start with.
        if(listRecieptDetail.size() > 0) {
            updatePager(tabLayout, viewPager);
        }else{
            addPager(tabLayout, viewPager, listRecieptDetail, adapter, debt, 3);
        }


        //Añadir escucha de los eventos que se produzcan en los hijos del pager
        adapter.setOnChangeListener(new CollectDebtPayRetentionAdapter.OnChangeListener() {
            @Override
            public void onCompleteForm() { updatePager(tabLayout, viewPager); }

            @Override
            public void onTrash(int position) {
                removePager(tabLayout, viewPager, listRecieptDetail, adapter, position, debt, 3);
            }
        });
    }

    /**
     * Same flow as the retention dialog with payment type 4.
     */
    private void setPayDebtCreditNote(int pos, Documento debt) {
        //Configura el cuadro de dialogo para agregar pagos con nota de crédito
        View view = LayoutInflater.from(mActivity).inflate(R.layout.collect_debt_tabs, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        TextView textView = (TextView) view.findViewById(R.id.textview_label_debt_data);
        textView.setText("FACTURA: "+debt.getCodigo()+"\nSALDO FACTURA: $"+numberFormat.format(Utils.round(debt.getSaldo(),2))+"\nSALDO TOTAL: $"+numberFormat.format(Utils.round(mDocument.getSaldo(),2)));

        // Existing credit note lines (type 4) for this invoice seed the pager.
        List<ReciboDetalle> listRecieptDetail = mRecieptRules.getItemsCobrosByType(4, debt.getDocumentoId());
        CollectDebtPayCreditNoteAdapter adapter = new CollectDebtPayCreditNoteAdapter(mActivity, mDocument, listRecieptDetail, debt);

        viewPager.setAdapter(adapter);
        new MaterialDialog.Builder(mActivity).title(R.string.menu_action_credit_note)
                .negativeText(R.string.label_close)
                .negativeColorRes(R.color.distrilogic_sky)
                .positiveText(R.string.menu_action_save_pagment)
                .positiveColorRes(R.color.distrilogic_green)
                .neutralText(R.string.menu_action_add)
                .neutralColorRes(R.color.distrilogic_gray)
                .iconRes(R.mipmap.ic_credit_note)
                .autoDismiss(false)
                .customView(view, false)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    // Type 4 checks only the amount and the end date.
                    String sError = validateOfPayments(listRecieptDetail, 4);
                    if(sError.equals("")) {
                        addUpdateRemoveRecieptsDetail(listRecieptDetail);
                        collectDebtAdapter.notifyItemChanged(pos);
                        collectDebtAdapter.closeItem(pos);
                        calcTotal();
                    }else {
                        message(sError);
                    }
                    dialog.dismiss();
                })
                .onNeutral((MaterialDialog dialog, DialogAction which) -> addPager(tabLayout, viewPager, listRecieptDetail, adapter, debt, 4))
                .onNegative((MaterialDialog dialog, DialogAction which) -> {
                    // Closing writes nothing from the pager, then refreshes the row and totals.
                    dialog.dismiss();
                    collectDebtAdapter.notifyItemChanged(pos);
                    collectDebtAdapter.closeItem(pos);
                    calcTotal();
                }).build().show();
        // An empty list gets one blank tab to start with.
        if(listRecieptDetail.size() > 0) {
            updatePager(tabLayout, viewPager);
        }else{
            addPager(tabLayout, viewPager, listRecieptDetail, adapter, debt, 4);
        }


        //Añadir escucha de los eventos que se produzcan en los hijos del pager
        adapter.setOnChangeListener(new CollectDebtPayCreditNoteAdapter.OnChangeListener() {
            @Override
            public void onCompleteForm() {
                updatePager(tabLayout, viewPager);
            }

            @Override
            public void onTrash(int position) {
                removePager(tabLayout, viewPager, listRecieptDetail, adapter, position, debt, 4);
            }
        });
    }

    /**
     * Hands every line of the list to addItemCobro, in order. removePager relies on this to store
     * a zero amount for a trashed tab before dropping it from the list.
     */
    private void addUpdateRemoveRecieptsDetail(List<ReciboDetalle> listRecieptDetail) {
        for (ReciboDetalle itemRecieptDetail : listRecieptDetail) {
            mRecieptRules.addItemCobro(itemRecieptDetail);
        }
    }

    /**
     * Returns "" when every line passes, otherwise the message for this payment type; an empty
     * list returns "". Types 1 and 5 need amount > 0. Type 2 also needs account number, document
     * number, end date and bank id >= 0. Type 3 needs amount, document number, account number and
     * end date. Type 4 needs amount and end date. An exception is swallowed, and the message found
     * so far is returned.
     */
    private String validateOfPayments(List<ReciboDetalle> listRecieptDetail, int tipoPago){

        String sError = "";
        try {
            for(ReciboDetalle itemRecieptDetail :listRecieptDetail){
                if((tipoPago == 1) && (itemRecieptDetail.getMonto() <= 0)){
                        sError = getString(R.string.payment_message_money_validate);
                }

                if((tipoPago == 5) && (itemRecieptDetail.getMonto() <= 0)){
                    sError = getString(R.string.payment_message_transfer_validate);
                }

                if((tipoPago == 2) && ((itemRecieptDetail.getMonto() <= 0)||(itemRecieptDetail.getNumCuenta() == null) ||(itemRecieptDetail.getNumDocumento() == null)||(itemRecieptDetail.getBancoId()<0)||(itemRecieptDetail.getFechaFin()==null))){
                    sError = getString(R.string.payment_message_cheque_validate);
                }


                if(tipoPago == 3){
                    // Debug print; for retentions the account number field holds the authorization
                    // number.
                    System.out.println("Monto: "+itemRecieptDetail.getMonto() + " Num. Documento: "+itemRecieptDetail.getNumDocumento() + " Num. Autorización: "+itemRecieptDetail.getNumCuenta() + " Fecha Vence: "+itemRecieptDetail.getFechaFin());
                    if((itemRecieptDetail.getMonto() <= 0)||(itemRecieptDetail.getNumDocumento() == null) ||(itemRecieptDetail.getNumCuenta()==null)||(itemRecieptDetail.getFechaFin()==null)){
                        sError = getString(R.string.payment_message_retention_validate);
                        // This prints the resource id, not the text.
                        System.out.println(R.string.payment_message_retention_validate);
                    }
                }

                if(tipoPago == 4){
                    // Debug print of the credit note amount and end date.
                    System.out.println("Monto: "+itemRecieptDetail.getMonto() + " Fecha Vence: "+itemRecieptDetail.getFechaFin());
                    if((itemRecieptDetail.getMonto() <= 0)||(itemRecieptDetail.getFechaFin()==null)){
                        sError = getString(R.string.payment_message_credit_note_validate);
                    }
                }

            }

        } catch (Exception e) {
            // Validation errors are only printed.
            System.out.println(e.getMessage());
        }

        return sError;

    }

    /**
     * Builds a blank line for a new tab: amount 0, null texts and date, and bank -1, so it fails
     * validation until the form fills it in.
     */
    private ReciboDetalle getNewRecieptDetail(Documento debt, int pagerType){
        ReciboDetalle itemRecieptDetail = new ReciboDetalle();
        itemRecieptDetail.setDocumentoId(mDocument.getId());
        itemRecieptDetail.setDocumentoVentaId(debt.getDocumentoId());
        itemRecieptDetail.setTipoPagoId(pagerType);
        // A zero amount keeps the line incomplete for both addPager's check and validation.
        itemRecieptDetail.setMonto(0);
        itemRecieptDetail.setNumCuenta(null);
        itemRecieptDetail.setNumDocumento(null);
        itemRecieptDetail.setFechaFin(null);
        itemRecieptDetail.setBancoId(-1);
        return itemRecieptDetail;
    }

    /**
     * Re-binding the tab strip rebuilds the tabs from the adapter's current pages.
     */
    private void updatePager(TabLayout tabLayout, ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Adds a blank tab when the list is empty, or when the last line is complete (amount > 0,
     * document number, account number, bank id >= 0 and end date all set). Example: a last cheque
     * tab with amount 0 adds nothing, and the pager only moves to the end.
     */
    private void addPager(TabLayout tabLayout, ViewPager viewPager, List<ReciboDetalle> listItemsCobroAux, PagerAdapter pagerAdapter, Documento documento, int pagerType){
        ReciboDetalle newRecieptDetail = getNewRecieptDetail(documento, pagerType);
        // Retentions get bank 0, and credit notes also get account "", so the completeness check
        // can pass for those types without the form filling those fields.
        if(pagerType == 3){
            newRecieptDetail.setBancoId(0);
        }else if(pagerType == 4){
            newRecieptDetail.setBancoId(0);
            newRecieptDetail.setNumCuenta("");
        }
        if(listItemsCobroAux.size() <= 0) {
            listItemsCobroAux.add(newRecieptDetail);
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
        }else{
            ReciboDetalle item = listItemsCobroAux.get(listItemsCobroAux.size() - 1);
            if((item.getMonto() > 0) && (item.getNumDocumento()!=null) && (item.getNumCuenta()!=null) && (item.getBancoId()>=0) && (item.getFechaFin()!=null) ) {
                listItemsCobroAux.add(newRecieptDetail);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager);
            }
        }
        // ViewPager clamps an index past the end to the last page, so this selects the newest tab.
        viewPager.setCurrentItem(listItemsCobroAux.size());
    }

    /**
     * Deletes one tab: its amount is set to 0 and the whole list is written through addItemCobro,
     * then the line is dropped and the adapter is reattached so the pages rebuild. Example:
     * removing position 2 of 3 selects 1, removing 0 selects 0, and removing the only tab adds a
     * fresh blank one.
     */
    private void removePager(TabLayout tabLayout, ViewPager viewPager, List<ReciboDetalle> listItemsCobroAux, PagerAdapter pagerAdapter, int position, Documento documento, int pagerType){
        ReciboDetalle itemRecieptDetail = listItemsCobroAux.get(position);
        itemRecieptDetail.setMonto(0);
        addUpdateRemoveRecieptsDetail(listItemsCobroAux);
        listItemsCobroAux.remove(position);
        pagerAdapter.notifyDataSetChanged();
        // Setting the adapter again rebuilds every page after the removal.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //new pager
        if (listItemsCobroAux.size() > 0) {
            if (position > 0) {
                viewPager.setCurrentItem(position - 1);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            addPager(tabLayout, viewPager, listItemsCobroAux, pagerAdapter, documento, pagerType);
        }
    }

    /**
     * Shows an error-styled alert whose text is rendered as HTML, so callers can pass markup.
     */
    private void message(String str) {
        new MaterialDialog.Builder(mActivity)
                .title(R.string.message_title_alert)
                .positiveText(R.string.label_ok)
                .contentGravity(GravityEnum.CENTER)
                .backgroundColorRes(R.color.distrilogic_gray_xlight)
                .titleColorRes(R.color.distrilogic_red)
                .contentColorRes(R.color.distrilogic_red)
                .positiveColorRes(R.color.distrilogic_sky)
                .iconRes(R.mipmap.ic_error)
                .content(HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    /*Nothing*/
                }).build().show();
    }

    /**
     * Needs a network connection. It hides the panel, disables the button until fillControls
     * re-enables it, cancels any earlier task and starts a new one; offline, it shows only a
     * message.
     */
    private void downloadDebts(){
        if(Utils.isNetworksAvailable(mActivity)){
            layoutDownloadDebts.setVisibility(View.GONE);
            buttonDownloadDebts.setEnabled(false);

            Utils.cancelAsyncTask(asyncDebtsData);
            asyncDebtsData = new AsyncDebtsData();
            asyncDebtsData.execute();
        }else{
            message(getString(R.string.message_no_network_connection));
        }
    }

    /**
     * Blocking SOAP request, run from doInBackground, with the distributor id, agent id and client
     * id as strings.
     */
    private Boolean getDocumentsbyClient(){
        return serviceSoap.getListDocumentosbyClient(String.valueOf(mUser.getIdDis()), String.valueOf(mUser.getId()), String.valueOf(mClient.getId()));
    }

    /**
     * Hides the list and starts the loading animation while the download runs.
     */
    private void loading() {
        recyclerviewInvoices.setVisibility(View.GONE);
        loading.startAnimation();
        loading.setTextLoading(getString(R.string.message_loading));
    }

    @Override
    public void onDestroy() {
        // Stops the download and location updates before the activity is torn down.
        Utils.cancelAsyncTask(asyncDebtsData);
        gpsHelper.stopUsingGPS();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // A cancelled task skips onPostExecute, so fillControls does not run for it; onRestart
        // starts the download again.
        Utils.cancelAsyncTask(asyncDebtsData);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A task stopped by onStop is restarted; one that finished normally is not cancelled, so
        // it is not repeated.
        if (asyncDebtsData != null && asyncDebtsData.isCancelled()) {
            downloadDebts();
        }
    }

    /**
     * Refreshes the location and, when tracking is enabled, stamps latitude and longitude on the
     * document; otherwise it shows the settings alert. It returns true in both branches, so the
     * coordinates are saved only by the later updateDocumento in the save path.
     */
    private boolean updateClientLocation(){
        gpsHelper.getLocation();
        if (gpsHelper.getIsGPSTrackingEnabled()) {
            // Get and locale latitude & longitude
            mDocument.setLatitud(gpsHelper.getLatitude());
            // The coordinates are stored on the in-memory document here.
            mDocument.setLongitud(gpsHelper.getLongitude());
        } else {
            // Can't get user's current location
            gpsHelper.showSettingsAlert();
        }

        return true;
    }

    /**
     * Tarea asincrónica para descargar la lista de facturas por cliente
     */
    private class AsyncDebtsData extends AsyncTask<Integer, Boolean, Boolean> {
        /**
         * Reloads from local storage whatever the result, so an empty or failed download shows the
         * download panel again.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            fillControls();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request starts.
            loading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Returns null early when the task was cancelled before it started working.
            if (isCancelled()) return null; // Tarea cancelada..

            return getDocumentsbyClient();
        }

        /**
         * No progress is published, so this does nothing.
         */
        @Override
        protected void onProgressUpdate(Boolean... progress) {
        }
    }

}
