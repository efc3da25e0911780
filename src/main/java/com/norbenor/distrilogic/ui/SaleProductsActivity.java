/*
 * Lists the products that can be added to a sale document for one client, and records quantity,
 * discount and promotion choices as the user makes them. The client, the document and an optional
 * product id arrive as intent extras. Each change in the search box, and each sort option from the
 * menu, replaces the running ProductsAsyncTask. That task loads the matching products in the
 * background and hands them to ProductsAdapter. Each row's pickers and dialogs change the Producto
 * in place and pass it to DocumentDetailRules.addItem, which is bound to the document's id.
 */
package com.norbenor.distrilogic.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.DocumentDetailRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.utils.Utils;

import java.util.List;

/**
 * Activity that searches and sorts products for one client's sale document. It lets the user set
 * the quantity, discount and promotion on each row, and saves each change into the document's
 * detail.
 */
public class SaleProductsActivity extends BaseActivity {

    // #region Constants
    private static final String ORDER_BY_CODE = " core desc, codigo ";
    /**
     * Each ordering is an SQL ORDER BY fragment passed as the orderBy argument to
     * ProductoRules.getListProducts. Every one starts with "core desc", so core products are
     * grouped first and the chosen column only orders rows within each group.
     */
    private static final String ORDER_BY_CODE_SAP = " core desc, codigo_sap ";
    private static final String ORDER_BY_NAME = " core desc, nombre ";
    private static final String ORDER_BY_BRAND = " core desc, marca,codigo ";
    private static final String ORDER_BY_STOCK = " core desc, stock desc ";
    private static final String ORDER_BY_DEFAULT = " core desc, stock desc, codigo ";
    // #endregion

    // #region Variables
    private Cliente client;
    /**
     * Must carry an id when onCreate runs: the detail rules are built for it, and every product
     * query is scoped by it.
     */
    private Documento document;
    private LoadingLayout loading;
    private ListView listViewProducts;
    private ProductoRules productoRules;
    private BaseEditText editTextSearch;
    /**
     * Holds the most recent search task. Each new search cancels it and replaces it, and onRestart
     * checks it to decide whether to search again.
     */
    ProductsAsyncTask productsAsyncTask;
    private SubMenu subMenuFilters;
    /**
     * Optional extra. When present, it is written into the search box at startup so the first
     * search filters by it.
     */
    private String idProduct;
    /**
     * Detail rules for this document. Every quantity, discount or promotion change on a row is
     * saved by passing the whole Producto to addItem.
     */
    private DocumentDetailRules bussinessRulesSaleDetail;
    private ParamsRules bussinessRulesParams;
    private DocumentRules documentRules;

    /**
     * Current sort order for every search. It starts at ORDER_BY_DEFAULT and changes only from the
     * filter submenu.
     */
    private String orderBy;

    // #endregion

    // #region Methods override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras bundle is read without a null check, so this screen must be started with an
        // intent carrying client and document.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        Bundle b = getIntent().getExtras();
        client = (Cliente) b.get("client");
        document = (Documento) b.get("document");
        idProduct = (String) b.get("idProduct");
        productoRules = new ProductoRules(this);
        bussinessRulesSaleDetail = new DocumentDetailRules(this,
                document.getId());
        bussinessRulesParams = new ParamsRules(this);
        documentRules = new DocumentRules(this);
        // The default order is set before setControls, because setting idProduct there can already
        // start a search that reads orderBy.
        orderBy = ORDER_BY_DEFAULT;
        loading = (LoadingLayout) findViewById(R.id.loading);
        listViewProducts = (ListView) findViewById(R.id.listview_products);
        editTextSearch = (BaseEditText) findViewById(R.id.edittext_search);
        // setControls attaches the text watcher before fillControls runs the first search, so a
        // prefilled id triggers one search from the watcher. fillControls then cancels that search
        // and starts its own.
        setControls();
        fillControls();
    }

    private void setControls() {
        setTitleBar(getString(R.string.title_products), false);
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky,
                client.getNombre()), false);
        /* Search */
        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                searchProducts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText fires onTextChanged on the watcher added just above, which starts a search. If
        // the watcher were attached after this line, the prefill would not search on its own.
        if (idProduct != null) {
            editTextSearch.setText(idProduct);
        }
        // Lets the buttons and checkbox inside each row take focus and clicks, instead of the
        // whole row absorbing them.
        listViewProducts.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listViewProducts.setItemsCanFocus(true);
        // The list stays hidden until a search returns at least one product.
        listViewProducts.setVisibility(View.GONE);
    }

    private void fillControls() {
        // Uses the box's text untrimmed, as the watcher does. The menu handlers trim before
        // searching.
        searchProducts(editTextSearch.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_products, menu);
        // subMenuFilters is assigned only here, so onOptionsItemSelected depends on the menu
        // having been created first.
        subMenuFilters = menu.findItem(R.id.menu_products_filter).getSubMenu();
        // The first submenu entry gets the checked icon as the starting selection. Every other
        // entry keeps the icon from the menu resource.
        subMenuFilters.getItem(0).setIcon(R.mipmap.ic_filter_check);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For any item in the filter submenu, all entries are set to unchecked and then only the
        // tapped one is checked. Items outside the submenu leave the icons unchanged.
        if (subMenuFilters.findItem(item.getItemId()) != null) {
            for (int i = 0; i < subMenuFilters.size(); i++) {
                subMenuFilters.getItem(i).setIcon(R.mipmap.ic_filter_uncheck);
            }
            item.setIcon(R.mipmap.ic_filter_check);
        }
        // Each sort option stores its ordering and reruns the search with the current trimmed
        // text. The result list is therefore rebuilt with fresh Producto objects, and the new
        // order applies at once.
        switch (item.getItemId()) {
        case R.id.submenu_filter_default:
            orderBy = ORDER_BY_DEFAULT;
            searchProducts(editTextSearch.getText().toString().trim());
            return true;
        case R.id.submenu_filter_code:
            orderBy = ORDER_BY_CODE;
            searchProducts(editTextSearch.getText().toString().trim());
            return true;
        case R.id.submenu_filter_codeSAP:
            orderBy = ORDER_BY_CODE_SAP;
            searchProducts(editTextSearch.getText().toString().trim());
            return true;
        case R.id.submenu_filter_name:
            orderBy = ORDER_BY_NAME;
            searchProducts(editTextSearch.getText().toString().trim());
            return true;
        case R.id.submenu_filter_brand:
            orderBy = ORDER_BY_BRAND;
            searchProducts(editTextSearch.getText().toString().trim());
            return true;
        case R.id.submenu_filter_stock:
            orderBy = ORDER_BY_STOCK;
            searchProducts(editTextSearch.getText().toString().trim());
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // #endregion

    // #region Methods
    private void displayLoading() {
        // Hides the list and shows the animated loading message while a search runs.
        // loadListProducts later restores either the list or a warning.
        listViewProducts.setVisibility(View.GONE);
        loading.setTextLoading(getResources().getString(
                R.string.message_loading));
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation();
    }

    /**
     * Runs on the background thread. It filters by the search key and the client's channel, scopes
     * to this document, sorts by orderBy and prices with the client's price-list group.
     */
    private List<Producto> getListProducts(String key) {
        return productoRules.getListProducts(key, client.getCanalId(),
                document.getId(), orderBy, client.getGrupoListaPrecio());
    }

    /**
     * Runs on the UI thread with the task's result. An empty list, or null when the query threw,
     * shows the no-items warning in the loading layout instead of an empty list.
     */
    private void loadListProducts(List<Producto> listProducts) {
        loading.stopAnimation();
        editTextSearch.setVisibility(View.VISIBLE);
        if (listProducts != null && listProducts.size() > 0) {
            ProductsAdapter adapter = new ProductsAdapter(this,
                    android.R.layout.simple_list_item_1, listProducts);
            listViewProducts.setAdapter(adapter);
            listViewProducts.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.VISIBLE);
            loading.setTextWarning(getResources().getString(
                    R.string.message_no_items));
            listViewProducts.setVisibility(View.GONE);

        }
    }

    /**
     * Only the latest search may finish: the previous task is passed to Utils.cancelAsyncTask
     * before a new task is created and started with the key. Typing fast therefore starts one task
     * per keystroke, and each one replaces the one before.
     */
    private void searchProducts(String key) {
        /* Cancel previous request */
        Utils.cancelAsyncTask(productsAsyncTask);
        /* AsyncTask */
        productsAsyncTask = new ProductsAsyncTask();
        /* Items search */
        productsAsyncTask.execute(key);
    }

    /**
     * Background search whose single parameter is the search key. It shows the loading state
     * before running and passes its result, which may be null, to loadListProducts on the UI
     * thread.
     */
    public class ProductsAsyncTask extends
            AsyncTask<Object, String, List<Producto>> {
        /**
         * Returns null without querying if cancelled before it starts, and returns null when the
         * query throws. loadListProducts treats either case as no results.
         */
        @Override
        protected List<Producto> doInBackground(Object... params) {
            if (isCancelled())
                return null;
            try {
                String key = (String) params[0];
                return getListProducts(key);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so the list is hidden and the spinner
         * starts before the query begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoading();
        }

        @Override
        protected void onPostExecute(List<Producto> listProducts) {
            super.onPostExecute(listProducts);
            loadListProducts(listProducts);
        }
    }

    /**
     * Adapter over one search result. getView's callbacks change these Producto objects in place,
     * so quantities, discounts and promotion flags survive scrolling for as long as this list is
     * shown. A new search replaces the list with fresh objects from the query.
     */
    private class ProductsAdapter extends ArrayAdapter<Producto> {

        private List<Producto> listProducts;

        public ProductsAdapter(Context context, int textViewResourceId,
                List<Producto> listProducts) {
            super(context, textViewResourceId, listProducts);
            this.listProducts = listProducts;
        }

        /**
         * Binds one row. It reuses convertView when given, but looks up the row's views again on
         * every call into a new ItemProduct. The listeners built here capture that holder and the
         * row's Producto, so later dialog results update the row and product they were bound with.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.sale_products_item, null);
            }

            // A fresh holder on each call means the callbacks below never point at views that were
            // since rebound to another product.
            final ItemProduct item = new ItemProduct();

            final Producto product = listProducts.get(position);

            item.viewProduct = view.findViewById(R.id.view_product);
            item.viewSelected = view.findViewById(R.id.view_selected);
            item.viewControls = view.findViewById(R.id.view_controls);
            item.viewExpired = view.findViewById(R.id.view_expired);

            item.imageViewProduct = (ImageView) view
                    .findViewById(R.id.imageview_product);
            item.textViewProductName = (TextView) view
                    .findViewById(R.id.textview_product_name);
            item.textViewProductCode = (TextView) view
                    .findViewById(R.id.textview_product_code);
            item.textViewProductPVD = (TextView) view
                    .findViewById(R.id.textview_product_pvd);
            item.textViewProductPVP = (TextView) view
                    .findViewById(R.id.textview_product_pvp);
            item.textViewProductUtilitie = (TextView) view
                    .findViewById(R.id.textview_product_utilitie);
            item.textViewProductStock = (TextView) view
                    .findViewById(R.id.textview_product_stock);
            item.layoutProductDiscount = (LinearLayout) view
                    .findViewById(R.id.layout_product_discount);
            item.layoutProductPromotion = (LinearLayout) view
                    .findViewById(R.id.layout_product_promotion);
            item.textViewProductLabelQuantity = (TextView) view
                    .findViewById(R.id.textview_product_label_quantity);
            item.textViewProductLabelDiscount = (TextView) view
                    .findViewById(R.id.textview_product_label_discount);
            item.textViewProductLabelPromotion = (TextView) view
                    .findViewById(R.id.textview_product_label_promotion);
            item.buttonProductQuantity = (Button) view
                    .findViewById(R.id.button_product_quantity);
            item.buttonProductDiscount = (Button) view
                    .findViewById(R.id.button_product_discount);
            item.checkBoxProductPromotion = (CheckBox) view
                    .findViewById(R.id.checkbox_product_promotion);
            item.buttonProductInfo = (ImageButton) view
                    .findViewById(R.id.button_product_info);
            item.buttonNoProduct = (ImageButton) view
                    .findViewById(R.id.button_no_product);

            // Controls are shown and the expired notice hidden by default. The validity check
            // further down may reverse this for the bound product.
            item.viewControls.setVisibility(View.VISIBLE);
            item.viewExpired.setVisibility(View.GONE);

            // Core products draw a star layer over the plain product icon, so core and non-core
            // rows can be told apart.
            if (!product.getCore()) {
                item.imageViewProduct
                        .setImageResource(R.mipmap.ic_product_medium);
            } else {
                Drawable[] drawables = new Drawable[] {
                        ResourcesCompat.getDrawable(getResources(),
                                R.mipmap.ic_product_medium, null),
                        ResourcesCompat.getDrawable(getResources(),
                                R.mipmap.ic_product_star_medium, null) };
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                item.imageViewProduct.setImageDrawable(layerDrawable);
            }
            item.textViewProductName.setText(product.getNombre().trim());
            // The SAP code is appended after a dash only when it is non-blank after trimming. For
            // example, code A12 with SAP code 5001 shows "A12 - 5001", while a blank SAP code
            // shows only "A12".
            item.textViewProductCode.setText(product.getCodigo()
                    + (!product.getCodigoSap().trim().isEmpty() ? (" - " + product
                            .getCodigoSap()) : ""));
            // price is the distributor price that the margin below is measured against. It
            // includes the document's tax rate when the product applies it.
            double price = 0;
            // With tax, the price is base × (100 + rate) / 100, rounded to 2 places. For example,
            // base 10 at rate 12 gives 11.2. Without tax, it is the base price rounded.
            if (product.AplicaIva()) {
                price = Utils.round(product.getPrecioBase()
                        * (100 + document.getPorcIva()) / 100, 2);
                item.textViewProductPVD.setText(getString(R.string.title_pvd)
                        + ": $" + (price));
            } else {
                price = Utils.round(product.getPrecioBase(), 2);
                item.textViewProductPVD.setText("PVD: $" + price);
            }
            // Shelf price, rounded to 2 places, shown for comparison with the distributor price.
            double priceVP = Utils.round(product.getPrecioPvp(), 2);
            item.textViewProductPVP.setText(getString(R.string.title_pvp)
                    + ": $" + priceVP);
            // The margin is the shelf price minus the distributor price, and the percentage is
            // measured on the distributor price. For example, PVP 14 against a price of 11.2 gives
            // 2.8, and 2.8 × 100 / 11.2 = 25.0%. A price of 0 shows 0% rather than dividing by
            // zero.
            double utilitie = Utils.round(product.getPrecioPvp() - price, 2);
            double utilitiePorcent = price > 0 ? (Utils
                    .round(utilitie * 100 / price, 2)) : 0;
            item.textViewProductUtilitie
                    .setText(getString(R.string.title_utilitie) + " ("
                            + utilitiePorcent + "%)" + ": $" + utilitie);
            item.textViewProductStock.setText(getString(R.string.title_stock)
                    + " (" + product.getStock() + ")");
            item.textViewProductLabelQuantity.setText(getString(R.string.title_quantity)
                    + ":");
            item.textViewProductLabelDiscount.setText(getString(R.string.title_discount)
                    + ":");
            item.textViewProductLabelPromotion.setText(getString(R.string.title_promotion)
                    + ":");
            // A product with a quantity gets the green background, the selected marker and the yes
            // icon. Without a quantity, the row is green only if isProductCurrentMonth holds for
            // this client and product with the arguments 2 and 4, and red otherwise.
            if (product.getCant() > 0) {

                item.viewSelected.setVisibility(View.VISIBLE);
                item.viewProduct
                        .setBackgroundResource(R.drawable.distrilogic_background_rounded_green);
                item.buttonNoProduct.setImageResource(R.mipmap.ic_yes_product);
            } else {
                item.viewSelected.setVisibility(View.GONE);
                item.viewProduct
                        .setBackgroundResource(R.drawable.distrilogic_background_rounded_red);
                item.buttonNoProduct.setImageResource(R.mipmap.ic_no_product);
                // Runs a rules query on every bind of a row without quantity, so scrolling through
                // many such rows repeats the query.
                if (documentRules.isProductCurrentMonth(2, client.getId(), 4,
                        product.getId())) {
                    item.viewProduct
                            .setBackgroundResource(R.drawable.distrilogic_background_rounded_green);
                    item.buttonNoProduct
                            .setImageResource(R.mipmap.ic_yes_product);
                } else {
                    item.viewProduct
                            .setBackgroundResource(R.drawable.distrilogic_background_rounded_red);
                    item.buttonNoProduct.setImageResource(R.mipmap.ic_no_product);
                    item.buttonNoProduct
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                }
            }
            // The button shows the quantity stored on the product, so a rebound row reflects
            // earlier picks.
            item.buttonProductQuantity.setText(Integer.toString(product
                    .getCant()));
            // Only products valid for the current date get editable controls. Expired ones show
            // the expired notice, and their quantity button gets no click handler.
            if (product.getEsValidoFechaActual()) {
                item.viewControls.setVisibility(View.VISIBLE);
                item.viewExpired.setVisibility(View.GONE);
                // Opens a whole-number picker from 0 to 9999 with no decimal or sign keys. The
                // chosen value then drives the row's colours, promotion, discount and saving.
                item.buttonProductQuantity
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final Button button = (Button) v;
                                NumberPickerBuilder numberPickerBuilder = new NumberPickerBuilder()
                                        .setFragmentManager(
                                                getSupportFragmentManager())
                                        .setStyleResId(
                                                R.style.BetterPickersDialogFragment_Light)
                                        .setLabelText(
                                                getResources()
                                                        .getString(
                                                                R.string.title_quantity))
                                        .setMinNumber(0).setMaxNumber(9999)
                                        .setDecimalVisibility(View.INVISIBLE)
                                        .setPlusMinusVisibility(View.INVISIBLE);
                                // Handler for the picked quantity. It updates the button and
                                // product, then recomputes the colouring, the promotion row and
                                // the discount row in the same way as getView. It may offer the
                                // product's own discount, and finally saves the product.
                                numberPickerBuilder
                                        .addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {

                                            @Override
                                            public void onDialogNumberSet(
                                                    int reference, long number,
                                                    double decimal,
                                                    boolean isNegative,
                                                    double fullNumber) {
                                                // The long is cast to int before display and
                                                // storage, and the picker's maximum of 9999 keeps
                                                // the cast within range.
                                                button.setText(Integer
                                                        .toString((int) number));
                                                product.setCant(((int) number));

                                                // Same colouring rule as at bind time, repeated here
                                                // so the row changes without waiting for the list to
                                                // redraw.
                                                if (product.getCant() > 0) {

                                                    item.viewSelected
                                                            .setVisibility(View.VISIBLE);
                                                    item.viewProduct
                                                            .setBackgroundResource(R.drawable.distrilogic_background_rounded_green);
                                                    item.buttonNoProduct
                                                            .setImageResource(R.mipmap.ic_yes_product);
                                                } else {
                                                    item.viewSelected
                                                            .setVisibility(View.GONE);
                                                    item.viewProduct
                                                            .setBackgroundResource(R.drawable.distrilogic_background_rounded_red);
                                                    item.buttonNoProduct
                                                            .setImageResource(R.mipmap.ic_no_product);

                                                    if (documentRules
                                                            .isProductCurrentMonth(
                                                                    2,
                                                                    client.getId(),
                                                                    4,
                                                                    product.getId())) {
                                                        item.viewProduct
                                                                .setBackgroundResource(R.drawable.distrilogic_background_rounded_green);
                                                        item.buttonNoProduct
                                                                .setImageResource(R.mipmap.ic_yes_product);
                                                    } else {
                                                        item.viewProduct
                                                                .setBackgroundResource(R.drawable.distrilogic_background_rounded_red);
                                                        item.buttonNoProduct
                                                                .setImageResource(R.mipmap.ic_no_product);

                                                        item.buttonNoProduct
                                                                .setOnClickListener(new View.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                    }
                                                                });

                                                    }

                                                }

                                                // For a product that is not a combo, the promotion
                                                // row appears once the quantity reaches the threshold
                                                // of the first combo component only. Example:
                                                // getCantParaPromo() 6 shows it at 6 and hides it at 5.
                                                if (product
                                                        .getLstProductosComponentesCombo() != null
                                                        && product
                                                                .getLstProductosComponentesCombo()
                                                                .size() > 0
                                                        && !product.EsCombo()) {
                                                    if (product.getCant() >= product
                                                            .getLstProductosComponentesCombo()
                                                            .get(0)
                                                            .getCantParaPromo()) {
                                                        item.layoutProductPromotion
                                                                .setVisibility(View.VISIBLE);
                                                    } else {
                                                        item.layoutProductPromotion
                                                                .setVisibility(View.GONE);
                                                    }
                                                }
                                                // A quantity above zero shows the discount row only
                                                // for non-combo products while the global maximum
                                                // discount is positive. Text is built with
                                                // Double.toString, so a discount of 0 shows "0.0%".
                                                // Setting the quantity to 0 hides the row and clears
                                                // the discount before the product is saved.
                                                if (product.getCant() > 0) {
                                                    if (!product.EsCombo()
                                                            && bussinessRulesParams
                                                                    .getMaxDiscountProduct() > 0) {
                                                        item.layoutProductDiscount
                                                                .setVisibility(View.VISIBLE);
                                                        item.buttonProductDiscount
                                                                .setText(Double
                                                                        .toString(product
                                                                                .getDescuento())
                                                                        + "%");
                                                    }
                                                } else {
                                                    item.layoutProductDiscount
                                                            .setVisibility(View.GONE);
                                                    product.setDescuento(0);
                                                }

                                                // The product's own discount for the client's
                                                // channel is looked up after every quantity pick. A
                                                // positive value with a positive quantity leads to
                                                // the offer below.
                                                double maxDiscountProd = productoRules
                                                        .getDescuentoProducto(
                                                                product.getId(),
                                                                client.getCanalId());

                                                // The dialog does not block, so the addItem call
                                                // after this block saves the product right away
                                                // without this discount. Choosing yes later sets the
                                                // discount and saves again. For example, a product
                                                // discount of 5 and a pick of 3 units saves 3 units
                                                // first, then 3 units with 5% if the user confirms.
                                                if (maxDiscountProd > 0
                                                        && product.getCant() > 0) {
                                                    new MaterialDialog.Builder(
                                                            mActivity)
                                                            .title(R.string.message_title_alert)
                                                            .positiveText(
                                                                    R.string.label_yes)
                                                            .negativeText(
                                                                    R.string.label_no)
                                                            .contentGravity(
                                                                    GravityEnum.CENTER)
                                                            .backgroundColorRes(
                                                                    R.color.distrilogic_gray_xlight)
                                                            .titleColorRes(
                                                                    R.color.distrilogic_red)
                                                            .contentColorRes(
                                                                    R.color.distrilogic_red)
                                                            .positiveColorRes(
                                                                    R.color.distrilogic_sky)
                                                            .negativeColorRes(
                                                                    R.color.distrilogic_sky)
                                                            .iconRes(
                                                                    R.mipmap.ic_error)
                                                            .content(HtmlCompat.fromHtml(
                                                                            String.format(
                                                                            getString(R.string.message_discount_product),
                                                                            Utils.round(maxDiscountProd,4) + "%"),
                                                                    HtmlCompat.FROM_HTML_MODE_LEGACY))
                                                            .onPositive(
                                                                    new MaterialDialog.SingleButtonCallback() {
                                                                        @Override
                                                                        public void onClick(
                                                                                MaterialDialog dialog,
                                                                                DialogAction which) {
                                                                            // The discount is stored as returned by the rules.
                                                                            // The button text is rounded to 4 places, but the
                                                                            // stored value is not.
                                                                            product.setDescuento(maxDiscountProd);
                                                                            bussinessRulesSaleDetail
                                                                                    .addItem(product);
                                                                            item.buttonProductDiscount
                                                                                    .setText(Utils.round(product
                                                                                            .getDescuento(), 4)
                                                                                            + "%");
                                                                        }
                                                                    })
                                                            .build()
                                                            .show();

                                                }

                                                // Saves the product after every quantity pick,
                                                // including a pick of 0.
                                                bussinessRulesSaleDetail
                                                        .addItem(product);
                                            }
                                        });
                                numberPickerBuilder.show();
                            }
                        });
            } else {
                // Expired products hide quantity, discount and promotion controls and show the
                // expired notice.
                item.viewControls.setVisibility(View.GONE);
                item.viewExpired.setVisibility(View.VISIBLE);
            }

            // Bind-time copy of the discount rule. A product with no quantity gets its discount
            // reset to 0 whenever its row is drawn. Hidden first, because a recycled row may have
            // shown a discount for another product.
            item.layoutProductDiscount.setVisibility(View.GONE);
            if (product.getCant() > 0) {
                if (!product.EsCombo()
                        && bussinessRulesParams.getMaxDiscountProduct() > 0) {
                    item.layoutProductDiscount.setVisibility(View.VISIBLE);
                    item.buttonProductDiscount.setText(Utils.round(
                            product.getDescuento(), 4) + "%");
                }
            } else {
                item.layoutProductDiscount.setVisibility(View.GONE);
                product.setDescuento(0);
            }
            // The click handler is attached on every bind, even while the discount row is hidden.
            // It is reachable only when the row is shown.
            item.buttonProductDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Button button = (Button) v;

                    // The picker's maximum is the integer part of the global maximum discount,
                    // taken from its decimal text. For example, 15.75 becomes "15.75" and then 15,
                    // and 10.0 becomes 10.
                    String maxDiscountProduct = Double
                            .toString(bussinessRulesParams
                                    .getMaxDiscountProduct());
                    int maxDiscount = Integer.valueOf(maxDiscountProduct
                            .substring(0, maxDiscountProduct.indexOf(".")));

                    // Decimal entry stays visible here, unlike the quantity picker, so fractional
                    // discounts up to the whole-number maximum can be entered.
                    NumberPickerBuilder numberPickerBuilder = new NumberPickerBuilder()
                            .setFragmentManager(getSupportFragmentManager())
                            .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                            .setLabelText(
                                    getResources().getString(
                                            R.string.title_discount))
                            .setMinNumber(0).setMaxNumber(maxDiscount)
                            .setPlusMinusVisibility(View.INVISIBLE);

                    numberPickerBuilder
                            .addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {

                                @Override
                                public void onDialogNumberSet(int reference,
                                        long number, double decimal,
                                        boolean isNegative, double fullNumber) {
                                    // fullNumber keeps any decimals the user typed. It is stored
                                    // on the product unrounded and saved at once, while the button
                                    // shows it rounded to 4 places.
                                    button.setText(Utils.round(fullNumber, 4)
                                            + "%");
                                    product.setDescuento(fullNumber);
                                    bussinessRulesSaleDetail.addItem(product);
                                }
                            });
                    numberPickerBuilder.show();
                }
            });

            // Hidden first so a recycled row, or a product without combo components, never keeps
            // another product's promotion row.
            item.layoutProductPromotion.setVisibility(View.GONE);
            if (product.getLstProductosComponentesCombo() != null
                    && product.getLstProductosComponentesCombo().size() > 0
                    && !product.EsCombo()) {
                item.layoutProductPromotion.setVisibility(View.VISIBLE);
                // The checkbox starts from the product's stored flag. Whether the row is shown
                // then depends only on the first component's threshold, because the shown state
                // set just above is always overwritten.
                item.checkBoxProductPromotion.setChecked(product
                        .getAplicaPromo());

                // Uses the same first-component threshold as the quantity handler, so the
                // bind-time and pick-time rules match.
                if (product.getCant() >= product
                        .getLstProductosComponentesCombo().get(0)
                        .getCantParaPromo()) {
                    item.layoutProductPromotion.setVisibility(View.VISIBLE);
                } else {
                    item.layoutProductPromotion.setVisibility(View.GONE);
                }

                // A tap asks for confirmation instead of toggling the flag directly. Only the
                // dialog buttons change the product and save it.
                item.checkBoxProductPromotion
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click has already flipped the checkbox, so it is flipped
                                // back here. The box then keeps its previous state until the user
                                // answers.
                                item.checkBoxProductPromotion
                                        .setChecked(!item.checkBoxProductPromotion
                                                .isChecked());
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        v.getContext());
                                alertDialogBuilder
                                        .setTitle(getResources()
                                                .getString(
                                                        R.string.title_promotion)
                                                + ":");
                                // OK turns the promotion on and saves the product.
                                alertDialogBuilder
                                        .setPositiveButton(
                                                getResources().getString(
                                                        R.string.title_ok),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        item.checkBoxProductPromotion
                                                                .setChecked(true);
                                                        product.setAplicaPromo(true);
                                                        bussinessRulesSaleDetail
                                                                .addItem(product);
                                                    }
                                                });
                                // Cancel turns the promotion off and saves. Dismissing the dialog
                                // without a button changes nothing and saves nothing, so the box
                                // keeps the state restored above.
                                alertDialogBuilder
                                        .setNegativeButton(
                                                getResources().getString(
                                                        R.string.title_cancel),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        item.checkBoxProductPromotion
                                                                .setChecked(false);
                                                        product.setAplicaPromo(false);
                                                        bussinessRulesSaleDetail
                                                                .addItem(product);
                                                    }
                                                });
                                alertDialogBuilder.show();
                            }
                        });
            }

            // The same view instance is returned whether it was inflated or recycled. Every
            // visibility and listener set above overrides whatever state the row had from its last
            // product.
            return view;
        }

        /**
         * Holds the views of one row for the callbacks created in getView. It is not stored on the
         * view, so each bind builds a new one.
         */
        class ItemProduct {
            View viewProduct;
            View viewSelected;
            View viewControls;
            View viewExpired;
            ImageView imageViewProduct;
            TextView textViewProductName;
            TextView textViewProductPVP;
            TextView textViewProductPVD;
            TextView textViewProductUtilitie;
            TextView textViewProductStock;
            TextView textViewProductCode;
            TextView textViewProductLabelQuantity;
            TextView textViewProductLabelDiscount;
            TextView textViewProductLabelPromotion;
            LinearLayout layoutProductDiscount;
            LinearLayout layoutProductPromotion;
            Button buttonProductQuantity;
            Button buttonProductDiscount;
            CheckBox checkBoxProductPromotion;
            ImageButton buttonProductInfo;
            ImageButton buttonNoProduct;
        }
    }

    // #endregion

    @Override
    protected void onDestroy() {
        /* Cancel currently request */
        Utils.cancelAsyncTask(productsAsyncTask);
        // The pending search is cancelled before the activity is torn down.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        /* Cancel currently request */
        Utils.cancelAsyncTask(productsAsyncTask);
        // The search is cancelled before leaving by the back action, just as when the activity is
        // destroyed.
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        /* Cancel currently request */
        Utils.cancelAsyncTask(productsAsyncTask);
        // The search is stopped when the screen is no longer visible; onRestart starts it again
        // when the activity returns.
        super.onStop();
    }

    /**
     * Runs when the activity becomes visible again after onStop. The search reruns with the box's
     * text only if the last task reports itself cancelled, so a search that finished before the
     * stop is not repeated.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // A null task means no search has been started yet, so there is nothing to resume.
        if (productsAsyncTask != null && productsAsyncTask.isCancelled()) {
            searchProducts(editTextSearch.getText().toString());
        }
    }

}
