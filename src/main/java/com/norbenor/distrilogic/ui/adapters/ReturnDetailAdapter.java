/*
 * Shows the detail lines of a return as swipeable rows, each giving one DevolucionDetalle's
 * product code, name, reason, quantity badge and money amounts to two decimals. The constructor
 * keeps the caller's list itself rather than a copy, so a trash tap removes the entry from that
 * list and then notifies the RecyclerView. A read-only adapter turns swiping off on every bind and
 * attaches no tap or trash handlers when holders are created. The same object supplies the theme's
 * list divider to a flexible divider decoration.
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
import com.norbenor.distrilogic.entities.DevolucionDetalle;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ReturnDetailAdapter extends RecyclerSwipeAdapter<ReturnDetailAdapter.DetailViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

    private Context mContext;
    private List<DevolucionDetalle> mListDetail;
    /**
     * Unboxed wherever it is read, so it must not be null; it is fixed at construction, which
     * keeps the handler choice made per holder in step with the swipe setting made per bind.
     */
    private Boolean mReadOnly;
    /**
     * Package-private and may stay null; each call site checks it before use.
     */
    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onRemove(View view, int position);
    }

    public ReturnDetailAdapter(Context context, List<DevolucionDetalle> listDetail, Boolean readOnly) {
        mContext = context;
        mListDetail = listDetail;
        mReadOnly = readOnly;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.return_item, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder holder, final int position) {
        final DevolucionDetalle detail = mListDetail.get(position);

        // A new formatter is built on each bind with exactly two decimals and the default locale's
        // separators, so 1234.5 shows as 1,234.50 in an English locale.
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        // Item Layout configuration
        holder.swipeLayoutProduct.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Set on every bind because holders are recycled; in read-only mode rows can never slide
        // open to reveal the trash button.
        holder.swipeLayoutProduct.setSwipeEnabled(!mReadOnly);

        holder.textViewProductCode.setText(detail.getProCodigo());
        // The name is trimmed and the reason gets a localized title prefix, so getProNombre must
        // return a non-null value.
        holder.textViewProductName.setText(detail.getProNombre().trim());
        holder.textViewProductReason.setText(mContext.getString(R.string.title_reason) + ": " + detail.getMotNombre());
        holder.textBadgeProduct.setIconAndText(R.mipmap.ic_product, Integer.toString(detail.getDetDocCantidad()));
        // Each amount is rounded to two places with Utils.round before formatting and shown after
        // a dollar sign.
        holder.textViewProductSubtotal.setText("$" + formatter.format(Utils.round(detail.getDetDocSubTotalBruto(), 2)));
        holder.textViewProductDiscount.setText("$" + formatter.format(Utils.round(detail.getDetDocProdDescuento(), 2)));
        holder.textViewProductIVA.setText("$" + formatter.format(Utils.round(detail.getDetDocTotIva(), 2)));
        holder.textViewProductTotal.setText("$" + formatter.format(Utils.round(detail.getDetDocTotal(), 2)));

        // Hands the row to the swipe library's item manager, which tracks open and closed state by
        // position so a recycled view does not keep another row's open state.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mListDetail.size();
    }

    /**
     * Every row uses the same SwipeLayout id, which the item manager uses to find the swipe view
     * inside each item.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe_product;
    }

    /**
     * Resolves the theme's android:listDivider drawable on each call; the TypedArray is recycled
     * right after reading because it is a pooled resource that must not be used afterwards.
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
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayoutProduct;
        TextView textViewProductName;
        TextView textViewProductCode;
        TextView textViewProductReason;
        TextBadge textBadgeProduct;
        TextView textViewProductSubtotal;
        TextView textViewProductDiscount;
        TextView textViewProductIVA;
        TextView textViewProductTotal;
        ImageButton buttonTrash;

        public DetailViewHolder(View itemView) {
            super(itemView);

            swipeLayoutProduct      = itemView.findViewById(R.id.swipe_product);
            textViewProductName     = itemView.findViewById(R.id.textview_product_name);
            textViewProductCode     = itemView.findViewById(R.id.textview_product_code);
            textViewProductReason   = itemView.findViewById(R.id.textview_product_reason);
            textBadgeProduct        = itemView.findViewById(R.id.numberbadge_product);
            textViewProductSubtotal = itemView.findViewById(R.id.textview_product_subtotal);
            textViewProductDiscount = itemView.findViewById(R.id.textview_product_discount);
            textViewProductIVA      = itemView.findViewById(R.id.textview_product_iva);
            textViewProductTotal    = itemView.findViewById(R.id.textview_product_total);

            buttonTrash             = itemView.findViewById(R.id.button_trash);

            // Handlers are attached once, at creation; in read-only mode taps on the row and the
            // trash button do nothing here.
            if (!mReadOnly) {
                // A tap on the row's front surface reports the holder's layout position to the
                // listener.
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
                        // The listener hears of the removal first, while the entry is still in the
                        // list at that position.
                        if (mItemClickListener != null) {
                            mItemClickListener.onRemove(view, getLayoutPosition());
                        }

                        mItemManger.removeShownLayouts(swipeLayoutProduct);
                        // The entry is removed from the caller's list, then the RecyclerView is
                        // told; the range change rebinds rows from that index on so their bound
                        // positions move down by one, e.g. removing index 1 of 4 leaves 3 items
                        // and rebinds from index 1.
                        mListDetail.remove(getLayoutPosition());
                        notifyItemRemoved(getLayoutPosition());
                        notifyItemRangeChanged(getLayoutPosition(), mListDetail.size());

                        // Closes any row still swiped open so none stays open over a shifted item.
                        mItemManger.closeAllItems();
                    }
                });
            }


        }
    }
}
