/*
 * Shows and edits the return document (document type 3) of one client. onCreate takes the document
 * from the "document" extra, or else finds or creates a pending type-3 document for the client. It
 * marks the document read-only when it is synchronized with state 3. onResume refreshes the totals
 * and reloads the detail rows from DevolucionesRules into the list that ReturnDetailAdapter
 * displays, so rows added in ReturnProductsActivity appear when this screen returns. Saving stores
 * the GPS position and state 3, while leaving by back without saving deletes an editable document.
 */
package com.norbenor.distrilogic.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.DevolucionDetalle;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DevolucionesRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.ui.adapters.ReturnDetailAdapter;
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

public class ReturnActivity extends BaseActivity {

    // region Controls
    private ReturnDetailAdapter returnDetailAdapter;

    /**
     * The rules objects are built in onCreate with mActivity and are used for every database read
     * and write on this screen.
     */
    private AgentRules mAgentRules;
    private ClientRules mClientRules;
    private DocumentDetailRules mDocumentDetailRules;
    private DocumentRules mDocumentRules;
    private DevolucionesRules mReturnRules;

    // Layout
    private ViewGroup layoutTop, layoutDetailHeader, layoutAddProduct;

    // Detail
    private RecyclerView recyclerViewDetail;
    /**
     * Created once in setControls and handed to ReturnDetailAdapter by reference, so it is only
     * cleared and refilled in place, never replaced.
     */
    private List<DevolucionDetalle> mListDetail;
    private TextView textViewItems, textViewLabelSubtotal, textViewSubtotal, textViewLabelDiscount, textViewDiscount, textViewLabelTaxablei, textViewTaxableI,
            textViewLabelTaxableii, textViewTaxableII, textViewLabelIva, textViewIVA, textViewLabelTotal, textViewTotal;
    // endregion

    // region Global
    private Cliente mClient;
    private Agente mUser;
    private Documento mDocument;
    /**
     * True only for a recovered document that is synchronized (1) and in state 3. It hides the
     * save menu and layoutTop, makes the adapter read-only and makes back a plain close.
     */
    private Boolean mReadOnly;
    // endregion

    private Documento mDocumentRecovered;

    //Gps Tracker
    private GPSHelper gpsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_main);

        gpsHelper = new GPSHelper(this);

        try {
            // Any exception from the check is only printed, and the location lookup below still
            // runs.
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so getLocation below runs whether or not the
                // permission has been granted yet.
                ActivityCompat.requestPermissions(this,  new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 101);
                // requestings permission.
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        gpsHelper.getLocation();

        // The extras and the "client" extra must be present, because mClient is dereferenced below
        // and again in setControls.
        Bundle extras = getIntent().getExtras();
        // Fix client info
        mClient = (Cliente) extras.get("client");
        // Fix document
        mDocumentRecovered = (Documento) extras.get("document");

        mAgentRules = new AgentRules(mActivity);
        mDocumentRules = new DocumentRules(mActivity);
        mDocumentDetailRules = new DocumentDetailRules(mActivity);
        mReturnRules = new DevolucionesRules(mActivity);
        mClientRules = new ClientRules(mActivity);
        // The agent id comes from the "preferenceUser" preference, and mUser is only needed when a
        // new pending document has to be created.
        mUser = mAgentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser"));

        mReadOnly = false;
        // Without a recovered document, an existing type-3 document of this client is reused
        // first. Only when none exists is a pending one created with the client, mUser.getIdDis()
        // and the agent id.
        if (mDocumentRecovered == null) {
            // Document type 3: return
            mDocument = mDocumentRules.getDocumentoPorClienteYTipoDocumento(mClient.getId(), 3);
            if (mDocument == null) {
                mDocument = mDocumentRules.getDocumentoPendiente(3, mClient, mUser.getIdDis(), mUser.getId());
            }
        } else {
            mDocument = mDocumentRecovered;
            // State 3 is the state that saving sets in onOptionsItemSelected, so a saved return
            // that has been synchronized opens read-only.
            if (mDocument.getSincronizado() == 1 && mDocument.getEstado() == 3) {
                mReadOnly = true;
            }
        }

        layoutTop = (ViewGroup) findViewById(R.id.layout_top);
        layoutAddProduct = (ViewGroup) findViewById(R.id.layout_add_product);
        layoutDetailHeader = (ViewGroup) findViewById(R.id.layout_detail_header);

        textViewItems = (TextView) layoutDetailHeader.findViewById(R.id.textview_product_items);
        recyclerViewDetail = (RecyclerView) findViewById(R.id.recyclerview_detail);

        textViewLabelSubtotal = (TextView) findViewById(R.id.textview_label_subtotal);
        textViewSubtotal = (TextView) findViewById(R.id.textview_subtotal);
        textViewLabelDiscount = (TextView) findViewById(R.id.textview_label_discount);
        textViewDiscount = (TextView) findViewById(R.id.textview_discount);
        textViewLabelTaxablei = (TextView) findViewById(R.id.textview_label_taxablei);
        textViewTaxableI = (TextView) findViewById(R.id.textview_taxablei);
        textViewLabelTaxableii = (TextView) findViewById(R.id.textview_label_taxableii);
        textViewTaxableII = (TextView) findViewById(R.id.textview_taxableii);
        textViewLabelIva = (TextView) findViewById(R.id.textview_label_iva);
        textViewIVA = (TextView) findViewById(R.id.textview_iva);
        textViewLabelTotal = (TextView) findViewById(R.id.textview_label_total);
        textViewTotal = (TextView) findViewById(R.id.textview_total);

        // Must run after the views above are found, because it wires listeners and edits the label
        // texts.
        setControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("On Resume");
        // Totals are computed here, but fillControls then resets them to "$0.00". They only come
        // back through loadDetail when the document has rows.
        fillGlobalTotals(mDocument);
        fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The save menu is inflated only for editable documents, so onOptionsItemSelected never
        // sees the save action in read-only mode.
        if (!mReadOnly) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_save, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_action_save) {
            // Update Order Location
            updateClientLocation();
            // Continue
            if (mDocumentDetailRules.getListDocumentDetail(mDocument.getId()).size() > 0) {
                // Finish order
                mDocument.setEstado(3);
                // Saving needs at least one detail row. The latitude and longitude that
                // updateClientLocation set on mDocument are persisted together with state 3 here.
                // With no rows, control falls through to super and the document stays pending.
                mDocumentRules.updateDocumento(mDocument);
                // Close Order
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For an editable document, back never just closes. With rows, the snackbar asks first,
        // and only its OK action deletes the document and finishes; if it times out, the screen
        // stays open. Without rows, the document is deleted at once.
        if (!mReadOnly) {
            try {
                if (mDocumentDetailRules.getListDocumentDetail(mDocument.getId()).size() > 0) {
                    SnackbarManager.show(
                            Snackbar.with(this)
                                    .text(HtmlCompat.fromHtml(getString(R.string.message_without_save),HtmlCompat.FROM_HTML_MODE_LEGACY))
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
                                            // Dismiss
                                            snackbar.dismiss();
                                            // Remove document
                                            mDocumentRules.deleteDocumento(mDocument);
                                            // Close window
                                            mActivity.finish();
                                        }
                                    })
                    );
                } else {
                    // Remove document
                    mDocumentRules.deleteDocumento(mDocument);
                    // Close activity
                    this.mActivity.finish();
                }
            } catch (Exception ex) {
                // On any failure the message is only printed and the activity stays open.
                System.out.println("ERROR : " + ex.getMessage() + " " + "CAUSE:" + ex.getCause());
            }
        } else {
            // Read-only documents are never deleted on back.
            super.onBackPressed();
        }
    }

    // region Layout

    private void setControls() {
        setTitleBar(getString(R.string.menu_action_remove_product), false);
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, mClient.getNombre()), false);

        // Add action
        layoutAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "idProduct" extra is passed, so the products screen opens with an empty
                // search box.
                Intent newActivity;
                newActivity = new Intent(getApplicationContext(), ReturnProductsActivity.class);
                newActivity.putExtra("client", mClient);
                newActivity.putExtra("document", mDocument);
                startActivity(newActivity);
            }
        });

        // Detail
        // Adapter
        mListDetail = new ArrayList<>();
        // mReadOnly is passed to the adapter so that rows of a read-only document are shown
        // without editing.
        returnDetailAdapter = new ReturnDetailAdapter(mActivity, mListDetail, mReadOnly);
        // Single mode lets only one swipe row be open at a time.
        returnDetailAdapter.setMode(Attributes.Mode.Single);
        recyclerViewDetail.setAdapter(returnDetailAdapter);
        recyclerViewDetail.setHasFixedSize(true);
        recyclerViewDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter also provides the divider drawables.
        recyclerViewDetail.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawableProvider(returnDetailAdapter).build());
        recyclerViewDetail.setItemAnimator(new FadeInLeftAnimator());
        recyclerViewDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state closes an open swipe row.
                returnDetailAdapter.mItemManger.closeAllItems();
            }
        });

        //Labels
        DecimalFormat formatter = new DecimalFormat("#.#");
        // These suffixes are appended to the layout texts, which is correct only because
        // setControls runs once, from onCreate.
        textViewLabelSubtotal.setText(textViewLabelSubtotal.getText() + ":");
        textViewLabelDiscount.setText(textViewLabelDiscount.getText() + ":");

        textViewLabelTaxablei.setText(textViewLabelTaxablei.getText() + " " + "0" + "%" + ":");
        // With the "#.#" pattern a percentage of 13.0 is shown as "13" and 12.5 as "12.5", so the
        // label reads "<label> 13%:". The first taxable label is always fixed at 0%.
        textViewLabelTaxableii.setText(textViewLabelTaxableii.getText() + " " + formatter.format(mClient.getPorcentajeIVA()) + "%" + ":");
        textViewLabelIva.setText(textViewLabelIva.getText() + " " + formatter.format(mClient.getPorcentajeIVA()) + "%" + ":");
        textViewLabelTotal.setText(textViewLabelTotal.getText() + ":");

        if (mReadOnly) {
            // In read-only mode layoutTop is hidden.
            layoutTop.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every amount to "$0.00" and clears the item count before reloading. A document
     * without rows keeps these zeros, because loadDetail refreshes totals only when rows exist.
     */
    private void fillControls() {
        // Global
        textViewSubtotal.setText("$0.00");
        textViewDiscount.setText("$0.00");
        textViewTaxableI.setText("$0.00");
        textViewTaxableII.setText("$0.00");
        textViewIVA.setText("$0.00");
        textViewTotal.setText("$0.00");

        //Items
        textViewItems.setText("");
        //Detail
        loadItemsDetail(mDocument.getId());
    }

    // endregion

    // region Data

    private void loadItemsDetail(Integer idDocument) {
        // Clears the shared list and notifies the adapter first, so the old rows disappear even if
        // the query below returns nothing.
        mListDetail.clear();
        returnDetailAdapter.notifyDataSetChanged();
        List<DevolucionDetalle> listDetail = getListDetail(idDocument);
        loadDetail(listDetail);
    }

    private List<DevolucionDetalle> getListDetail(int idDocument) {
        // Detail rows are read through DevolucionesRules by document id. Save and back check rows
        // through DocumentDetailRules instead.
        return mReturnRules.getListDocumentoDetalleByDocumento(idDocument);
    }

    /**
     * The click listener is installed only when there are rows, and each reload replaces it.
     */
    private void loadDetail(List<DevolucionDetalle> listDetail) {
        mListDetail.clear();
        returnDetailAdapter.notifyDataSetChanged();
        if (listDetail.size() > 0) {
            mListDetail.addAll(listDetail);
            returnDetailAdapter.notifyDataSetChanged();
            returnDetailAdapter.setOnItemClickListener(new ReturnDetailAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // A row click opens the products screen with the row's product code as
                    // "idProduct", so that screen's search starts from that product.
                    Intent newActivity = new Intent(getApplicationContext(), ReturnProductsActivity.class);
                    newActivity.putExtra("client", mClient);
                    newActivity.putExtra("document", mDocument);
                    newActivity.putExtra("idProduct", mListDetail.get(position).getProCodigo());
                    startActivity(newActivity);
                }

                @Override
                public void onRemove(View view, int position) {
                    // The adapter drops the row from mListDetail after this call, so the count
                    // shown is one less than the list holds here.
                    mReturnRules.DeletePedidoDetalleByID(mListDetail.get(position).getDetDocId());
                    textViewItems.setText(getResources().getQuantityString(R.plurals.quantity_items, mListDetail.size() - 1, mListDetail.size() - 1));
                    // Totals are recomputed from the rules layer, so they drop by the deleted
                    // row's amounts.
                    fillGlobalTotals(mDocument);
                }
            });

            // Items
            textViewItems.setText(getResources().getQuantityString(R.plurals.quantity_items, listDetail.size(), listDetail.size()));
            // Fix Total
            fillGlobalTotals(mDocument);
        }
    }

    /**
     * Asks DocumentRules to update the document's totals, then shows each amount rounded to two
     * decimals with a "$" prefix.
     */
    private void fillGlobalTotals(Documento document) {
        mDocumentRules.ActualizarTotales(document);

        // This is a locale number format with at least two fraction digits, so 1234.5 shows as
        // "1,234.50" in an English locale.
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMinimumFractionDigits(2);

        double subTotal = Utils.round(document.getSubtotalBruto(), 2);
        textViewSubtotal.setText("$" + formatter.format(subTotal));
        // The discount is the client discount plus the product discount. For example, 1.5 + 2.25
        // shows as "$3.75".
        double totalDescuento = Utils.round(document.getTotalDescCli() + document.getTotalDescPro(), 2);
        textViewDiscount.setText("$" + formatter.format(Utils.round(totalDescuento, 2)));
        // The first taxable line shows getSubtotalNetoSinImp() and the second shows
        // getSubtotalNeto().
        double totalGravada1 = Utils.round(document.getSubtotalNetoSinImp(), 2);
        textViewTaxableI.setText("$" + formatter.format(totalGravada1));
        double totalGravada2 = Utils.round(document.getSubtotalNeto(), 2);
        textViewTaxableII.setText("$" + formatter.format(totalGravada2));

        double totalIva = Utils.round(document.getTotalIVA(), 2);
        textViewIVA.setText("$" + formatter.format(totalIva));
        double total = Utils.round(document.getTotal(), 2);
        textViewTotal.setText("$" + formatter.format(total));
    }
    //endregion

    // region Helper

    private boolean updateClientLocation() {
        // Refreshes the position, then copies the latitude and longitude into mDocument only while
        // tracking is enabled. Otherwise it shows the settings alert, and the save goes on without
        // coordinates. The method always returns true.
        gpsHelper.getLocation();
        if (gpsHelper.getIsGPSTrackingEnabled()) {
            mDocument.setLatitud(gpsHelper.getLatitude());
            mDocument.setLongitud(gpsHelper.getLongitude());
        } else {
            gpsHelper.showSettingsAlert();
        }
        return true;
    }
    // endregion

    @Override
    protected void onDestroy() {
        // GPS updates are stopped before the activity is destroyed.
        gpsHelper.stopUsingGPS();
        super.onDestroy();
    }
}
