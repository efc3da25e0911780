/*
 * Shows the lines of a sale document as swipeable rows with product name, code, quantity badge and
 * two-decimal money amounts, where the discount shown is the sum of the client and product
 * discounts. The constructor keeps the caller's list itself, so a trash tap removes the entry from
 * that list, updates the RecyclerView and only then tells the listener which position went away. A
 * read-only adapter disables swiping on every bind and attaches no tap or trash handlers when
 * holders are created. The adapter also supplies the theme's list divider to a flexible divider
 * decoration.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.TextBadge;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SaleDetailAdapter extends RecyclerSwipeAdapter<SaleDetailAdapter.OrderDetailViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

    private Context mContext;
    private List<DocumentoDetalle> mListOrderDetail;
    /**
     * Unboxed wherever it is read, so it must not be null; being fixed at construction keeps the
     * handler choice per holder consistent with the swipe setting per bind.
     */
    private Boolean mReadOnly;
    /**
     * Package-private and may stay null; each use checks it first.
     */
    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onRemove(View view, int position);
    }

    public SaleDetailAdapter(Context context, List<DocumentoDetalle> listOrderDetail, Boolean readOnly) {
        mContext = context;
        mListOrderDetail = listOrderDetail;
        mReadOnly = readOnly;
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sale_item, parent, false);
        return new OrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderDetailViewHolder holder, final int position) {
        final DocumentoDetalle orderDetail = mListOrderDetail.get(position);

        // A new formatter per bind, fixed at two decimals with the default locale's separators.
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // Client and product discounts are added first and the sum is rounded once, e.g. 1.25 and
        // 0.50 show as a single $1.75.
        double totalDiscount = orderDetail.getDescCliente() + orderDetail.getDescProducto();

        // Item Layout configuration
        holder.swipeLayoutProduct.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Set on each bind because holders are recycled; read-only rows never slide open to the
        // trash button.
        holder.swipeLayoutProduct.setSwipeEnabled(!mReadOnly);

        holder.textViewProductName.setText(orderDetail.getNombre());
        holder.textViewProductCode.setText(orderDetail.getCodigoPro());
        holder.textBadgeProduct.setIconAndText(R.mipmap.ic_product, Integer.toString(orderDetail.getCantidad()));
        holder.textViewProductSubtotal.setText("$" + formatter.format(Utils.round(orderDetail.getSubTotalBruto(), 2)));
        holder.textViewProductDiscount.setText("$" + formatter.format(Utils.round(totalDiscount, 2)));
        holder.textViewProductIVA.setText("$" + formatter.format(Utils.round(orderDetail.getTotIva(), 2)));
        holder.textViewProductTotal.setText("$" + formatter.format(Utils.round(orderDetail.getTotal(), 2)));

        // Lets the swipe library's item manager track this row's open state by position, so a
        // recycled view does not keep another row's open state.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mListOrderDetail.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The same SwipeLayout id for every row, used by the item manager to find the swipe view
        // in each item.
        return R.id.swipe_product;
    }

    /**
     * Reads the theme's android:listDivider on each call and recycles the pooled TypedArray
     * straight after, since it must not be touched once recycled.
     */
    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        int[] attrs = new int[] {android.R.attr.listDivider};

        TypedArray a = mContext.obtainStyledAttributes(attrs);
        Drawable divider = a.getDrawable(0);
        a.recycle();

        return divider;
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Non-static so its handlers can reach the adapter's list, listener, read-only flag and swipe
     * item manager.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayoutProduct;
        TextView textViewProductName;
        TextView textViewProductCode;
        TextBadge textBadgeProduct;
        TextView textViewProductSubtotal;
        TextView textViewProductDiscount;
        TextView textViewProductIVA;
        TextView textViewProductTotal;
        ImageButton buttonTrash;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);

            swipeLayoutProduct      = itemView.findViewById(R.id.swipe_product);

            textViewProductName     = itemView.findViewById(R.id.textview_product_name);
            textViewProductCode     = itemView.findViewById(R.id.textview_product_code);
            textBadgeProduct        = itemView.findViewById(R.id.numberbadge_product);
            textViewProductSubtotal = itemView.findViewById(R.id.textview_product_subtotal);
            textViewProductDiscount = itemView.findViewById(R.id.textview_product_discount);
            textViewProductIVA      = itemView.findViewById(R.id.textview_product_iva);
            textViewProductTotal    = itemView.findViewById(R.id.textview_product_total);

            buttonTrash             = itemView.findViewById(R.id.button_trash);

            // Handlers are attached only at creation; in read-only mode taps on the row and trash
            // button do nothing here.
            if (!mReadOnly) {
                // A tap on the front surface reports the holder's layout position to the listener.
                swipeLayoutProduct.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onClick(view, getLayoutPosition());
                        }
                    }
                });

                buttonTrash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row already removed (still animating out) has no adapter position
                        // and removes nothing.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Drops this row's swipe layout from the manager's record of open layouts
                        // before the list changes.
                        mItemManger.removeShownLayouts(swipeLayoutProduct);
                        // Removes from the caller's list itself, then notifies; the range change
                        // rebinds rows from the removed index on so their positions stay in step,
                        // e.g. removing index 2 of 5 leaves 4 and rebinds from index 2.
                        mListOrderDetail.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mListOrderDetail.size());

                        // Closes any other rows still open so none stays open over a shifted item.
                        mItemManger.closeAllItems();

                        // The listener is told last, with the position taken before removal, so it
                        // sees the list already shortened.
                        if (mItemClickListener != null) {
                            mItemClickListener.onRemove(view, position);
                        }
                    }
                });
            }
        }
    }
}
