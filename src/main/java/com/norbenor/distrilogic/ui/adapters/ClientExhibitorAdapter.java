/*
 * Binds a list of ClienteExhibidor records to swipeable RecyclerView rows, resolving each record's
 * Exhibidor by id through ExhibidorRules to show its name, along with the record's observation and
 * quantity. Row buttons report quantity, comment and remove actions to an optional OnItemListener.
 * The remove button also deletes the record from the adapter's list, which is the same list object
 * the caller passed in. The swipe library's item manager (mItemManger) tracks open rows and is
 * asked to close them around these actions.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Exhibidor;
import com.norbenor.distrilogic.rules.ExhibidorRules;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

public class ClientExhibitorAdapter extends RecyclerSwipeAdapter<ClientExhibitorAdapter.ExhibitorViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

    private Context mContext;

    /**
     * Kept by reference, not copied, so removals made by the trash button also change the caller's
     * list.
     */
    private List<ClienteExhibidor> mListClientExhibitor;
    /**
     * Optional; every click handler checks it for null, so rows work with no listener set.
     */
    OnItemListener mItemListener;
    /**
     * Used during binding to turn each record's exhibidor id into an Exhibidor.
     */
    private ExhibidorRules exhibidorRules;

    public ClientExhibitorAdapter(Context mContext, List<ClienteExhibidor> mListClientExhibitor) {
        this.mContext = mContext;
        this.mListClientExhibitor = mListClientExhibitor;
        this.exhibidorRules = new ExhibidorRules(mContext);
    }

    @Override
    public ExhibitorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // layout must contain the swipe_exhibitor SwipeLayout and every id read in
        // ExhibitorViewHolder.
        View view = inflater.inflate(R.layout.exhibitors_item, viewGroup, false);

        return new ExhibitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExhibitorViewHolder holder, int position) {
        ClienteExhibidor clienteExhibidor = mListClientExhibitor.get(position);
        // The lookup runs on every bind, including rebinds while scrolling, and its result is used
        // without a null check, so each record's id must match an existing Exhibidor.
        Exhibidor exhibidor = exhibidorRules.getExhibidorPorID(clienteExhibidor.getExhibidor());

        holder.textviewExhibitorName.setText(exhibidor.getNombre());

        // Both branches set visibility because recycled holders keep the state of their previous
        // row; the observation must be non-null for isEmpty to work.
        if (clienteExhibidor.getObservacion().isEmpty())
            holder.textviewExhibitorObservation.setVisibility(View.GONE);
        else {
            holder.textviewExhibitorObservation.setVisibility(View.VISIBLE);
            holder.textviewExhibitorObservation.setText(clienteExhibidor.getObservacion());
        }

        holder.buttonExhibitorQuantity.setText(Integer.toString(clienteExhibidor.getCantidad()));

        // Registers the row with the swipe item manager for this position so its open state is
        // tracked as holders are recycled.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mListClientExhibitor.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Same id for every position; the item manager uses it to find the SwipeLayout inside each
        // row.
        return R.id.swipe_exhibitor;
    }

    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        // Reads the theme's list divider on each call; index 0 is the only requested attribute,
        // and the TypedArray is recycled right after reading it.
        int[] attrs = new int[] { android.R.attr.listDivider };
        TypedArray a = mContext.obtainStyledAttributes(attrs);
        Drawable divider = a.getDrawable(0);
        a.recycle();

        return divider;
    }

    public void setOnItemListener(OnItemListener mItemListener) {
        this.mItemListener = mItemListener;
    }

    /**
     * Each callback gets the clicked view, the holder's layout position at click time and the
     * record at that position.
     */
    public interface OnItemListener {

        void onQuantity(View view, int position, ClienteExhibidor clientExhibitor);
        void onRemove(View view, int position, ClienteExhibidor clientExhibitor);
        void onComment(View view, int position, ClienteExhibidor clientExhibitor);

    }

    public class ExhibitorViewHolder extends RecyclerView.ViewHolder {

        private SwipeLayout swipeExhibitor;
        private ImageView imageviewExhibitor;
        private TextView textviewExhibitorName;
        private TextView textviewExhibitorObservation;
        private TextView textviewExhibitorLabelQuantity;
        private Button buttonExhibitorQuantity;
        private ImageButton buttonExhibitorComment;
        private ImageButton buttonTrash;

        public ExhibitorViewHolder(View itemView) {
            super(itemView);

            swipeExhibitor = (SwipeLayout) itemView.findViewById(R.id.swipe_exhibitor);
            imageviewExhibitor = (ImageView) itemView.findViewById(R.id.imageview_exhibitor);
            textviewExhibitorName = (TextView) itemView.findViewById(R.id.textview_exhibitor_name);
            textviewExhibitorObservation = (TextView) itemView.findViewById(R.id.textview_exhibitor_observation);
            textviewExhibitorLabelQuantity = (TextView) itemView.findViewById(R.id.textview_exhibitor_label_quantity);
            buttonExhibitorQuantity = (Button) itemView.findViewById(R.id.button_exhibitor_quantity);
            buttonExhibitorComment = (ImageButton) itemView.findViewById(R.id.button_exhibitor_comment);
            buttonTrash = (ImageButton) itemView.findViewById(R.id.button_trash);

            // Closes any open swipe rows before forwarding the quantity tap.
            buttonExhibitorQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemManger.closeAllItems();
                    if (mItemListener != null)
                        mItemListener.onQuantity(view, getLayoutPosition(), mListClientExhibitor.get(getLayoutPosition()));
                }
            });

            buttonTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before removal, so it still sees the record in the list at
                    // that position.
                    if (mItemListener != null)
                        mItemListener.onRemove(view, getLayoutPosition(), mListClientExhibitor.get(getLayoutPosition()));

                    // The order matters: the swipe layout leaves the manager's shown set, the
                    // record is removed from the shared list, and RecyclerView is told of the
                    // removal and of a changed range so later rows rebind with shifted positions.
                    // For example, removing position 1 of 4 leaves 3 records and rebinds from
                    // position 1 on.
                    mItemManger.removeShownLayouts(swipeExhibitor);
                    mListClientExhibitor.remove(getLayoutPosition());
                    notifyItemRemoved(getLayoutPosition());
                    notifyItemRangeChanged(getLayoutPosition(), mListClientExhibitor.size());
                    mItemManger.closeAllItems();
                }
            });

            // Like the quantity button, open rows are closed before the listener hears of the
            // comment tap.
            buttonExhibitorComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemManger.closeAllItems();
                    if (mItemListener != null)
                        mItemListener.onComment(view, getLayoutPosition(), mListClientExhibitor.get(getLayoutPosition()));
                }
            });

        }

    }

}
