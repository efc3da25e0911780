/*
 * Lists products that can be returned against one document, showing codes, a dealer price with or
 * without VAT, the public price and stock, and under each product a stack of ReturnProductReason
 * views. On every bind it reads the stored return details for that document and product through
 * DevolucionesRules, adds one reason view per stored detail, and adds an empty one while fewer
 * details exist than return reasons. When a reason view reports an update, the adapter rebinds
 * that product row, which rebuilds its reason views from the stored data. The adapter also
 * provides the theme's list divider for a flexible divider decoration.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.entities.DevolucionDetalle;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.Motivo;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.DevolucionesRules;
import com.norbenor.distrilogic.rules.MotivosRules;
import com.norbenor.distrilogic.ui.widget.ReturnProductReason;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.text.NumberFormat;
import java.util.List;

public class ReturnProductsAdapter extends RecyclerView.Adapter<ReturnProductsAdapter.ProductViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

    private Context mContext;
    private List<Producto> mListProducts;
    /**
     * Loaded once in the constructor; its size caps how many reason views a product row shows.
     */
    private List<Motivo> mReasons;
    /**
     * Its VAT percent prices the rows and its id keys the lookup of stored return details.
     */
    private Documento mDocument;
    private DevolucionesRules mReturnRules;
    private MotivosRules mReasonsRules;

    public ReturnProductsAdapter(Context context, List<Producto> listProducts, final Documento document) {
        mContext = context;
        mListProducts = listProducts;
        mDocument = document;
        mReturnRules = new DevolucionesRules(mContext);
        mReasonsRules = new MotivosRules(mContext);
        // Reasons of type 3 (returns)
        mReasons = mReasonsRules.getListMotivos(3);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.return_products_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override public void onBindViewHolder(ProductViewHolder holder, int position) {
        Producto product = mListProducts.get(position);

        // At least two decimals are always shown, so 5 prints as 5.00.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);

        double pvd = 0;

        // Products that carry VAT get the base price raised by the document's VAT percent, e.g.
        // base 10.00 at 12 percent gives 10.00 × 112 / 100 = 11.20; others show the base price
        // rounded.
        if (product.AplicaIva())
            pvd = Utils.round(product.getPrecioBase() * (mDocument.getPorcIva() + 100.0) / 100.0, 2);
        else
            pvd = Utils.round(product.getPrecioBase(), 2);

        // Layout configuration
        holder.textViewProductCode.setText(product.getCodigo() + (!product.getCodigoSap().trim().isEmpty() ? " - " + product.getCodigoSap() : ""));
        holder.textViewProductName.setText(product.getNombre().trim());
        holder.textViewProductPvd.setText(mContext.getString(R.string.title_pvd) + ": $" + formatter.format(Utils.round(pvd, 2)));
        holder.textViewProductPvp.setText(mContext.getString(R.string.title_pvp) + ": $" + formatter.format(Utils.round(product.getPrecioPvp(), 2)));
        holder.textViewProductStock.setText(mContext.getString(R.string.title_stock) + " (" + product.getStock() + ")");

        // A recycled holder still has the reason views of its last product, so they are cleared
        // before new ones are added.
        holder.layoutAdd.removeAllViews();

        // Add views
        List<DevolucionDetalle> listReturnDetails = mReturnRules.getListDocumentoDetalleByDocumentoAndProduct(mDocument.getId(), product.getId());

        // With stored details, each gets its own reason view along with the full list, and the
        // marker view is shown; e.g. 2 details and 4 return reasons give 3 views, the last empty
        // for a new entry, while 4 details give just 4.
        if (listReturnDetails.size() > 0) {
            for (DevolucionDetalle returnDetail : listReturnDetails) {
                addReturn(holder.layoutAdd, position, product, returnDetail, listReturnDetails);
            }

            if (listReturnDetails.size() < mReasons.size()) {
                addReturn(holder.layoutAdd, position, product, null, listReturnDetails);
            }

            holder.viewSelected.setVisibility(View.VISIBLE);
        } else {
            // With no stored details there is a single empty reason view, no list is passed, and
            // the marker is hidden.
            addReturn(holder.layoutAdd, position, product, null, null);
            holder.viewSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a ReturnProductReason for the product and detail, where a null detail means an empty
     * entry, sizes it full width and content height, appends it and wires its update callback.
     */
    private void addReturn(final ViewGroup layout, int position, Producto product, DevolucionDetalle returnDetail, List<DevolucionDetalle> listReturnDetails) {
        System.out.println("- VIEW: " + layout.getChildCount());
        final ReturnProductReason productView = new ReturnProductReason(mContext, position, mDocument, product, returnDetail, listReturnDetails);
        productView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(productView);

        productView.setOnItemClickListener(new ReturnProductReason.OnItemClickListener() {
            @Override
            public void onUpdate(int position) {
                // Rebinding the row makes onBindViewHolder query the stored details again, so
                // added or removed entries show up.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListProducts.size();
    }

    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        int[] attrs = new int[] {android.R.attr.listDivider};

        TypedArray a = mContext.obtainStyledAttributes(attrs);
        Drawable divider = a.getDrawable(0);
        a.recycle();

        return divider;
    }

    /**
     * Static holder that only caches the row's views; all content is set in onBindViewHolder.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        private View viewSelected;
        private ImageView imageViewProduct;
        private TextView textViewProductCode;
        private TextView textViewProductName;
        private TextView textViewProductPvd;
        private TextView textViewProductPvp;
        private TextView textViewProductStock;
        private ViewGroup layoutAdd;

        public ProductViewHolder(View itemView) {
            super(itemView);

            viewSelected = itemView.findViewById(R.id.view_selected);
            textViewProductCode = itemView.findViewById(R.id.textview_product_code);
            textViewProductName = itemView.findViewById(R.id.textview_product_name);
            imageViewProduct = itemView.findViewById(R.id.imageview_product);
            textViewProductPvd = itemView.findViewById(R.id.textview_product_pvd);
            textViewProductPvp = itemView.findViewById(R.id.textview_product_pvp);
            textViewProductStock = itemView.findViewById(R.id.textview_product_stock);
            layoutAdd = itemView.findViewById(R.id.layout_product_add);

        }
    }
}
