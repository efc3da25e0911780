/*
 * Shows each client and its document flags as a swipeable row. A row holds the name, company,
 * next-visit date (green when it is today), last-order time, outstanding balance, status labels,
 * and icons for order, return, closure, exhibitor and debt. Binding reads the Cliente inside each
 * ClientDocuments entry and queries DocumentRules and ReciboDetalleRules to work out the displayed
 * balance and the product icon. When a row's swipe starts opening, that holder's own ClientToolBar
 * is filled with the row's entry. Taps on the surface, the debt area and the toolbar's closed
 * action go to an optional OnItemListener, and toolbar taps close every open row through the swipe
 * item manager.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.TextBadge;
import com.norbenor.distrilogic.entities.ClientDocuments;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;
import com.norbenor.distrilogic.ui.widget.ClientToolBar;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClientsAdapter extends RecyclerSwipeAdapter<ClientsAdapter.ClientViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

    private Context mContext;
    private OnItemListener mItemListener;
    private List<ClientDocuments> mClientsDocuments;
    private SimpleDateFormat sdfCurrentDate;
    /**
     * Today's date as yyyy-MM-dd, computed once in the constructor; every row compares against it,
     * so an adapter kept alive past midnight still uses the day it was built.
     */
    private String currentDateString;
    DocumentRules documentRules;
    /**
     * Overwritten on each bind of a row without an order and read only within that same bind.
     */
    boolean isDocumentsCurrentMonth;

    public ClientsAdapter(Context mContext, List<ClientDocuments> mClientsDocuments) {
        this.mContext = mContext;
        this.mClientsDocuments = mClientsDocuments;

        this.documentRules = new DocumentRules(mContext);

        this.sdfCurrentDate = new SimpleDateFormat("yyyy-MM-dd");
        this.currentDateString = sdfCurrentDate.format(Calendar.getInstance().getTime());
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.clients_item, viewGroup, false);

        return new ClientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, final int position) {
        ClientDocuments clientDocuments = mClientsDocuments.get(position);
        Cliente cliente = clientDocuments.getClient();

        // Set on every bind, so each row uses the LayDown mode whatever its holder had before.
        holder.swipeClient.setShowMode(SwipeLayout.ShowMode.LayDown);

        holder.textViewClientOrder.setText(Integer.toString(cliente.getOrden()));
        holder.textViewClientName.setText(cliente.getNombre());

        // An empty razon social hides the company line; the value must be non-null for isEmpty to
        // work.
        if (cliente.getRazonSocial().isEmpty())
            holder.textViewClientCompany.setVisibility(View.GONE);
        else {
            holder.textViewClientCompany.setText(cliente.getRazonSocial());
            holder.textViewClientCompany.setVisibility(View.VISIBLE);
        }

        // Fecha siguiente visita
        Date dateVisit = Utils.dateStringToShortDate(cliente.getFechaSiguienteVisita());

        // Utils parses the visit string into a date, which is shown in Spanish as weekday, day,
        // short month and year; the parsed date is used without a null check.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy", new Locale("es", "ES"));
        String dateVisitString = sdf.format(dateVisit);
        holder.textViewClientVisitDate.setText("Visitar el " + dateVisitString);


        // Reformatting the same date as yyyy-MM-dd lets it be compared with currentDateString by
        // string equality, ignoring time of day; a match paints the line green and anything else
        // gray.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(dateVisit);
        if (currentDateString.equals(dateString))
            holder.textViewClientVisitDate.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_green));
        else
            holder.textViewClientVisitDate.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_gray));


        // Fecha último pedido
        if (cliente.getFechaUltimoPedido() == null || cliente.getFechaUltimoPedido().length() <= 4) {
            // A null value, or one of four characters or fewer, counts as no last order: the text
            // is cleared and the line hidden. Longer values are parsed by Utils.dateStringToDate
            // and shown in Spanish with the time.
            holder.textViewClientOrderLast.setText("");
            holder.textViewClientOrderLast.setVisibility(View.GONE);
        } else {
            holder.textViewClientOrderLast.setVisibility(View.VISIBLE);
            // The gray colour is set again on every bind because holders are reused.
            holder.textViewClientOrderLast.setTextColor(ContextCompat.getColor(mContext, R.color.distrilogic_gray));

            Date dateOrder = Utils.dateStringToDate(cliente.getFechaUltimoPedido());

            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", new Locale("es", "ES"));
            String dateOrderString = dateFormat.format(dateOrder);
            holder.textViewClientOrderLast.setText("Último pedido " + dateOrderString);
        }

        // Cartera
        if (cliente.getCartera() <= 0) {
            // A cartera of zero or less hides the whole debt area, and the lookups below are
            // skipped.
            holder.layoutClientDebt.setVisibility(View.GONE);
        } else {
            // Default-locale grouping with exactly two decimals; for example, 1234.5 is shown as
            // 1,234.50 under an English locale.
            NumberFormat moneyDollars = DecimalFormat.getInstance();
            moneyDollars.setMinimumFractionDigits(2);
            moneyDollars.setMaximumFractionDigits(2);

            // A local DocumentRules finds the client's document with type code 8. When one exists,
            // ReciboDetalleRules for that document supplies getTotalAllDebtsPays, which is
            // subtracted from the cartera. Without such a document, nothing is subtracted.
            DocumentRules documentRules = new DocumentRules(mContext);
            Documento doc = documentRules.getDocumentoPorClienteYTipoDocumento(cliente.getId(), 8);
            double totalDebtsPays = 0;
            if (doc != null) {
                ReciboDetalleRules reciboDetalleRules = new ReciboDetalleRules(mContext, doc.getId());
                totalDebtsPays = reciboDetalleRules.getTotalAllDebtsPays();
            }

            // Example: a cartera of 500 with 120.5 from getTotalAllDebtsPays gives 379.5, which is
            // rounded to two places by Utils.round and displayed as $379.50.
            double debt = cliente.getCartera() - totalDebtsPays;

            holder.layoutClientDebt.setVisibility(View.VISIBLE);
            holder.textViewClientDebt.setText("$" + moneyDollars.format(Utils.round(debt, 2)));
        }

        // The badge shows "1" when the entry is flagged with debt and empty text otherwise, always
        // on the sky badge background.
        holder.badgeClientDebt.setTextAndBg(clientDocuments.getIsDebt() ? "1" : "", R.drawable.text_badge_sky);

        // Each of the codes 100, 101 and 0 toggles its own label, and each label is set both ways
        // on every bind so a recycled holder never keeps a previous client's label; any other code
        // shows none of the three.
        if (cliente.getEstado() == 100)
            holder.textViewClientNew.setVisibility(View.VISIBLE);
        else
            holder.textViewClientNew.setVisibility(View.GONE);

        if (cliente.getEstado() == 101)
            holder.textViewClientUpdate.setVisibility(View.VISIBLE);
        else
            holder.textViewClientUpdate.setVisibility(View.GONE);

        if (cliente.getEstado() == 0)
            holder.textViewClientDisable.setVisibility(View.VISIBLE);
        else
            holder.textViewClientDisable.setVisibility(View.GONE);

        // Swipe and the product button are enabled and shown on every bind, whatever state the
        // reused holder carried.
        holder.swipeClient.setSwipeEnabled(true);

        holder.buttonNoProduct.setVisibility(View.VISIBLE);

        // This lambda captures the position and entry from this bind, while the holder's other
        // handlers read getLayoutPosition at click time.
        holder.swipeClient.getSurfaceView().setOnClickListener(view -> {
            if (mItemListener != null)
                mItemListener.onClickItem(view, position, clientDocuments);
        });

        // Documentos
        if (clientDocuments.getIsDocs())
            holder.textViewClientDocuments.setVisibility(View.VISIBLE);
        else
            holder.textViewClientDocuments.setVisibility(View.GONE);

        // Orden
        if (clientDocuments.getIsOrder()) {
            // With an order, both the order icon and the yes-product image are shown.
            holder.imageViewOrder.setVisibility(View.VISIBLE);
            holder.buttonNoProduct.setImageResource(R.mipmap.ic_yes_product);
        }
        else {
            holder.imageViewOrder.setVisibility(View.GONE);
            holder.buttonNoProduct.setImageResource(R.mipmap.ic_no_product);

            // Without an order, the image set just above is replaced by the result of
            // isDocumentsCurrentMonth for this client with arguments 2 and 4: true gives the
            // yes-product image and false the no-product image. This runs a query on every bind of
            // such a row.
            this.isDocumentsCurrentMonth = documentRules.isDocumentsCurrentMonth(2, cliente.getId(), 4);
            if (isDocumentsCurrentMonth)
                holder.buttonNoProduct.setImageResource(R.mipmap.ic_yes_product);
            else
                holder.buttonNoProduct.setImageResource(R.mipmap.ic_no_product);
        }

        // Retorno
        if (clientDocuments.getIsReturn())
            holder.imageViewReturn.setVisibility(View.VISIBLE);
        else
            holder.imageViewReturn.setVisibility(View.GONE);

        // Cerrado
        if (clientDocuments.getIsClosed())
            holder.imageViewClosed.setVisibility(View.VISIBLE);
        else
            holder.imageViewClosed.setVisibility(View.GONE);

        // Exhibidor
        if (clientDocuments.getIsExhibitor())
            holder.imageViewExhibitor.setVisibility(View.VISIBLE);
        else
            holder.imageViewExhibitor.setVisibility(View.GONE);

        // Cartera
        if (clientDocuments.getIsDebt())
            holder.imageViewDebt.setVisibility(View.VISIBLE);
        else
            holder.imageViewDebt.setVisibility(View.GONE);

        // Registers the row with the swipe item manager for this position so its open state is
        // tracked as holders are recycled.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mClientsDocuments.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Same id for every position; the item manager uses it to find the SwipeLayout inside each
        // row.
        return R.id.swipe_client;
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
     * Callbacks carry a position and the ClientDocuments entry at it; onClickClosed has no view
     * because it is fired from the toolbar's own listener.
     */
    public interface OnItemListener {

        void onClickItem(View view, int position, ClientDocuments clientDocuments);
        void onClickDebt(View view, int position, ClientDocuments clientDocuments);
        void onSwipeLayout(SwipeLayout layout, int position, ClientDocuments clientDocuments);
        void onClickClosed(int position, ClientDocuments clientDocuments);

    }

    /**
     * Looks up view references once per inflated row and wires the listeners that do not depend on
     * bound data; each holder owns its own ClientToolBar instance.
     */
    public class ClientViewHolder extends RecyclerView.ViewHolder {

        // Swipe
        private SwipeLayout swipeClient;

        // Listado
        private TextView textViewClientOrder;
        private TextView textViewClientName;
        private TextView textViewClientCompany;
        private TextView textViewClientVisitDate;
        private TextView textViewClientOrderLast;

        /**
         * Tappable container for the balance, hidden when the client's cartera is not positive.
         */
        private ViewGroup layoutClientDebt;
        private TextView textViewClientDebt;

        // Badge
        private TextBadge badgeClientDebt;

        // Tool bar
        private ViewGroup layoutToolbar;
        /**
         * Built per holder over layoutToolbar and refilled from the row's current entry each time
         * the swipe starts opening.
         */
        private ClientToolBar clientToolBar;

        // Estados
        private TextView textViewClientNew;
        private TextView textViewClientUpdate;
        private TextView textViewClientDisable;
        private TextView textViewClientDocuments;
        private ImageView imageViewOrder;
        private ImageView imageViewReturn;
        private ImageView imageViewClosed;
        private ImageView imageViewExhibitor;
        private ImageView imageViewDebt;

        // Botones y opciones
        private ImageButton buttonNoProduct;


        public ClientViewHolder(View itemView) {
            super(itemView);

            // Swipe
            swipeClient = (SwipeLayout) itemView.findViewById(R.id.swipe_client);

            textViewClientOrder = (TextView) itemView.findViewById(R.id.textview_client_order);
            textViewClientName = (TextView) itemView.findViewById(R.id.textview_client_name);
            textViewClientCompany = (TextView) itemView.findViewById(R.id.textview_client_company);
            textViewClientVisitDate = (TextView) itemView.findViewById(R.id.textview_client_visit_date);
            textViewClientOrderLast = (TextView) itemView.findViewById(R.id.textview_client_order_last);

            layoutClientDebt = (ViewGroup) itemView.findViewById(R.id.layout_client_debt);
            textViewClientDebt = (TextView) itemView.findViewById(R.id.textview_client_debt);
            badgeClientDebt = (TextBadge) itemView.findViewById(R.id.badge_client_debt);

            layoutToolbar = (ViewGroup) itemView.findViewById(R.id.layout_toolbar);

            // Estados
            textViewClientNew = (TextView) itemView.findViewById(R.id.textview_client_new);
            textViewClientUpdate = (TextView) itemView.findViewById(R.id.textview_client_update);
            textViewClientDisable = (TextView) itemView.findViewById(R.id.textview_client_disable);
            textViewClientDocuments = (TextView) itemView.findViewById(R.id.textview_client_documents);
            imageViewOrder = (ImageView) itemView.findViewById(R.id.imageview_order);
            imageViewReturn = (ImageView) itemView.findViewById(R.id.imageview_return);
            imageViewClosed = (ImageView) itemView.findViewById(R.id.imageview_closed);
            imageViewExhibitor = (ImageView) itemView.findViewById(R.id.imageview_exhibitor);
            imageViewDebt = (ImageView) itemView.findViewById(R.id.imageview_debt);

            // Botones y opciones
            buttonNoProduct = (ImageButton) itemView.findViewById(R.id.button_no_product);
            buttonNoProduct.setOnClickListener(v -> {

            });


            // Cargar tool bar
            this.clientToolBar = new ClientToolBar(mContext, layoutToolbar);
            this.clientToolBar.getToolbar().setGravity(Gravity.CENTER);

            // The entry is picked with the holder's layout position at click time, so the callback
            // gets the row currently on screen.
            layoutClientDebt.setOnClickListener(view -> {
                if (mItemListener != null)
                    mItemListener.onClickDebt(view, getLayoutPosition(), mClientsDocuments.get(getLayoutPosition()));
            });

            // When a swipe starts opening, the toolbar is loaded with this row's entry before the
            // listener is told, so the toolbar already holds current data when it is revealed.
            swipeClient.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    super.onStartOpen(layout);
                    clientToolBar.load(mClientsDocuments.get(getLayoutPosition()));

                    if (mItemListener != null)
                        mItemListener.onSwipeLayout(layout, getLayoutPosition(), mClientsDocuments.get(getLayoutPosition()));
                }
            });

            // Any toolbar item tap closes all open rows; the closed action also notifies the
            // adapter's listener with the row's position and entry.
            clientToolBar.setOnItemListener(new ClientToolBar.OnItemListener() {
                @Override
                public void onClickToolItem() {
                    mItemManger.closeAllItems();
                }

                @Override
                public void onClickClosed() {
                    mItemManger.closeAllItems();

                    if (mItemListener != null)
                        mItemListener.onClickClosed(getLayoutPosition(), mClientsDocuments.get(getLayoutPosition()));
                }
            });



        }

    }

}
