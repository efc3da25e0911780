/*
 * Lists Exhibidor names as single-line, clickable, selector-backed rows built from the platform
 * simple_list_item_1 layout. Each bind records its position in the holder and sets a click
 * listener that passes that position and the bound Exhibidor to the optional OnItemListener.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.entities.Exhibidor;

import java.util.List;

public class ExhibitorAdapter extends RecyclerView.Adapter<ExhibitorAdapter.ExhibitorViewHolder> {

    private List<Exhibidor>  mExhibidorList;
    OnItemListener mItemListener;

    public interface OnItemListener {
        void onClickItem(View view, int position, Object object);
    }

    public class ExhibitorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the position from the most recent bind, readable through getCurrentPosition.
         */
        private int mCurrentPosition;
        private TextView textViewName;

        public ExhibitorViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(android.R.id.text1);
        }

        public void onBind(int position) {
            this.mCurrentPosition = position;
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }
    }

    public ExhibitorAdapter(List<Exhibidor> exhibidorList){
        this.mExhibidorList = exhibidorList;
    }

    @Override
    public ExhibitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // Makes the row clickable and gives it the app's selector background, so the platform
        // layout shows press feedback.
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.distrilogic_item_selector);
        return new ExhibitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExhibitorViewHolder holder, int position) {
        holder.onBind( position );

        Exhibidor exhibidor = this.mExhibidorList.get(position);
        holder.textViewName.setText(exhibidor.getNombre());

        // The lambda captures the bind-time position and entry. A new listener is set on every
        // bind, replacing the one from the holder's earlier use.
        holder.itemView.setOnClickListener(view -> {
            if (mItemListener != null)
                mItemListener.onClickItem(view, position, exhibidor);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null list never throws here.
        return (mExhibidorList != null && mExhibidorList.size() > 0 ? mExhibidorList.size(): 0);
    }

    public void setOnItemListener(OnItemListener listener) { this.mItemListener = listener; }
}
