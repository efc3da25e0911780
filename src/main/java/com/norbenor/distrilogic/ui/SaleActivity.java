/*
 * Screen for building one client's sale document, its detail lines and its totals. onCreate
 * resolves the working document. It uses the document passed in the intent when there is one.
 * Otherwise it reuses the client's existing type-1 document or asks DocumentRules for a pending
 * one. setControls wires the listeners once, and every onResume runs fillControls, which syncs the
 * switches, reloads the lines and recomputes and stores the line and document totals. Invoice,
 * payment, discount and observation changes are written through DocumentRules straight away;
 * saving marks the document with state 3, and going back deletes it unless it is read-only.
 */
package com.norbenor.distrilogic.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.util.Attributes;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.datasource.ParametroDataSource;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.ui.adapters.SaleDetailAdapter;
import com.norbenor.distrilogic.utils.GPSHelper;
import com.norbenor.distrilogic.utils.Utils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class SaleActivity extends BaseActivity {

    private RecyclerView recyclerViewOrderDetail;
    /**
     * Rows shown by the adapter. fillControls clears this list, refills it in place from the
     * database and notifies the adapter after each change.
     */
    private List<DocumentoDetalle> listOrderDetail;
    private SaleDetailAdapter orderDetailAdapter;
    private Switch switchPaymentMethod, switchInvoice;
    private LinearLayout layoutAddProduct;
    private TextView textViewLabelInvoice, textViewLabelPaymentMethod, textViewLabelSubtotal, textViewLabelDiscount, textViewLabelTaxableI,
            textViewLabelTaxableII, textViewLabelIVA, textViewLabelTotal, textViewLabelUtilitie, textViewItems, textViewSubtotal, textViewDiscount,
            textViewTaxableI, textViewTaxableII, textViewlIVA, textViewTotal, textViewUtilitie, textViewSaleDiscount;
    private Button buttonSaleDiscount,buttonSaleObservation;
    private ViewGroup layoutSaleDiscount,layoutSaleDetailHeader;
    private Cliente client;
    /**
     * document is the one being edited. mDocumentRecovered is the one passed in the intent, and it
     * is null when the screen must find or create the sale itself.
     */
    private Documento document,mDocumentRecovered;
    private Agente user;
    private AgentRules agentRules;
    private DocumentRules documentRules;
    private DocumentDetailRules documentDetailRules;
    private ParametroDataSource paramDataSource;
    private ParamsRules paramsRules;
    private ClientRules mClientRules;
    /**
     * Credit still available to the client: credit limit minus outstanding balance, rounded to 4
     * places and clamped at 0 (limit 500, balance 620 gives -120, so 0). It is computed once in
     * setControls and used in the credit label and the quota alert.
     */
    private double calcQuota = 0;
    private GPSHelper gpsHelper;
    /**
     * Set to true only for a recovered document with sincronizado 1 and estado 3. When true,
     * editing controls are disabled, the add-product row is hidden and the options menu is not
     * inflated.
     */
    private Boolean mReadOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale);

        gpsHelper = new GPSHelper(this);

        // Asks for fine location with request code 101 when it is not granted. getLocation runs
        // right afterwards whatever the user answers, so the first reading may come without
        // permission.
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        gpsHelper.getLocation();

        // The launching intent must carry a Cliente under "client". "document" is optional.
        Bundle params = getIntent().getExtras();
        client = (Cliente) params.get("client");
        mDocumentRecovered = (Documento) params.get("document");

        agentRules = new AgentRules(getApplication());
        // The agent is looked up by the id stored in the "preferenceUser" preference. Its
        // distributor id and agent id are needed when a pending document must be created.
        user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser"));

        documentRules = new DocumentRules(this);
        documentDetailRules = new DocumentDetailRules(this);
        paramDataSource = new ParametroDataSource(this);
        paramsRules = new ParamsRules(this);
        mClientRules = new ClientRules(this);

        mReadOnly = false;
        // Resolution order for a new sale: first an existing type-1 document for this client, and
        // only if none exists a pending type-1 document built from the client and agent.
        if (mDocumentRecovered==null) {
            document = documentRules.getDocumentoPorClienteYTipoDocumento(client.getId(), 1);
            if (document == null) {
                document = documentRules.getDocumentoPendiente(1, client, user.getIdDis(), user.getId());
            }
        } else {
            document = mDocumentRecovered;
            // Only a recovered document that is both synchronized and in state 3 locks the screen.
            // Any other recovered document stays editable and can be deleted on back.
            if (document.getSincronizado()==1 && document.getEstado()==3) {
                mReadOnly = true;
            }
        }

        textViewLabelInvoice = (TextView) findViewById(R.id.textview_sale_label_invoice);
        switchInvoice = (Switch) findViewById(R.id.switch_invoice);
        textViewLabelPaymentMethod = (TextView) findViewById(R.id.textview_sale_label_payment_method);
        switchPaymentMethod = (Switch) findViewById(R.id.switch_payment_method);
        layoutSaleDiscount = findViewById(R.id.layout_sale_discount);
        textViewSaleDiscount = (TextView) findViewById(R.id.textview_sale_label_discount);
        buttonSaleDiscount = (Button) findViewById(R.id.button_sale_discount);
        layoutAddProduct = (LinearLayout) findViewById(R.id.layout_add_product);

        layoutSaleDetailHeader = findViewById(R.id.layout_detail_sale_header);
        textViewItems = (TextView) layoutSaleDetailHeader.findViewById(R.id.textview_product_items);

        recyclerViewOrderDetail = (RecyclerView) findViewById(R.id.recyclerview_order_detail);
        textViewLabelSubtotal = (TextView) findViewById(R.id.textview_label_total_);
        textViewLabelDiscount = (TextView) findViewById(R.id.textview_label_discount);
        textViewLabelTaxableI = (TextView) findViewById(R.id.textview_label_taxablei);
        textViewLabelTaxableII = (TextView) findViewById(R.id.textview_label_taxableii);
        textViewLabelIVA = (TextView) findViewById(R.id.textview_label_iva);
        textViewLabelTotal = (TextView) findViewById(R.id.textview_label_total);
        textViewSubtotal = (TextView) findViewById(R.id.textview_subtotal);
        textViewDiscount = (TextView) findViewById(R.id.textview_discount);
        textViewTaxableI = (TextView) findViewById(R.id.textview_taxablei);
        textViewTaxableII = (TextView) findViewById(R.id.textview_taxableii);
        textViewlIVA = (TextView) findViewById(R.id.textview_iva);
        textViewTotal = (TextView) findViewById(R.id.textview_total);
        textViewLabelUtilitie = (TextView) findViewById(R.id.textview_label_utilitie);
        textViewUtilitie = (TextView) findViewById(R.id.textview_utilitie);
        buttonSaleObservation = (Button) findViewById(R.id.button_sale_observation);
        // Must run after every findViewById above, because setControls reads and configures all of
        // these views.
        setControls();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and on every return from SaleProductsActivity. Lines added or
        // edited there therefore appear, and totals are recomputed from the database each time.
        fillControls();
        super.onResume();
    }

    /**
     * One-time setup: titles, labels, listeners, the detail RecyclerView, the debt alert and the
     * read-only lockdown. Values that change later are shown by fillControls.
     */
    private void setControls() {

        setTitleBar(getString(R.string.menu_action_add_product), false);
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, client.getNombre()), false);

        //Configuración inicial
        calcQuota = client.getCupoCredito() - client.getCartera();
        calcQuota = Utils.round(calcQuota, 4);
        if (calcQuota < 0) {
            calcQuota = 0;
        }

        textViewLabelInvoice.setText(getResources().getString(R.string.title_invoice_to) + ":");
        textViewLabelPaymentMethod.setText(getResources().getString(R.string.title_payment_method) + ":");
        switchInvoice.setText(getResources().getString(R.string.title_invoice_final_consumer));

        // Saves the invoice choice on each toggle. Calls to setChecked in fillControls fire this
        // listener whenever the state actually changes, so resuming can also trigger a save.
        switchInvoice.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked == false) {
                buttonView.setText(getResources().getString(R.string.title_invoice_final_consumer));
            } else {
                buttonView.setText(getResources().getString(R.string.title_invoice_customer));
            }
            document.setFacturaCli(isChecked);
            documentRules.updateDocumento(document);
        });

        switchPaymentMethod.setText(getResources().getString(R.string.title_payment_method_cash));
        // Unchecked means cash (payment form 1, zero credit days) and checked means credit (form
        // 2). For credit, the days come from the client when it has a non-zero value; otherwise
        // they come from the document, or from a picker when the document has none yet.
        switchPaymentMethod.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked == false) {
                buttonView.setText(getResources().getString(R.string.title_payment_method_cash));
                document.setFormaPago(1);
                document.setDias_credito(0);
            } else {
                buttonView.setText(getResources().getString(R.string.title_payment_method_credit));
                document.setFormaPago(2);
                if (client.getDiasCredito() == 0) {
                    // The picker opens only while the document still has 0 credit days. Once days
                    // are chosen, turning credit on again just rebuilds the label with those days
                    // and the available quota.
                    if (document.getDias_credito() == 0) {
                        LayoutInflater inflater = (LayoutInflater) buttonView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View numberView = inflater.inflate(R.layout.number_choosing, null);
                        // Labels 1..21 map to picker indices 0..20. setDisplayedValues needs
                        // exactly max - min + 1 = 21 entries.
                        String[] arraySpinner = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21"};
                        NumberPicker picker = (NumberPicker) numberView.findViewById(R.id.numberpicker_option_0);
                        picker.setMinValue(0);
                        picker.setMaxValue(20);
                        picker.setDisplayedValues(arraySpinner);

                        for (int i = 0; i < 21; i++) {
                            if (document.getDias_credito() == Integer.valueOf(arraySpinner[i])) {
                                picker.setValue(i);
                                break;
                            }
                        }

                        AlertDialog.Builder dialog = new AlertDialog.Builder(buttonView.getContext());
                        dialog.setView(numberView);
                        dialog.setTitle(getResources().getString(R.string.title_choose_credit_days));
                        dialog.setPositiveButton(getResources().getString(R.string.title_ok), (DialogInterface dialog1, int which) -> {
                            // Turns the chosen index back into days through its label: index 4 is
                            // "5", so 5 days. The document is saved again here, because the save
                            // at the end of the listener ran before the dialog was answered.
                            document.setDias_credito(Integer.valueOf(arraySpinner[picker.getValue()]));
                            Spanned link = HtmlCompat.fromHtml(getString(R.string.title_payment_method_credit) + " " + Utils.getHtmlColor(mActivity, R.color.distrilogic_orange, "<strong>" + document.getDias_credito() + " " + getResources().getString(R.string.title_days) + " | " + getResources().getString(R.string.title_credit_quota) + " $" + calcQuota + "</strong>"), HtmlCompat.FROM_HTML_MODE_LEGACY);
                            buttonView.setText(link);
                            documentRules.updateDocumento(document);
                        });
                        // Cancelling reverts to cash. setChecked(false) fires the listener again,
                        // which also resets the credit days to 0 and saves.
                        dialog.setNegativeButton(getResources().getString(R.string.title_cancel), (DialogInterface dialog12, int which) -> {
                            switchPaymentMethod.setChecked(false);
                            document.setFormaPago(1);
                            documentRules.updateDocumento(document);
                        });
                        dialog.show();
                    } else {
                        Spanned link = HtmlCompat.fromHtml(getString(R.string.title_payment_method_credit) + " " + Utils.getHtmlColor(mActivity, R.color.distrilogic_orange, "<strong>" + document.getDias_credito() + " " + getResources().getString(R.string.title_days) + " | " + getResources().getString(R.string.title_credit_quota) + " $" + calcQuota + "</strong>"), HtmlCompat.FROM_HTML_MODE_LEGACY);
                        buttonView.setText(link);
                    }
                } else {
                    // The client's fixed credit days override whatever the document held.
                    document.setDias_credito(client.getDiasCredito());
                    Spanned link = HtmlCompat.fromHtml(getString(R.string.title_payment_method_credit) + " " + Utils.getHtmlColor(mActivity, R.color.distrilogic_orange, "<strong>" + document.getDias_credito() + " " + getResources().getString(R.string.title_days) + " | " + getResources().getString(R.string.title_credit_quota) + " $" + calcQuota + "</strong>"), HtmlCompat.FROM_HTML_MODE_LEGACY);
                    buttonView.setText(link);
                }
            }
            // Saves after either branch. In the picker case this stores form 2 with 0 days until
            // the dialog is answered.
            documentRules.updateDocumento(document);
        });


        textViewSaleDiscount.setText(getResources().getString(R.string.title_discount) + ":");

        buttonSaleDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button buttonView = (Button) v;
                // Set maximum discount
                String maxValue = Double.toString(paramsRules.getMaxDiscountClient());
                int maxValueFixed = Integer.valueOf(maxValue.substring(0, maxValue.indexOf(".")));

                NumberPickerBuilder builder = new NumberPickerBuilder();
                builder.setFragmentManager(getSupportFragmentManager());
                builder.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                builder.setLabelText(getResources().getString(R.string.title_discount));
                builder.setMinNumber(0.0);
                builder.setMaxNumber(maxValueFixed);
                builder.setPlusMinusVisibility(View.INVISIBLE);
                // The picked value is stored as the document's discount percentage and saved.
                // fillControls then recomputes every line with the new rate.
                builder.addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                    document.setPorcDesc(fullNumber);
                    buttonView.setText(fullNumber + "%");
                    documentRules.updateDocumento(document);
                    fillControls();
                });
                builder.show();
            }
        });

        // SaleProductsActivity receives the current document and client. Anything it adds is
        // picked up by the fillControls call in onResume.
        layoutAddProduct.setOnClickListener((View v) -> {
            Intent i = new Intent(getApplicationContext(), SaleProductsActivity.class);
            i.putExtra("document", document);
            i.putExtra("client", client);
            startActivity(i);
        });

        // "#.#" prints the client's VAT rate with at most one decimal, so 12.0 shows as "12" and
        // 15.5 as "15.5". The layout's label text gets the rate and a colon appended.
        DecimalFormat formatOneDecimal = new DecimalFormat("#.#");
        textViewLabelSubtotal.setText(textViewLabelSubtotal.getText() + ":");
        textViewLabelDiscount.setText(textViewLabelDiscount.getText() + ":");
        textViewLabelTaxableI.setText(textViewLabelTaxableI.getText() + " 0%:");
        textViewLabelTaxableII.setText(textViewLabelTaxableII.getText() + " " + formatOneDecimal.format(client.getPorcentajeIVA()) + "%:");
        textViewLabelIVA.setText(textViewLabelIVA.getText() + " " + formatOneDecimal.format(client.getPorcentajeIVA()) + "%:");
        textViewLabelTotal.setText(((String) textViewLabelTotal.getText()).toUpperCase() + ":");
        textViewLabelUtilitie.setText(textViewLabelUtilitie.getText() + ":");

        buttonSaleObservation.setText(getString(R.string.title_observation)+ ": " + document.getObs());
        // In read-only mode an empty observation leaves the button disabled. A non-empty one can
        // still be opened, but its field is disabled and OK does not change the document.
        if(mReadOnly && document.getObs().isEmpty()) {
            buttonSaleObservation.setEnabled(false);
        } else {
            buttonSaleObservation.setOnClickListener((View v) -> {
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.title_observation)
                        .positiveText(R.string.label_ok)
                        .negativeText(R.string.label_cancel)
                        .positiveColorRes(R.color.distrilogic_sky)
                        .negativeColorRes(R.color.distrilogic_sky)
                        .customView(R.layout.dialog_edittext, true)
                        .onPositive((MaterialDialog dialog1, DialogAction which) -> {
                            BaseEditText editText = (BaseEditText) dialog1.getCustomView().findViewById(R.id.edittext);
                            if(!mReadOnly) {
                                document.setObs(editText.getText().toString());
                                documentRules.updateDocumento(document);
                                buttonSaleObservation.setText(getString(R.string.title_observation) + ": " + document.getObs());
                            }
                        })
                        .icon(ResourcesCompat.getDrawable(mActivity.getResources(), R.mipmap.ic_action_comment, null))
                        .build();

                // The custom view exists only after build(), so the field is filled and locked
                // here, before show().
                BaseEditText editText = (BaseEditText) dialog.getCustomView().findViewById(R.id.edittext);
                editText.setText(document.getObs());
                editText.setEnabled(!mReadOnly);
                dialog.show();
            });
        }
        listOrderDetail = new ArrayList<>();
        orderDetailAdapter = new SaleDetailAdapter(this, (ArrayList<DocumentoDetalle>) listOrderDetail,mReadOnly);
        orderDetailAdapter.setMode(Attributes.Mode.Single);
        recyclerViewOrderDetail.setAdapter(orderDetailAdapter);
        recyclerViewOrderDetail.setHasFixedSize(true);
        recyclerViewOrderDetail.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewOrderDetail.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .drawableProvider(orderDetailAdapter)
                        .build());
        recyclerViewOrderDetail.setItemAnimator(new FadeInLeftAnimator());
        // Any scroll closes every open swipe row, so at most one row's actions stay visible.
        recyclerViewOrderDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                orderDetailAdapter.mItemManger.closeAllItems();
            }
        });

        //Mostrar alerta si el cliente tiene cartera
        if (client.getCartera() > 0) {
            SnackbarManager.show(Snackbar.with(SaleActivity.this)
                    .text(HtmlCompat.fromHtml(String.format(getString(R.string.message_debt_expired), Double.toString(client.getCartera())), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .textColorResource(R.color.distrilogic_white)
                    .duration(5000)
                    .swipeToDismiss(false)
                    .type(SnackbarType.MULTI_LINE)
                    .colorResource(R.color.distrilogic_bittersweet_opacity)
                    .position(Snackbar.SnackbarPosition.BOTTOM));
        }

        // Locks every editing entry point except the observation dialog, which handles read-only
        // on its own above.
        if(mReadOnly) {
            switchInvoice.setEnabled(false);
            switchPaymentMethod.setEnabled(false);
            buttonSaleDiscount.setEnabled(false);
            layoutAddProduct.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Syncs controls from the document, resets the totals and reloads the lines. Only payment
     * forms 1 and 2 move the payment switch. Because setChecked fires listeners on a change, a
     * credit document can rebuild its label or open the days picker here.
     */
    private void fillControls() {
        switchInvoice.setChecked(document.getFacturaCli());
        if (document.getFormaPago() == 1) {
            switchPaymentMethod.setChecked(false);
        } else if (document.getFormaPago() == 2) {
            switchPaymentMethod.setChecked(true);
        }

        // When the document has no discount yet, the label shows the client's default discount.
        // This sets only the label; the line calculations read the document's percentage.
        if (client.getDescuento() > 0 && document.getPorcDesc() <= 0) {
            buttonSaleDiscount.setText(client.getDescuento() + "%");
        } else {
            buttonSaleDiscount.setText(document.getPorcDesc() + "%");
        }

        // Reset first, because loadOrderDetail leaves the totals untouched for an empty list, so a
        // sale with no lines shows zeros.
        textViewSubtotal.setText("$0.00");
        textViewDiscount.setText("$0.00");
        textViewTaxableI.setText("$0.00");
        textViewTaxableII.setText("$0.00");
        textViewlIVA.setText("$0.00");
        textViewTotal.setText("$0.00");
        textViewUtilitie.setText("$0.00");
        textViewItems.setText("");
        loadItemsOrderDetail(document.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save and order-history actions exist only for editable documents.
        if(!mReadOnly) {
            getMenuInflater().inflate(R.menu.menu_sale, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Location is captured on the document before saving. With at least one line the
            // document gets state 3, is stored and the screen closes. With none, it falls through
            // to the default handling and stays open.
            case R.id.menu_action_save:
                updateClientLocation();

                if (documentDetailRules.getListDocumentDetail(document.getId()).size() > 0) {
                    document.setEstado(3);
                    documentRules.updateDocumento(document);
                    finish();
                    return true;
                }
                break;
            case R.id.submenu_last_orders:
                // Both entries open the same screen with this client and document. They differ
                // only in the tipoDoc passed, 2 here and 11 below.
                Intent i = new Intent(getApplicationContext(), PedidoSugeridoActivity.class);
                i.putExtra("cliente", client);
                i.putExtra("tipoDoc", 2);
                i.putExtra("documento", document);
                startActivity(i);
                return true;
            case R.id.submenu_suggested_orders:
                Intent suggest = new Intent(getApplicationContext(), PedidoSugeridoActivity.class);
                suggest.putExtra("cliente", client);
                suggest.putExtra("tipoDoc", 11);
                suggest.putExtra("documento", document);
                startActivity(suggest);
                return true;
            default: break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing and notifying before the reload makes deleted rows disappear even when the new list
     * is empty.
     */
    private void loadItemsOrderDetail(Integer pnDocumentId) {
        listOrderDetail.clear();
        orderDetailAdapter.notifyDataSetChanged();
        loadOrderDetail(getListOrderDetail(pnDocumentId));
    }

    private List<DocumentoDetalle> getListOrderDetail(int documentId) {
        return documentDetailRules.getListDocumentDetail(documentId);
    }

    /**
     * A null or empty list changes nothing more, leaving the zeroed totals from fillControls. The
     * click listener is set again on every load and indexes the list captured by that load.
     */
    private void loadOrderDetail(final List<DocumentoDetalle> list) {
        // Load list to screen.
        if (list != null && list.size() > 0) {
            listOrderDetail.addAll(list);
            orderDetailAdapter.notifyDataSetChanged();
            orderDetailAdapter.setOnItemClickListener(new SaleDetailAdapter.OnItemClickListener() {

                @Override
                public void onClick(View view, int position) {
                    DocumentoDetalle item = list.get(position);
                    // Promotion and combo lines cannot be opened for editing. Other lines reopen
                    // SaleProductsActivity focused on their product code.
                    if (!item.EsPromo() && !item.InCombo()) {
                        Intent i = new Intent(getApplicationContext(), SaleProductsActivity.class);
                        i.putExtra("document", document);
                        i.putExtra("client", client);
                        i.putExtra("idProduct", item.getCodigoPro());
                        startActivity(i);
                    }
                }

                @Override
                public void onRemove(View view, int position) {
                    DocumentoDetalle itemSelected = list.get(position);
                    if (!itemSelected.EsPromo() && !itemSelected.InCombo()) {
                        // A line with a parent product id first has that parent line fetched and
                        // written back through updateDocumentDetail, then is deleted.
                        if (itemSelected.getProductoIdPadre() > 0) {
                            DocumentoDetalle itemFather = documentDetailRules.getDocumentDetail(itemSelected.getProductoIdPadre());
                            documentDetailRules.updateDocumentDetail(itemFather);
                            documentDetailRules.deleteItemBDD(itemSelected);
                        } else {
                            documentDetailRules.deleteItemBDD(itemSelected);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "NO SE PUEDE ELIMINAR EL PRODUCTO PORQUE ES PARTE DEL COMBO", Toast.LENGTH_SHORT).show();
                    }
                    // Refreshes after every remove attempt, including a refused one, so rows and
                    // totals always match the database.
                    fillControls();
                }
            });

            // The quantity plural resource picks singular or plural wording from the line count.
            textViewItems.setText(getResources().getQuantityString(R.plurals.quantity_items, list.size(), list.size()));
            calculateTotalsOrderDetail(list);
            fillGlobalTotals();
        }
    }

    /**
     * Per line: gross = quantity × price; the document discount applies to gross, and the product
     * discount applies to what remains. VAT uses the document's rate. Example: 2 × 10 = 20, 10%
     * document discount gives 2, net 18, 5% product discount gives 0.9, net 17.1, 12% VAT gives
     * 2.052, line total 19.152. Every line is saved, then the summed totals are written to the
     * document.
     */
    private void calculateTotalsOrderDetail(List<DocumentoDetalle> list) {
        double subtotal = 0.0,
                taxableI = 0.0,
                taxableII = 0.0,
                total = 0.0,
                totalDescCli = 0.0,
                totalDescPro = 0.0,
                totalIva = 0.0,
                totalPVP = 0.0;

        for (DocumentoDetalle detail : list) {
            double subtotalLine = Utils.round(detail.getCantidad() * detail.getPrecio(), 4);
            double subtotalPVP = Utils.round(detail.getCantidad() * detail.getPrecioPvp(), 4);
            double descuento = Utils.round(Utils.round(subtotalLine * (document.getPorcDesc() / 100.0), 4), 4);
            double totalNeto = Utils.round(subtotalLine - descuento, 4);
            double descuentoProducto = Utils.round(Utils.round(totalNeto * (detail.getPorcDesc() / 100.0), 4), 4);
            // This subtraction is not rounded, unlike the other steps. The net value is stored
            // exactly as computed.
            totalNeto = totalNeto - descuentoProducto;
            double iva;
            double totalLine;
            double lineTaxableI;
            double lineTaxableII;

            // Lines with VAT add their net to the taxed subtotal (taxable II). Lines without VAT
            // add it to the zero-rate subtotal (taxable I) and carry no VAT.
            if (detail.AplicaIva()) {
                iva = Utils.round(totalNeto * (document.getPorcIva() / 100.0), 4);
                totalLine = Utils.round(totalNeto + iva, 4);
                lineTaxableII = totalNeto;
                lineTaxableI = 0;
            } else {
                totalLine = totalNeto;
                lineTaxableI = totalLine;
                iva = 0;
                lineTaxableII = 0;
            }

            detail.setSubTotalBruto(subtotalLine);
            detail.setSubTotalNeto(totalNeto);
            detail.setDescCliente(descuento);
            detail.setDescProducto(descuentoProducto);
            detail.setTotIva(iva);
            detail.setTotal(totalLine);
            documentDetailRules.updateDocumentDetail(detail);

            totalIva += iva;
            // The PVP total is built from the list price and is not reduced by any discount.
            // fillGlobalTotals compares it with the document total to show the margin.
            totalPVP += subtotalPVP;
            taxableII += lineTaxableII;
            totalDescCli += descuento;
            totalDescPro += descuentoProducto;
            taxableI += lineTaxableI;
            total += totalLine;
            subtotal += subtotalLine;
        }
        document.setSubtotalBruto(subtotal);
        document.setSubtotalNetoSinImp(taxableI);
        document.setSubtotalNeto(taxableII);
        document.setTotalDescCli(totalDescCli);
        document.setTotalDescPro(totalDescPro);
        document.setTotalIVA(totalIva);
        document.setTotal(total);
        document.setTotalPvp(totalPVP);
        documentRules.updateDocumento(document);
        System.out.println("document: " + documentRules.toString());

    }


    /**
     * Shows the stored document totals, each rounded to 2 places and formatted by the device
     * locale with exactly two decimals. The displayed discount is the client discount plus the
     * product discount.
     */
    private void fillGlobalTotals() {
        if (document != null) {
            NumberFormat f = NumberFormat.getInstance();
            f.setMinimumFractionDigits(2);
            f.setMaximumFractionDigits(2);

            textViewSubtotal.setText("$" + f.format(Utils.round(document.getSubtotalBruto(), 2)));
            double descuentoTotal = document.getTotalDescCli() + document.getTotalDescPro();
            textViewDiscount.setText("$" + f.format(Utils.round(descuentoTotal, 2)));
            textViewTaxableI.setText("$" + f.format(Utils.round(document.getSubtotalNetoSinImp(), 2)));
            textViewTaxableII.setText("$" + f.format(Utils.round(document.getSubtotalNeto(), 2)));
            textViewlIVA.setText("$" + f.format(Utils.round(document.getTotalIVA(), 2)));
            textViewTotal.setText("$" + f.format(Utils.round(document.getTotal(), 2)));
            double utilidad = 0.00;
            double porUtilidad = 0.00;
            double total = document.getTotal();
            double totalPVP = document.getTotalPvp();
            double subtotal = document.getSubtotalBruto();

            // The margin is computed only for a positive total, which avoids dividing by zero.
            // Example: PVP 25 and total 20 give 5, shown as 25%.
            if (total>0) {
                utilidad = Utils.round(totalPVP, 4) - Utils.round(total, 4);
                porUtilidad = (Utils.round(utilidad, 4) * 100) / Utils.round(total, 4);
            }
            textViewUtilitie.setText("(" + f.format(Utils.round(porUtilidad, 4)) + "%): $" + f.format(Utils.round(utilidad, 4)));

            buttonSaleObservation.setText(getString(R.string.title_observation)+ ": " + document.getObs());

            //Mostrar alerta si el total a crédito supera el cupo disponible
            if (document.getFormaPago() == 2 && calcQuota > 0 && document.getTotal() > calcQuota && !mReadOnly) {
                SnackbarManager.show(Snackbar.with(SaleActivity.this)
                        .text(HtmlCompat.fromHtml(String.format(getString(R.string.message_quota_exceeded), String.valueOf(calcQuota)), HtmlCompat.FROM_HTML_MODE_LEGACY))
                        .textColorResource(R.color.distrilogic_white)
                        .duration(5000)
                        .swipeToDismiss(false)
                        .type(SnackbarType.MULTI_LINE)
                        .colorResource(R.color.distrilogic_bittersweet_opacity)
                        .position(Snackbar.SnackbarPosition.BOTTOM));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(!mReadOnly) {
            try {
                if (documentDetailRules.getListDocumentDetail(document.getId()).size() > 0) {
                    SnackbarManager.show(Snackbar.with(SaleActivity.this)
                            .text(HtmlCompat.fromHtml(getString(R.string.message_without_save), HtmlCompat.FROM_HTML_MODE_LEGACY))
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
                                    snackbar.dismiss();
                                    documentRules.deleteDocumento(document);
                                    mActivity.finish();
                                }
                            }));
                } else {
                    documentRules.deleteDocumento(document);
                    mActivity.finish();
                }
            } catch (Exception e) {
                System.out.println("ERROR : " + e.getMessage() + " CAUSE:" + e.getCause());
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the GPS reading. Coordinates are copied onto the document only while tracking is
     * enabled; otherwise the settings alert is shown and the previous coordinates are kept.
     * Nothing is saved here, because the caller saves the document afterwards. The method returns
     * true in every case.
     */
    private boolean updateClientLocation() {
        gpsHelper.getLocation();
        if (gpsHelper.getIsGPSTrackingEnabled()) {
            document.setLatitud(gpsHelper.getLatitude());
            document.setLongitud(gpsHelper.getLongitude());
        } else {
            gpsHelper.showSettingsAlert();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the location updates started by GPSHelper before the activity is destroyed.
        gpsHelper.stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Loads a document's lines off the main thread. params[0] must be the Integer document id.
     * Cancellation or any error yields null, and loadOrderDetail ignores a null list.
     */
    private class OrderDetailAsyncTask extends AsyncTask<Object, String, List<DocumentoDetalle>> {

        @Override
        protected List<DocumentoDetalle> doInBackground(Object... params) {
            if (isCancelled())
                return null;
            try {
                Integer documentId = (Integer) params[0];
                return getListOrderDetail(documentId);
            } catch (Throwable ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoading();
        }

        @Override
        protected void onPostExecute(List<DocumentoDetalle> list) {
            super.onPostExecute(list);
            loadOrderDetail(list);
        }
    }

    private void displayLoading() {
    }
}
