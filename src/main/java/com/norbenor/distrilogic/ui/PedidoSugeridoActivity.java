/*
 * Lets the user choose one of a client's earlier documents of a given type from a spinner, then
 * tick its product lines to add them to the document passed in. onCreate needs the intent extras
 * "cliente", "tipoDoc" and "documento". Each spinner selection reloads the chosen document's lines
 * and pre-ticks those whose product already appears in the passed document's items. It then
 * rebuilds the list adapter. Each toggle looks the product up for the client's price list group
 * and passes it to vDetalle.addItem with the line's quantity, or 0 when unticked.
 */
package com.norbenor.distrilogic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.utils.Utils;

import java.text.NumberFormat;
import java.util.List;

public class PedidoSugeridoActivity extends BaseActivity {
    private List<DocumentoDetalle> itemsVentaActiva;

    private Cliente cliente;
    private Documento documento;
    private NumberFormat numberFormat;
    private ListView listViewItemsPedido;
    private Spinner spinnerPedidos;
    /**
     * Detail rules for the document passed in. It is assigned only when the document list is
     * non-null, and that is the only branch that installs the callbacks that read it.
     */
    private DocumentDetailRules vDetalle;

    /**
     * Only 2 and 11 pick a title string; any other value leaves the title bar as it was.
     */
    private int tipoDoc = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_sugerido);

        listViewItemsPedido = (ListView) findViewById(R.id.listViewItemsPedido);
        spinnerPedidos = (Spinner) findViewById(R.id.spinnerPedidos);

        Bundle extras = getIntent().getExtras();
        cliente = (Cliente) extras.get("cliente");
        // Cast from the extras value and unboxed, so the extra must be an Integer.
        tipoDoc = (Integer) extras.get("tipoDoc");
        documento = (Documento) extras.get("documento");

        // Fixed to exactly two decimals in the default locale, e.g. 1234.5 becomes "1,234.50" in
        // an English locale.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        DocumentRules vDocument = new DocumentRules(PedidoSugeridoActivity.this);
        List<Documento> lstDocumentos = vDocument.getListDocumentos(tipoDoc, cliente.getId(), 4);

        // Only a null list closes the screen. An empty list still builds an empty spinner, so the
        // callbacks never run.
        if (lstDocumentos != null) {
            vDetalle = new DocumentDetailRules(this, documento.getId());
            itemsVentaActiva = vDetalle.getItems();

            spinnerPedidos.setAdapter(new PedidosAdapter(this, android.R.layout.simple_spinner_item, lstDocumentos));
            // The spinner reports its initial selection after the adapter is set, so the first
            // document's lines load without any user action.
            spinnerPedidos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Documento dDocumento = (Documento) adapterView.getItemAtPosition(i);
                    llenarItemsVenta(validaItemsEnVentaActiva(dDocumento.getId()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            if (tipoDoc == 2) {
                setTitleBar(getString(R.string.title_last_orders), false);
            } else if (tipoDoc == 11) {
                setTitleBar(getString(R.string.title_suggested_orders), false);
            }
            setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, cliente.getNombre()), false);

        } else {
            finish();
            // The toast still shows after finish because it is not tied to this activity's window.
            Toast.makeText(mActivity, getString(R.string.message_no_items), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh adapter over the given lines each time it is called, so ticks shown come only
     * from each line's isInVenta flag.
     */
    private void llenarItemsVenta(final List<DocumentoDetalle> lstPedidos) {
        System.out.println("total items:" + lstPedidos.size());
        ListAdapterPedidoDetalle adapter = new ListAdapterPedidoDetalle(this, R.layout.item_producto_venta_check, lstPedidos) {

            @Override
            public void onEntrada(Object entrada, View view) {
                View viewSelected = view.findViewById(R.id.view_selected);

                TextView tvItemNombreVentaCode = (TextView) view.findViewById(R.id.tvItemNombreVentaCode);
                TextView tvItemNombreVenta = (TextView) view.findViewById(R.id.tvItemNombreVenta);
                TextView tvItemCantVenta = (TextView) view.findViewById(R.id.tvItemCantVenta);
                TextView tvItemIva = (TextView) view.findViewById(R.id.tvItemIva);
                TextView tvItemTotal = (TextView) view.findViewById(R.id.tvItemTotal);
                final CheckBox cboCheckVenta = (CheckBox) view.findViewById(R.id.cboCheckVenta);

                if (entrada != null) {
                    final DocumentoDetalle pd = (DocumentoDetalle) entrada;
                    tvItemNombreVentaCode.setText(pd.getCodigoPro());
                    tvItemNombreVenta.setText(pd.getNombre());
                    tvItemCantVenta.setText("CANTIDAD: " + pd.getCantidad() + " items");
                    tvItemIva.setText("IVA: $" + numberFormat.format(Utils.round(pd.getTotIva(), 2)));
                    tvItemTotal.setText("TOTAL: $" + numberFormat.format(Utils.round(pd.getTotal(), 2)));

                    // Set on every bind, together with both branches of each visibility change
                    // below, because recycled rows keep the previous row's state.
                    cboCheckVenta.setChecked(pd.isInVenta());

                    if (cboCheckVenta.isChecked()) {
                        viewSelected.setVisibility(View.VISIBLE);
                    } else {
                        viewSelected.setVisibility(View.GONE);
                    }

                    // Combo lines hide their tax and total rows.
                    if (pd.EsCombo()) {
                        tvItemIva.setVisibility(View.GONE);
                        tvItemTotal.setVisibility(View.GONE);
                    } else {
                        tvItemIva.setVisibility(View.VISIBLE);
                        tvItemTotal.setVisibility(View.VISIBLE);
                    }

                    // Listeners are reassigned on every bind so a recycled row acts on its current
                    // line. The checkbox has already flipped itself when this runs, while a row
                    // tap flips it by hand and then takes the same update path.
                    cboCheckVenta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateChecked(pd, cboCheckVenta, viewSelected);
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cboCheckVenta.setChecked(!cboCheckVenta.isChecked());
                            updateChecked(pd, cboCheckVenta, viewSelected);
                        }
                    });
                }
            }

            private void updateChecked(DocumentoDetalle detalle, CheckBox chck, View viewSelected) {
                setChecked(detalle, chck.isChecked());
                if (chck.isChecked()) {
                    viewSelected.setVisibility(View.VISIBLE);
                } else {
                    viewSelected.setVisibility(View.GONE);
                }
            }
        };
        listViewItemsPedido.setAdapter(adapter);
    }


    /**
     * Marks the line, then sends the client-priced product to addItem with a quantity set by the
     * tick. For example, ticking a line with quantity 3 passes 3 and unticking passes 0. If the
     * product lookup returns null, only the line's flag changes.
     */
    private void setChecked(DocumentoDetalle detalle, boolean value) {
        detalle.setInVenta(value);
        ProductoRules rules = new ProductoRules(getApplicationContext());
        Producto producto = rules.getProducto(detalle.getProductoId(), cliente.getGrupoListaPrecio());
        if (producto != null) {
            producto.setCant(detalle.getCantidad());
            if (!value)
                producto.setCant(0);
            vDetalle.addItem(producto);
        }
    }

    /**
     * Loads the selected document's lines and pre-ticks those whose product id matches any item of
     * the active document, comparing every pair in a nested loop.
     */
    private List<DocumentoDetalle> validaItemsEnVentaActiva(int idDocument) {
        DocumentRules vDocument = new DocumentRules(PedidoSugeridoActivity.this, idDocument);
        List<DocumentoDetalle> lstItems = vDocument.getItemsVentasBD();

        for (DocumentoDetalle itemActiva : vDetalle.getItems()) {
            for (DocumentoDetalle item : lstItems) {
                // Compares against the active document's items as they are now. The break
                // marks only the first row per product, so a duplicate productoId later in
                // lstItems stays unmarked.
                if (itemActiva.getProductoId() == item.getProductoId()) {
                    item.setInVenta(true);
                    break;
                }
            }
        }

        return lstItems;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Uses one custom layout for both the closed spinner and its dropdown, showing the document
     * code, the reformatted date and the total. The total is hidden when it is 0 or less.
     */
    private class PedidosAdapter extends ArrayAdapter<Documento> {

        private List<Documento> lstDocumentos;

        public PedidosAdapter(@NonNull Context context, int resource, List<Documento> items) {
            super(context, resource, items);
            this.lstDocumentos = items;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_spinner, parent, false);
            }

            TextView tvTitulo = (TextView) convertView.findViewById(R.id.textViewTitulo);
            TextView tvSubTitulo = (TextView) convertView.findViewById(R.id.textViewSubTitulo);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.textViewInfo);

            tvTitulo.setText(lstDocumentos.get(position).getCodigo());
            tvSubTitulo.setText(Utils.changeDateFormat(lstDocumentos.get(position).getFecha()));

            // Both branches set visibility because recycled views may come from a row in the other
            // state.
            if (lstDocumentos.get(position).getTotal() > 0) {
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText("$" + numberFormat.format(Utils.round(lstDocumentos.get(position).getTotal(), 2)));
            } else {
                tvInfo.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Reuses the recycled view or inflates the check-row layout, then delegates binding to
     * onEntrada from the anonymous subclass in llenarItemsVenta.
     */
    private abstract class ListAdapterPedidoDetalle extends ArrayAdapter<DocumentoDetalle> {
        List<DocumentoDetalle> lstDocumentoDetalle = null;

        public ListAdapterPedidoDetalle(Context context, int resource, List<DocumentoDetalle> objects) {
            super(context, resource, objects);

            this.lstDocumentoDetalle = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_producto_venta_check, null);
            }

            onEntrada(lstDocumentoDetalle.get(position), convertView);

            return convertView;
        }

        public abstract void onEntrada(Object entrada, View view);
    }
}
