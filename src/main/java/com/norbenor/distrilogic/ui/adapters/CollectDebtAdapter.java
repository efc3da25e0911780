/*
 * Shows each debt document as a swipeable row with its code, date, days overdue, total, balance
 * after payments and the payments made. Each payment type with a positive sum shows an icon.
 * Payment sums come from a ReciboDetalleRules instance bound to the given document's id, looked up
 * per debt by its documentoId. Opening a row's swipe loads that row's per-type sums into its
 * toolbar. Toolbar clicks go to the registered OnItemClickListener with the toolbar position and
 * the row position, unless the adapter is read-only. The adapter also supplies the theme's list
 * divider to the flexible divider decoration.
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

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.ToolBar;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;
import com.norbenor.distrilogic.ui.widget.CollectDebtToolBar;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public class CollectDebtAdapter extends RecyclerSwipeAdapter<CollectDebtAdapter.DebtViewHolder> implements FlexibleDividerDecoration.DrawableProvider {
    private String sFacturaySaldo = "";
    private Context mContext;
    private List<Documento> mDebts;
    /**
     * Unboxed in the toolbar click handler, so it must not be null. When true, toolbar clicks are
     * dropped.
     */
    private Boolean mReadOnly;
    /**
     * Bound to the document passed to the constructor. Every payment lookup in binding is scoped
     * to that document plus the debt's documentoId.
     */
    private ReciboDetalleRules mRecieptDetailRules;
    OnItemClickListener mItemClickListener;

    public CollectDebtAdapter(Context context, Documento document,
                              List<Documento> debts, Boolean readOnly) {
        mContext = context;
        mDebts = debts;
        mReadOnly = readOnly;
        // The caller's list is kept by reference, so the row count and contents follow that list.
        mRecieptDetailRules = new ReciboDetalleRules(context, document.getId());
    }

    @Override
    public CollectDebtAdapter.DebtViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.collect_debt_item, parent, false);
        return new CollectDebtAdapter.DebtViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CollectDebtAdapter.DebtViewHolder holder, final int position) {
        Documento debt = mDebts.get(position);
        // Grouping follows the default locale, with exactly two decimals. For example, 1234.5
        // becomes "1,234.50" in a locale that groups with commas.
        NumberFormat nf = DecimalFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        holder.swipeDebt.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.textViewDebtName.setText(debt.getCodigo());
        holder.textViewDebtDate.setText(Utils.changeDateShortFormat(debt.getFecha()));
        // Days from the debt date to now. A debt dated 10 days ago shows "10" plus the expired
        // label; zero or negative days leave the label empty.
        int days = Utils.daysBetween(Utils.dateStringToDate(debt.getFecha()), new Date());
        if (days > 0) {
            holder.textViewDebtDays.setText(days + " " + mContext.getResources().getString(R.string.title_days_expired));
        } else {
            holder.textViewDebtDays.setText("");
        }
        // Total already paid against this debt, used for both the balance and the paid column.
        double pays = mRecieptDetailRules.getPaysDebt(debt.getDocumentoId());
        holder.textViewDebtTotal.setText("$" + nf.format(Utils.round(debt.getTotal(), 2)));

        // Balance shown is saldo minus payments. For example, saldo 100 and pays 30 show "$70.00".
        holder.textViewDebtBalance.setText("$" + nf.format(Utils.round(debt.getSaldo() - pays, 2)));
        holder.textViewDebtPay.setText("$" + nf.format(Utils.round(pays, 2)));

        // Payment types in icon order: cash, transfer, cheque, retention, credit note
        holder.sumDebtByType = new double[]{
                mRecieptDetailRules.getPaysDebtByType(1, debt.getDocumentoId()),
                mRecieptDetailRules.getPaysDebtByType(5, debt.getDocumentoId()),
                mRecieptDetailRules.getPaysDebtByType(2, debt.getDocumentoId()),
                mRecieptDetailRules.getPaysDebtByType(3, debt.getDocumentoId()),
                mRecieptDetailRules.getPaysDebtByType(4, debt.getDocumentoId())
        };
        // Array index is not the type id: index 1 holds type 5 and index 2 holds type 2. Each icon
        // follows the slot that matches its position in the array.
        if (holder.sumDebtByType[0] > 0) {
            holder.imageViewMoney.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewMoney.setVisibility(View.GONE);
        }
        if (holder.sumDebtByType[1] > 0) {
            holder.imageViewTransfer.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewTransfer.setVisibility(View.GONE);
        }
        if (holder.sumDebtByType[2] > 0) {
            holder.imageViewCheque.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewCheque.setVisibility(View.GONE);
        }
        if (holder.sumDebtByType[3] > 0) {
            holder.imageViewRetention.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewRetention.setVisibility(View.GONE);
        }
        if (holder.sumDebtByType[4] > 0) {
            holder.imageViewCreditNote.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewCreditNote.setVisibility(View.GONE);
        }
        // Reads holder.sumDebtByType when the swipe starts rather than capturing the array. The
        // toolbar therefore gets the sums from the holder's latest bind.
        holder.swipeDebt.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);
                holder.collectDebtToolBar.load(holder.sumDebtByType);
            }
        });
        // The row position captured here is the one from this bind; the listener is replaced on
        // every bind of the holder.
        holder.collectDebtToolBar.setOnItemListener(new ToolBar.OnItemListener() {
            @Override
            public void onClickItem(View view, int toolBarPosition) {
                if (!mReadOnly && mItemClickListener != null) {
                    mItemClickListener.onItemToolBarClick(view, toolBarPosition, position);
                }
            }
        });

        // Lets the swipe item manager restore or close this row's open state when the view is
        // recycled for another position.
        mItemManger.bindView(holder.itemView, position);
        System.out.println("GetId" + String.valueOf(debt.getId()));
        System.out.println("GetDocumentId" + String.valueOf(debt.getDocumentoId()));

    }

    @Override
    public int getItemCount() {
        return mDebts.size();
    }

    /**
     * Inner, not static, because the constructor needs the adapter's mContext to build the
     * toolbar.
     */
    public class DebtViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeDebt;
        private ViewGroup layoutToolbar;
        private TextView textViewDebtName;
        private TextView textViewDebtDate;
        private TextView textViewDebtDays;
        private TextView textViewDebtTotal;
        private TextView textViewDebtBalance;
        private TextView textViewDebtPay;
        private ImageView imageViewMoney;
        private ImageView imageViewTransfer;
        private ImageView imageViewCheque;
        private ImageView imageViewRetention;
        private ImageView imageViewCreditNote;
        private CollectDebtToolBar collectDebtToolBar;
        /**
         * Per-type payment sums in the adapter's icon order. They are refreshed on each bind and
         * read when the swipe opens.
         */
        private double[] sumDebtByType;

        public DebtViewHolder(View view) {
            super(view);
            swipeDebt = (SwipeLayout) view.findViewById(R.id.swipe_debt);
            layoutToolbar = (ViewGroup) view.findViewById(R.id.layout_toolbar);
            textViewDebtName = (TextView) view.findViewById(R.id.textview_debt_name);
            textViewDebtDate = (TextView) view.findViewById(R.id.textview_debt_date);
            textViewDebtDays = (TextView) view.findViewById(R.id.textview_debt_days);
            textViewDebtTotal = (TextView) view.findViewById(R.id.textview_debt_total);
            textViewDebtBalance = (TextView) view.findViewById(R.id.textview_debt_balance);
            textViewDebtPay = (TextView) view.findViewById(R.id.textview_debt_pay);
            imageViewMoney = (ImageView) view.findViewById(R.id.imageview_money);
            imageViewTransfer = (ImageView) view.findViewById(R.id.imageview_transfer);
            imageViewCheque = (ImageView) view.findViewById(R.id.imageview_cheque);
            imageViewRetention = (ImageView) view.findViewById(R.id.imageview_retention);
            imageViewCreditNote = (ImageView) view.findViewById(R.id.imageview_credit_note);
            // The toolbar is created in code once per holder and placed inside layout_toolbar, so
            // recycled rows reuse it.
            collectDebtToolBar = new CollectDebtToolBar(mContext);
            layoutToolbar.addView(collectDebtToolBar);
        }
    }

    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        // Resolves the theme's listDivider on each call. The TypedArray must be recycled after
        // reading, which happens before returning.
        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray a = mContext.obtainStyledAttributes(attrs);
        Drawable divider = a.getDrawable(0);
        a.recycle();
        return divider;
    }

    public interface OnItemClickListener {
        public void onItemToolBarClick(View view, int toolBarPosition, int position);
    }

    /**
     * Replaces any previous listener; with null, toolbar clicks are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mItemClickListener = mListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Identifies the SwipeLayout inside each row for the swipe item manager.
        return R.id.swipe_debt;
    }
}
