/*
 * Lists the products a client can return, matched by a search text and the client's price-list
 * group. mDocument is handed to ReturnProductsAdapter. Each search clears the shared product list,
 * cancels the running ProductsAsyncTask and starts a new one. onPreExecute shows the loading
 * layout, doInBackground queries ProductoRules, and onPostExecute fills the list or shows the
 * no-items warning. An "idProduct" extra prefills the search box, and onStop, onDestroy and back
 * cancel the task.
 */
package com.norbenor.distrilogic.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.DevolucionDetalle;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.ui.adapters.ReturnProductsAdapter;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class ReturnProductsActivity extends BaseActivity {

    // region Controls
    private ReturnProductsAdapter mReturnProductsAdapter;

    private ProductoRules mProductoRules;

    private LoadingLayout loading;
    private BaseEditText editTextSearch;
    private RecyclerView recyclerViewProducts;
    // endregion

    // region Global
    // AsyncTask
    ProductsAsyncTask productsAsyncTask;
    // List
    private List<Producto> mListProducts;
    // objects
    private Cliente mClient;
    /**
     * This is null when the screen opens from the add-product header, and it is a product code
     * when it opens from a detail row.
     */
    private String mIdProduct;
    private Documento mDocument;
    private List<DevolucionDetalle> mDetail;

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_products);

        Bundle extras = getIntent().getExtras();
        // Fix client info
        mClient = (Cliente) extras.get("client");
        // Fix document
        mDocument = (Documento) extras.get("document");
        // Fix Current Item
        mIdProduct = (String) extras.get("idProduct");

        mProductoRules = new ProductoRules(this);

        editTextSearch = (BaseEditText) findViewById(R.id.edittext_search);
        recyclerViewProducts = (RecyclerView) findViewById(R.id.recyclerview_products);
        loading = (LoadingLayout) findViewById(R.id.loading);

        // Set controls
        setControls();
        // Fill controls based on conditions
        fillControls();
    }

    // region Layout

    private void setControls() {
        setTitleBar(getString(R.string.title_products), false);
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, mClient.getNombre()), false);

        mListProducts = new ArrayList<>();
        mReturnProductsAdapter = new ReturnProductsAdapter(mActivity, mListProducts, mDocument);
        // The list and the search box stay hidden until the first search finishes. loadProducts
        // then shows them.
        recyclerViewProducts.setVisibility(View.GONE);
        recyclerViewProducts.setAdapter(mReturnProductsAdapter);
        recyclerViewProducts.setHasFixedSize(true);
        recyclerViewProducts.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewProducts.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawableProvider(mReturnProductsAdapter).build());
        recyclerViewProducts.setItemAnimator(new FadeInLeftAnimator());
        editTextSearch.setVisibility(View.GONE);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a new search, and searchProducts cancels the previous
                // one.
                searchProducts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Fill Code
        if (mIdProduct != null) {
            // setText fires onTextChanged, which searches the untrimmed code. fillControls then
            // searches again with the trimmed text, cancelling that first task.
            editTextSearch.setText(mIdProduct);
        }
    }

    /**
     * Without a prefilled code this searches with an empty string.
     */
    private void fillControls() {
        // Data
        searchProducts(editTextSearch.getText().toString().trim());
    }
    // endregion

    // region Data

    private void searchProducts(String idNombre) {
        mListProducts.clear();
        mReturnProductsAdapter.notifyDataSetChanged();

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the latest
        // search fills the list.
        Utils.cancelAsyncTask(productsAsyncTask);
        productsAsyncTask = new ProductsAsyncTask();
        productsAsyncTask.execute(idNombre);
    }

    private void displayLoading() {
        recyclerViewProducts.setVisibility(View.GONE);

        //Clear "product no exists"
        loading.setTextLoading(getResources().getString(R.string.message_loading));
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation();
    }

    private void displayWarning() {
        loading.setVisibility(View.VISIBLE);
        loading.setTextWarning(getResources().getString(R.string.message_no_items));
        recyclerViewProducts.setVisibility(View.GONE);
    }

    /**
     * params[0] must be the search String, and a null result means the query threw.
     */
    public class ProductsAsyncTask extends AsyncTask<Object, String, List<Producto>> {

        @Override
        protected List<Producto> doInBackground(Object... params) {
            // Cancellation is checked only before the query starts.
            if (isCancelled()) return null;
            try {
                String idNombre = (String) params[0];
                return getListProducts(idNombre);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoading();
        }

        @Override
        protected void onPostExecute(List<Producto> list) {
            super.onPostExecute(list);
            loadProducts(list);
        }
    }

    private List<Producto> getListProducts(String idNombre) {
        // The client's getGrupoListaPrecio() is passed together with the search text.
        return mProductoRules.getProductosByCriterio(idNombre, mClient.getGrupoListaPrecio());
    }

    /**
     * The search box becomes visible after the first load and stays visible afterwards. An empty
     * result, or null when the query threw, shows the warning instead of rows.
     */
    private void loadProducts(List<Producto> list) {
        mListProducts.clear();
        mReturnProductsAdapter.notifyDataSetChanged();
        loading.stopAnimation();
        editTextSearch.setVisibility(View.VISIBLE);
        recyclerViewProducts.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            mListProducts.addAll(list);
            mReturnProductsAdapter.notifyDataSetChanged();

            // Found rows fade in over 500 ms.
            YoYo.with(Techniques.FadeIn).duration(500).playOn(recyclerViewProducts);
        } else {
            // This shows the loading layout again with the warning and re-hides the list that was
            // just made visible.
            displayWarning();
        }
    }

    // endregion

    @Override
    protected void onDestroy() {
        // Cancelling the task prevents its result from reaching views that are being destroyed.
        Utils.cancelAsyncTask(productsAsyncTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Utils.cancelAsyncTask(productsAsyncTask);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // A search cancelled here is started again by onRestart when the screen returns.
        Utils.cancelAsyncTask(productsAsyncTask);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The rerun uses the current search text, trimmed as in fillControls.
        if (productsAsyncTask != null && productsAsyncTask.isCancelled()) {
            searchProducts(editTextSearch.getText().toString().trim());
        }
    }
}
