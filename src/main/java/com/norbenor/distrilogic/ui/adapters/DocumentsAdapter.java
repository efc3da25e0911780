/*
 * Shows one RecyclerView list that mixes section headers with client, document and exhibitor rows,
 * and also supplies the divider drawable, margins and visibility for that list. Each list entry's
 * Java type decides how it is drawn: Integer codes become title rows, while Cliente, Documento and
 * ClienteExhibidor entries fill the same swipeable row layout. Every bind first resets the row,
 * then sets the name, date, total, status badges and a sync icon for that entry. The divider
 * callbacks read the same list, so a header gets no divider above it and a full-width one below
 * it. Row taps and trash presses go to the registered OnItemListener.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.MotivosRules;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class DocumentsAdapter extends RecyclerSwipeAdapter<DocumentsAdapter.DocumentViewHolder> implements FlexibleDividerDecoration.DrawableProvider, HorizontalDividerItemDecoration.MarginProvider, FlexibleDividerDecoration.VisibilityProvider {

    /**
     * Used for resources and animations, and to build the two rule helpers.
     */
    private Context mContext;
    /**
     * Entries are drawn in order, and each is expected to be an Integer header code, a Cliente, a
     * Documento or a ClienteExhibidor. An entry of any other type only gets the reset state. The
     * caller's list object is kept, not copied, so any later change to it must be followed by a
     * notify call.
     */
    private List<Object> mListObjects;
    /**
     * Stays null until setOnItemListener is called. While it is null, taps and trash presses reach
     * no caller, but the trash button still sends its removal notifications.
     */
    OnItemListener mItemListener;
    /**
     * Used for type 4 documents, to swap the total for a motivo name.
     */
    private MotivosRules motivosRules;
    /**
     * Used to look up the client name shown on each Documento row.
     */
    private ClientRules clientRules;

    /**
     * Callback for row taps and trash presses. The position is the holder's layout position when
     * the click happens, and the object is the list entry at that position.
     */
    public interface OnItemListener {
        void onClickItem(View view, int position, Object object);

        void onRemove(View view, int position, Object object);
    }

    /**
     * Every row inflates both a header block and a swipe block; onBindViewHolder shows one and
     * hides the other depending on the entry type.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup layoutTitle;
        private ImageView imageviewTitle;
        private TextView textviewTitle;
        private SwipeLayout swipeDocument;
        private TextView textviewName;
        private TextView textviewDate;
        private TextView textviewTotal;
        private TextView textviewNew;
        private TextView textviewUpdate;
        private TextView textviewDisable;
        private ImageView imageviewProcess;
        private ImageButton buttonTrash;

        public DocumentViewHolder(View itemView) {
            super(itemView);

            layoutTitle = (ViewGroup) itemView.findViewById(R.id.layout_title);
            imageviewTitle = (ImageView) itemView.findViewById(R.id.imageview_title);
            textviewTitle = (TextView) itemView.findViewById(R.id.textview_title);
            swipeDocument = (SwipeLayout) itemView.findViewById(R.id.swipe_document);
            textviewName = (TextView) itemView.findViewById(R.id.textview_name);
            textviewDate = (TextView) itemView.findViewById(R.id.textview_date);
            textviewTotal = (TextView) itemView.findViewById(R.id.textview_total);
            textviewNew = (TextView) itemView.findViewById(R.id.textview_client_new);
            textviewUpdate = (TextView) itemView.findViewById(R.id.textview_client_update);
            textviewDisable = (TextView) itemView.findViewById(R.id.textview_client_disable);
            imageviewProcess = (ImageView) itemView.findViewById(R.id.imageview_process);
            buttonTrash = (ImageButton) itemView.findViewById(R.id.button_trash);

            // The position is read when the click happens, not when the row is bound, so a tap
            // still hits the right entry after rows above it have moved.
            swipeDocument.getSurfaceView().setOnClickListener(view -> {
                if (mItemListener != null){
                    mItemListener.onClickItem(view, getLayoutPosition(), mListObjects.get(getLayoutPosition()));
                }
            });

            // The listener runs first, while the entry is still at this position. The adapter then
            // tells the swipe manager and RecyclerView that the row is gone.
            buttonTrash.setOnClickListener(view -> {
                if (mItemListener != null){
                    mItemListener.onRemove(view, getLayoutPosition(), mListObjects.get(getLayoutPosition()));
                }
                // Drops this row from the manager's set of open swipe layouts, so a recycled
                // holder does not come back already open.
                mItemManger.removeShownLayouts(swipeDocument);
                notifyItemRemoved(getLayoutPosition());
                // Rebinds the rows from this position onward, so their holders and item manager
                // pick up their new positions.
                notifyItemRangeChanged(getLayoutPosition(), mListObjects.size());
                mItemManger.closeAllItems();
            });
        }
    }

    /**
     * Both rule helpers are built once here and reused on every bind.
     */
    public DocumentsAdapter(Context context, List<Object> objects){
        this.mContext = context;
        this.mListObjects = objects;
        motivosRules = new MotivosRules(this.mContext);
        clientRules = new ClientRules(this.mContext);
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_item, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed. The row then keeps whatever state
        // was set before the failure, and mItemManger.bindView is skipped.
        try {
            // Holders are recycled, so every visibility and swipe setting is reset to the
            // record-row defaults before the type branches change them. Without this, a holder
            // last used as a header would keep its swipe block hidden.
            holder.layoutTitle.setVisibility(View.GONE);
            holder.swipeDocument.setVisibility(View.VISIBLE);
            holder.textviewTotal.setVisibility(View.VISIBLE);
            holder.imageviewProcess.setVisibility(View.INVISIBLE);
            holder.textviewNew.setVisibility(View.GONE);
            holder.textviewUpdate.setVisibility(View.GONE);
            holder.textviewDisable.setVisibility(View.GONE);
            holder.swipeDocument.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeDocument.setSwipeEnabled(true);

            // A header row shows only the title block and cannot be swiped. A code with no case
            // below leaves the icon and title from the holder's earlier use.
            if (mListObjects.get(position) instanceof Integer) {
                holder.swipeDocument.setVisibility(View.GONE);
                holder.layoutTitle.setVisibility(View.VISIBLE);
                holder.swipeDocument.setSwipeEnabled(false);

                switch ((int) mListObjects.get(position)) {
                    case 1:
                        holder.imageviewTitle.setImageResource(R.mipmap.ic_add_product);
                        holder.textviewTitle.setText(R.string.title_document_orders);
                        break;
                    case 3:
                        holder.imageviewTitle.setImageResource(R.mipmap.ic_remove_product);
                        holder.textviewTitle.setText(R.string.title_document_returns);
                        break;
                    case 4:
                        holder.imageviewTitle.setImageResource(R.mipmap.ic_closed);
                        holder.textviewTitle.setText(R.string.title_document_closed);
                        break;
                    case 8:
                        holder.imageviewTitle.setImageResource(R.mipmap.ic_action_debt_sky);
                        holder.textviewTitle.setText(R.string.title_document_billings);
                        break;
                    case 100:
                        holder.imageviewTitle.setImageResource(R.mipmap.ic_action_user_sky);
                        holder.textviewTitle.setText(R.string.title_document_clients);
                        break;
                    case 101:
                        holder.imageviewTitle.setImageResource(R.mipmap.ic_exhibitors);
                        holder.textviewTitle.setText(R.string.title_document_exhibitors);
                        break;
                }
            }

            // A client row shows no total and cannot be swiped. Its sync icon follows
            // getSincronizado: 0 hidden, 1 check, 2 spinning refresh, 3 fail.
            if (mListObjects.get(position) instanceof Cliente){
                Cliente cliente = (Cliente) mListObjects.get(position);
                holder.textviewName.setText(cliente.getNombre());
                holder.textviewDate.setText(Utils.changeDateFormat(cliente.getModFecha()));
                holder.textviewTotal.setVisibility(View.GONE);
                holder.swipeDocument.setSwipeEnabled(false);

                // A recycled holder may still be running the rotation from an earlier bind, so
                // every non-spinning state clears it.
                if (cliente.getSincronizado() == 0) {
                    holder.imageviewProcess.setVisibility(View.INVISIBLE);
                    holder.imageviewProcess.clearAnimation();
                } else if (cliente.getSincronizado() == 1) {
                    holder.imageviewProcess.clearAnimation();
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_check);
                } else if (cliente.getSincronizado() == 2) {
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    // The animation is loaded fresh on each bind and repeats until clearAnimation
                    // is called on a later bind.
                    Animation animRotate = AnimationUtils.loadAnimation(mContext, R.anim.rotation);
                    animRotate.setRepeatCount(Animation.INFINITE);
                    holder.imageviewProcess.startAnimation(animRotate);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_refresh);
                }else if (cliente.getSincronizado() == 3) {
                    holder.imageviewProcess.clearAnimation();
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_fail);
                }

                // Only one badge can show: estado 100 shows textviewNew, 101 shows textviewUpdate,
                // 0 shows textviewDisable, and any other value shows none.
                if (cliente.getEstado() == 100)
                    holder.textviewNew.setVisibility(View.VISIBLE);
                else if (cliente.getEstado() == 101)
                    holder.textviewUpdate.setVisibility(View.VISIBLE);
                else if (cliente.getEstado() == 0)
                    holder.textviewDisable.setVisibility(View.VISIBLE);

            }

            // A document row gets its name from clientRules by client id, and its total is
            // prefixed with "$" and rounded by Utils.round to 2 places.
            if (mListObjects.get(position) instanceof Documento){
                Documento document = (Documento) mListObjects.get(position);
                holder.textviewName.setText(clientRules.getCliente( document.getClienteId() ).getNombre().trim());
                holder.textviewDate.setText(Utils.changeDateFormat(document.getFecha()));
                // The medium size is set on every bind because the type 4 branch below shrinks
                // this view, and the holder may be reused.
                holder.textviewTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.distrilogic_size_text_medium));
                holder.textviewTotal.setText( "$" + Utils.round(document.getTotal(), 2));

                // Only sync states 0 and 3 allow swiping to reveal the trash button; 1 and 2 lock
                // it. Any other value keeps the enabled default from the reset.
                if (document.getSincronizado() == 0) {
                    holder.imageviewProcess.setVisibility(View.INVISIBLE);
                    holder.imageviewProcess.clearAnimation();
                    holder.swipeDocument.setSwipeEnabled(true);
                } else if (document.getSincronizado() == 1) {
                    holder.imageviewProcess.clearAnimation();
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_check);
                    holder.swipeDocument.setSwipeEnabled(false);
                } else if (document.getSincronizado() == 2) {
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    Animation animRotate = AnimationUtils.loadAnimation(mContext, R.anim.rotation);
                    animRotate.setRepeatCount(Animation.INFINITE);
                    holder.imageviewProcess.startAnimation(animRotate);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_refresh);
                    holder.swipeDocument.setSwipeEnabled(false);
                }else if (document.getSincronizado() == 3) {
                    holder.imageviewProcess.clearAnimation();
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_fail);
                    holder.swipeDocument.setSwipeEnabled(true);
                }

                // For document type 4, the total text is replaced by the name of the motivo found
                // by getMotivoIdNVE, shown in the extra-small size.
                if (document.getTipoDocId() == 4) {
                    System.out.println( mContext.getResources().getDimensionPixelSize(R.dimen.distrilogic_size_text_xxsmall) );
                    holder.textviewTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.distrilogic_size_text_xxsmall));
                    holder.textviewTotal.setText(motivosRules.getMotivo(document.getMotivoIdNVE()).getNombre());
                }
            }

            // An exhibitor row uses the date slot for a plural count. For example,
            // getTotalExhibidor 3 picks the plural form for 3 and formats 3 into it. It shows no
            // total and cannot be swiped.
            if (mListObjects.get(position) instanceof ClienteExhibidor) {
                ClienteExhibidor exhibidor = (ClienteExhibidor) mListObjects.get(position);
                holder.textviewName.setText(exhibidor.getNombreCliente());
                holder.textviewDate.setText(mContext.getResources().getQuantityString(R.plurals.quantity_exhibitors, exhibidor.getTotalExhibidor(), exhibidor.getTotalExhibidor() ));
                holder.textviewTotal.setVisibility(View.GONE);
                holder.swipeDocument.setSwipeEnabled(false);

                if (exhibidor.getSincronizado() == 0) {
                    holder.imageviewProcess.setVisibility(View.INVISIBLE);
                    holder.imageviewProcess.clearAnimation();
                } else if (exhibidor.getSincronizado() == 1) {
                    holder.imageviewProcess.clearAnimation();
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_check);
                } else if (exhibidor.getSincronizado() == 2) {
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    Animation animRotate = AnimationUtils.loadAnimation(mContext, R.anim.rotation);
                    animRotate.setRepeatCount(Animation.INFINITE);
                    holder.imageviewProcess.startAnimation(animRotate);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_refresh);
                }else if (exhibidor.getSincronizado() == 3) {
                    holder.imageviewProcess.clearAnimation();
                    holder.imageviewProcess.setVisibility(View.VISIBLE);
                    holder.imageviewProcess.setImageResource(R.mipmap.ic_fail);
                }
            }

            // Registers the row with the swipe library's item manager at this position, so it can
            // restore or close the row's open state. This also runs for header rows.
            mItemManger.bindView(holder.itemView, position);
        } catch (Exception ex){
            System.out.println("ERROR: Document Adapter -onBindViewHolder() " + ex.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return this.mListObjects.size();
    }

    /**
     * Reads the theme's listDivider drawable on each call, so every row uses the platform divider
     * of the current theme.
     */
    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        TypedArray attributeResources = mContext.obtainStyledAttributes(new int[]{
                android.R.attr.listDivider
        });
        Drawable divider = attributeResources.getDrawable(0);
        // The TypedArray must be recycled after reading; the drawable stays usable afterwards.
        attributeResources.recycle();
        return divider;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // getDimension returns a float, and the cast truncates it to whole pixels.
        int defaultMargin = (int) mContext.getResources().getDimension(R.dimen.distrilogic_padding_separator_image);

        // Header rows get a zero left margin, so their divider spans the full width, while record
        // rows are indented. A negative position skips the list lookup and uses the indent.
        if (position >= 0 ){
            if (mListObjects.get(position) instanceof Integer)
                return 0;
            else
                return defaultMargin;
        }
        return defaultMargin;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Hides the divider under a row when the next entry is a header. For the last row there is
        // no next entry: with size 5 and position 4, 5 <= 4 fails, so the divider shows.
        if ((position + 1) <= mListObjects.size() - 1)
            if (mListObjects.get(position + 1) instanceof Integer)
                return true;
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // All rows use the same SwipeLayout id, which the item manager uses to find the swipe view
        // in each row.
        return R.id.swipe_document;
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void setOnItemListener(OnItemListener listener) {
        this.mItemListener = listener;
    }
}
