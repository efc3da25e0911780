/*
 * A row widget for one product being returned under one reason, with buttons for quantity,
 * discount percentage and reason. At construction it loads the stored detail matching the
 * document, product and row reason, and seeds the buttons from it. Every edit goes through
 * setChanges. With a positive quantity, setChanges builds a DocumentoDetalle with computed
 * discount, subtotals, IVA and total and hands it to the detail rules to insert or update. With a
 * zero quantity it deletes the stored detail instead. After either path it reports the row
 * position to the registered listener. The reason list leaves out reasons already used by the
 * return details passed in.
 */
package com.norbenor.distrilogic.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.entities.DevolucionDetalle;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.Motivo;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.DevolucionesRules;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.MotivosRules;
import com.norbenor.distrilogic.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReturnProductReason extends LinearLayout {

    private Context mContext;

    /**
     * Row index handed back unchanged through OnItemClickListener.onUpdate.
     */
    private int mPosition;

    /**
     * The row's own return detail; it holds the edited quantity and discount between picker
     * callbacks.
     */
    private DevolucionDetalle mReturnReason;
    /**
     * Return details whose reasons are removed from this row's selectable reasons.
     */
    private List<DevolucionDetalle> mReturnsReason;

    /**
     * Currently selected reason; setChanges receives it as the old reason, so it must only be
     * replaced after setChanges runs.
     */
    private Motivo mReason;
    private List<Motivo> mReasons;

    /**
     * Stored detail found at construction; null means nothing is saved yet, and the discount and
     * reason sections are hidden.
     */
    private DocumentoDetalle mDocumentDetail;

    private Documento mDocument;
    private Producto mProduct;

    private DocumentDetailRules mDocumentDetailRules;
    private DevolucionesRules mReturnRules;
    private MotivosRules mReasonsRules;

    private TextView textViewProductLabelQuantity;
    private Button buttonProductQuantity;

    private ViewGroup layoutProductDiscount;
    private TextView textViewProductLabelDiscount;
    private Button buttonProductDiscount;

    private ViewGroup layoutProductReason;
    private TextView textViewProductLabelReason;
    private Button buttonProductReason;

    private MaterialDialog dialogReasons;
    private ListView listViewReasons;

    private BaseActivity mActivity;

    /**
     * Called after each save or delete triggered by an edit.
     */
    public interface OnItemClickListener {
        void onUpdate(int pos);
    }

    OnItemClickListener mItemClickListener;

    public ReturnProductReason(Context context, int position, Documento document, Producto product, DevolucionDetalle returnReason, List<DevolucionDetalle> returnsReason) {
        super(context);
        mContext = context;
        mPosition = position;
        mDocument = document;
        mProduct = product;
        mReturnReason = returnReason;
        mReturnsReason = returnsReason;
        // The context must be a BaseActivity or this cast throws ClassCastException; the pickers
        // need its support fragment manager.
        mActivity = (BaseActivity) mContext;

        // A fresh row gets motive id -1 so the detail lookup below still has an id to query with.
        if (mReturnReason == null) {
            mReturnReason = new DevolucionDetalle();
            mReturnReason.setMotID(-1);
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.return_products_item_reason, this, true);
        textViewProductLabelQuantity = (TextView) findViewById(R.id.textview_product_label_quantity);
        buttonProductQuantity = (Button) findViewById(R.id.button_product_quantity);
        layoutProductDiscount = (ViewGroup) findViewById(R.id.layout_product_discount);
        textViewProductLabelDiscount = (TextView) findViewById(R.id.textview_product_label_discount);
        buttonProductDiscount = (Button) findViewById(R.id.button_product_discount);
        layoutProductReason = (ViewGroup) findViewById(R.id.layout_product_reason);
        textViewProductLabelReason = (TextView) findViewById(R.id.textview_product_label_reason);
        buttonProductReason = (Button) findViewById(R.id.button_product_reason);

        mDocumentDetailRules = new DocumentDetailRules(mContext, document.getId());
        mReasonsRules = new MotivosRules(mContext);
        mReturnRules = new DevolucionesRules(mContext);

        // return reasons
        mReasons = mReasonsRules.getListMotivos(3);

        //validacion de motivos
        List<Motivo> listMotivos = new ArrayList<>();
        // A null list leaves every reason from getListMotivos(3) selectable.
        if (mReturnsReason != null) {
            // A reason used by several details is added more than once, but removeAll drops every
            // occurrence anyway. The collected objects are the same instances held in mReasons, so
            // removal does not depend on how Motivo defines equals.
            for (DevolucionDetalle detail : mReturnsReason) {
                for (Motivo mot : mReasons) {
                    if (detail.getMotID() == mot.getId()) {
                        listMotivos.add(mot);
                    }
                }
            }
        }
        // This mutates mReasons in place. The adapter below wraps this same list, so the dialog
        // and the position lookup in onItemClick stay in step.
        mReasons.removeAll(listMotivos);

        ArrayAdapter<Motivo> adapterReasonOrder = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mReasons);
        final View viewReasons = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
        listViewReasons = (ListView) viewReasons.findViewById(R.id.list);
        listViewReasons.setAdapter(adapterReasonOrder);
        // The dialog is built once and reused on every reason-button click.
        dialogReasons = new MaterialDialog.Builder(mContext)
                .title(R.string.title_reason)
                .negativeText(R.string.label_cancel)
                .negativeColorRes(R.color.distrilogic_sky)
                .customView(viewReasons, false)
                .build();

        mDocumentDetail = mDocumentDetailRules.getDocumentDetail(mDocument.getId(), mProduct.getId(), mReturnReason.getMotID());
        // Without a stored detail this falls back to the first remaining reason, so mReasons must
        // not be empty here or get(0) throws IndexOutOfBoundsException.
        mReason = mDocumentDetail != null ? mReasonsRules.getMotivo(mDocumentDetail.getMotivoId()) : mReasons.get(0);

        setControls();
    }

    private void setControls() {
        // Quantity starts from the stored detail, or 0 for an unsaved row.
        mReturnReason.setDetDocCantidad(mDocumentDetail != null ? mDocumentDetail.getCantidad() : 0);
        buttonProductQuantity.setText(Integer.toString(mReturnReason.getDetDocCantidad()));
        buttonProductQuantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole numbers from 0 to 9999 only; decimals and sign are hidden.
                NumberPickerBuilder pickerQuantity = new NumberPickerBuilder()
                        .setFragmentManager(mActivity.getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getResources().getString(R.string.title_quantity))
                        .setMinNumber(0)
                        .setMaxNumber(9999)
                        .setDecimalVisibility(View.INVISIBLE)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                            public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                                buttonProductQuantity.setText(Integer.toString((int) number));
                                mReturnReason.setDetDocCantidad((int) number);
                                // Passing null as the new reason saves under the current reason
                                // without changing it.
                                setChanges(mReturnReason, mReason,null);
                                System.out.println("Actualiza cambio botón cantidad");
                            }
                        });
                pickerQuantity.show();
            }
        });

        // Discount starts from the stored detail, or 0 for an unsaved row.
        mReturnReason.setDetDocProdDescuento((mDocumentDetail != null ? mDocumentDetail.getPorcDesc() : 0));
        buttonProductDiscount.setText(Double.toString(mReturnReason.getDetDocProdDescuento()) + "%");
        buttonProductDiscount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limited to 0 to 100. The decimal key is left visible, so fullNumber can be
                // fractional, for example 12.5.
                NumberPickerBuilder pickerDiscount = new NumberPickerBuilder()
                        .setFragmentManager(mActivity.getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setLabelText(mContext.getResources().getString(R.string.title_discount))
                        .setMinNumber(0)
                        .setMaxNumber(100)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                            @Override
                            public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                                buttonProductDiscount.setText(Double.toString(fullNumber) + "%");
                                mReturnReason.setDetDocProdDescuento(fullNumber);
                                setChanges(mReturnReason, mReason,null);
                                System.out.println("Actualiza cambio botón decuento");

                            }
                        });
                pickerDiscount.show();
            }
        });

        buttonProductReason.setText(mReason.getNombre().trim());
        buttonProductReason.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no remaining reasons, the click does nothing.
                if (mReasons.size() > 0) {
                    dialogReasons.show();
                    // The item listener is set again on each open, replacing the previous one, so
                    // it always refers to the current state.
                    listViewReasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Motivo MOT = mReasons.get(position);
                            buttonProductReason.setText(MOT.getNombre());
                            // The old reason goes to setChanges before mReason is updated. That
                            // way the saved detail keeps the old motive id, and MOT goes to
                            // insertOrUpdateReturn as the new one. If the quantity is 0, this
                            // instead deletes the detail stored under the old reason.
                            setChanges(mReturnReason, mReason, MOT);
                            mReason = MOT;
                            System.out.println("Actualiza cambio botón Motivo");
                            dialogReasons.dismiss();
                        }
                    });
                }
            }
        });

        // Only a row with a stored detail shows discount and reason; an unsaved row exposes only
        // quantity.
        if (mDocumentDetail != null) {
            layoutProductDiscount.setVisibility(View.VISIBLE);
            layoutProductReason.setVisibility(View.VISIBLE);
        } else {
            layoutProductDiscount.setVisibility(View.GONE);
            layoutProductReason.setVisibility(View.GONE);
        }
    }

    /**
     * The detail fields come from mProduct, mDocument and mReturnReason, so all three must be set.
     * The motivo argument selects the record; NewMotivo is null unless the reason is changing.
     */
    private void setChanges(DevolucionDetalle detail, Motivo motivo, Motivo NewMotivo) {
        // Only a positive quantity is saved; zero deletes the stored record.
        if (detail.getDetDocCantidad() > 0) {
            DocumentoDetalle doc = new DocumentoDetalle();
            doc.setNombre(mProduct.getNombre());
            doc.setDocumentoId(mDocument.getId());
            doc.setProductoId(mProduct.getId());
            doc.setPrecio(mProduct.getPrecioBase());
            doc.setCantidad(detail.getDetDocCantidad());
            doc.setAplicaIva(mProduct.AplicaIva());
            doc.setEsCombo(mProduct.EsCombo());

            doc.setPorcDesc(mReturnReason.getDetDocProdDescuento());
            doc.setDescCliente(0.0);
            //Descuento
            double descuentoProducto = mProduct.getPrecioBase() * detail.getDetDocCantidad() * (mReturnReason.getDetDocProdDescuento() / 100);
            doc.setDescProducto(Utils.round(descuentoProducto, 2));
            System.out.println("DESCUENTO:" + doc.getDescProducto());
            //Subtotal bruto
            double subTotalBruto = mProduct.getPrecioBase() * detail.getDetDocCantidad();
            doc.setSubTotalBruto(Utils.round(subTotalBruto, 2));
            //Subtotal neto
            double subTotalNeto = subTotalBruto - descuentoProducto;
            doc.setSubTotalNeto(Utils.round(subTotalNeto, 2));
            //IVA
            double iva = 0.0d;
            // Products without IVA store zero tax and iva stays 0, so the total equals the net
            // subtotal.
            if (doc.AplicaIva()) {
                iva = subTotalNeto * (mDocument.getPorcIva() / 100.0d);
                doc.setTotIva(Utils.round(iva, 2));
            } else
                doc.setTotIva(0.0);

            //Total
            double total = subTotalNeto + iva;
            doc.setTotal(Utils.round(total, 2));

            doc.setEsPromo(mProduct.EsPromo());
            doc.setProductoIdPadre(mProduct.getId());
            doc.setAplicaPromo(false);
            doc.setCodigoPro(mProduct.getCodigo());
            doc.setPrecioPvp(mProduct.getPrecioPvp());
            doc.setInCombo(false);
            doc.setSinStock(false);
            doc.setMotivoId(motivo.getId());
            // The timestamp uses the device's local time zone and default locale.
            doc.setFecha(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            // Whether this inserts or updates is decided by the rules, using the document, product
            // and reason ids plus NewMotivo.
            mDocumentDetailRules.insertOrUpdateReturn(doc, NewMotivo);
        } else {
            // The lookup uses the reason passed in, so a zero-quantity edit removes the record
            // stored under the row's current reason.
            DocumentoDetalle docDetale = mDocumentDetailRules.getDocumentDetail(mDocument.getId(), mProduct.getId(), motivo.getId());
            if (docDetale != null)
                mReturnRules.DeletePedidoDetalleByID(docDetale.getId());
        }
        // Without a registered listener, changes are still saved but nothing is notified.
        if (mItemClickListener != null) {
            mItemClickListener.onUpdate(mPosition);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
