/*
 * Shows the clients of a route, each paired with its documents, in a swipeable list that a search
 * box filters and an options submenu switches between single routes and all routes. Queries run in
 * ClientsAsyncTask: doInBackground builds ClientDocuments through getListClients, and
 * onPostExecute hands them to loadClients on the UI thread. The fields currentRoute,
 * currentRouteOrder and currentClientPosition are shared by these paths. Menu choices and activity
 * results set them, showRoute queries again from them, and onResume uses the position to refresh
 * one row after returning from another screen. After each load, pending clients are moved ahead of
 * processed ones.
 */
package com.norbenor.distrilogic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.ClientDocuments;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.RouteRules;
import com.norbenor.distrilogic.ui.adapters.ClientsAdapter;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class ClientsFragment extends BaseFragment {
    private LoadingLayout loadingLayout;
    private BaseEditText editTextSearch;
    private RecyclerView recyclerViewClients;
    private ClientRules clientRules;
    private RouteRules routeRules;
    private DocumentRules documentRules;
    private SubMenu subMenuRouters;
    /**
     * Loaded once in onCreateView. An index into this list is the "order" that showRoute takes and
     * is also the id of each route submenu item.
     */
    private List<Ruta> listRoutes;
    /**
     * Latest query task. getClients cancels it through Utils before it starts a new one.
     */
    private ClientsAsyncTask clientsAsyncTask;

    private ClientsAdapter clientsAdapter;
    /**
     * Created once in setControls and passed to the adapter. After that it is only changed in
     * place with clear, addAll and set, and is never reassigned.
     */
    private List<ClientDocuments> listClientsDocuments;

    /**
     * Null means all routes are shown.
     */
    private Ruta currentRoute = null;
    /**
     * Index into listRoutes, or a negative value (-1 at start, -1000 for all routes) when no
     * single route is selected.
     */
    private int currentRouteOrder = -1;
    /**
     * Row of the last client touched. -1 means none, so the next load scrolls to the top.
     */
    private int currentClientPosition = -1;

    /**
     * Used as request codes for startActivityForResult and matched in onActivityResult.
     */
    public static final int RESULT_UPDATE_CLIENT = 0;
    public static final int RESULT_NEW_CLIENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.clients, container, false);
        loadingLayout = v.findViewById(R.id.loading);
        editTextSearch = v.findViewById(R.id.edittext_search);
        recyclerViewClients = v.findViewById(R.id.recyclerview_clients);

        clientRules = new ClientRules(mContext);
        routeRules = new RouteRules(mContext);
        // Routes must be loaded before setControls, because it picks the starting route from this
        // list.
        listRoutes = routeRules.getRoutes();
        documentRules = new DocumentRules(mContext);
        setControls();
        hideKeyboard();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the row the user last opened, so changes made in ClientActivity or
        // CollectDebtActivity show up on return.
        updateItemClient();
    }

    private void updateItemClient() {
        try {
            if (currentClientPosition >= 0 && listClientsDocuments != null && listClientsDocuments.size() > 0) {
                final ClientDocuments clientDocumentsRead = listClientsDocuments.get(currentClientPosition);
                // Reads the client again by id and rebuilds its documents, then replaces the stale
                // entry at the same row.
                final ClientDocuments clientDocuments = documentRules.getClientDocuments(clientRules.getCliente(clientDocumentsRead.getClient().getId()));
                listClientsDocuments.set(currentClientPosition, clientDocuments);
                clientsAdapter.notifyItemChanged(currentClientPosition);
                clientsAdapter.notifyDataSetChanged();
                // The refreshed client may now count as processed, so the whole list is regrouped.
                sendItemProcessedEndList();
            }
        } catch (Exception e) {
            // Any failure is logged and the list is left as it was.
            System.out.println("ERROR CLientFragment updateItemClient(...)=> " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Pending clients first, then those with an order or closed; each group sorted by route order
    private void sendItemProcessedEndList() {
        if (listClientsDocuments != null && listClientsDocuments.size() > 0) {
            final List<ClientDocuments> listPending = new ArrayList<>();
            final List<ClientDocuments> listProcessed = new ArrayList<>();
            for (final ClientDocuments clientDocument : listClientsDocuments) {
                // A client counts as processed when it has an order or is closed. Example: Orden 3
                // pending, 1 closed and 2 pending become the rows 2, 3, 1.
                if (clientDocument.getIsOrder() || clientDocument.getIsClosed()) {
                    listProcessed.add(clientDocument);
                } else {
                    listPending.add(clientDocument);
                }
            }

            Collections.sort(listPending, new Comparator<ClientDocuments>() {
                @Override
                public int compare(final ClientDocuments o1, final ClientDocuments o2) {
                    final int o1Orden = o1.getClient().getOrden();
                    final int o2Orden = o2.getClient().getOrden();
                    // Ascending by Orden. Collections.sort is stable, so clients with equal Orden
                    // keep their earlier relative order.
                    return Integer.valueOf(o1Orden).compareTo(o2Orden);
                }
            });

            Collections.sort(listProcessed, new Comparator<ClientDocuments>() {
                @Override
                public int compare(final ClientDocuments o1, final ClientDocuments o2) {
                    final int o1Orden = o1.getClient().getOrden();
                    final int o2Orden = o2.getClient().getOrden();
                    return Integer.valueOf(o1Orden).compareTo(o2Orden);
                }
            });

            // Rebuilt in place, so the adapter keeps working on the same list instance.
            listClientsDocuments.clear();
            listClientsDocuments.addAll(listPending);
            listClientsDocuments.addAll(listProcessed);
            clientsAdapter.notifyDataSetChanged();
            recyclerViewClients.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_NEW_CLIENT && resultCode == Activity.RESULT_OK) {
            final Cliente newClient = (Cliente) data.getSerializableExtra("newClient");
            // Row is derived from the client's Orden, for example Orden 4 gives row 3. loadClients
            // later scrolls there.
            currentClientPosition = newClient.getOrden() - 1;
            int order = 0;
            // Finds the index of the client's route in listRoutes. If no route matches,
            // currentRouteOrder keeps its previous value.
            for (final Ruta route : listRoutes) {
                if (route.getId() == newClient.getRutaId()) {
                    currentRouteOrder = order;
                    break;
                }
                order++;
            }
            showRoute(currentRouteOrder);
        }
        if (requestCode == RESULT_UPDATE_CLIENT && resultCode == Activity.RESULT_OK) {
            final Cliente updatedClient = (Cliente) data.getSerializableExtra("updateClient");
            // The flag is unboxed directly. When it is false, nothing is reloaded.
            final boolean isUpdateClient = (Boolean) data.getSerializableExtra("isUpdateClient");
            if (isUpdateClient) {
                // The row follows the client's new Orden only if the client is still on the route
                // being shown. Otherwise the row recorded at click time is kept.
                if (currentRoute != null && currentRoute.getId() == updatedClient.getRutaId()) {
                    currentClientPosition = updatedClient.getOrden() - 1;
                }
                // A negative currentRouteOrder makes showRoute reload all routes.
                showRoute(currentRouteOrder);
            }
        }
    }

    private void setControls() {
        editTextSearch.setText("");

        listClientsDocuments = new ArrayList<>();
        clientsAdapter = new ClientsAdapter(mContext, listClientsDocuments);
        // Single mode of the swipe library lets only one row be swiped open at a time.
        clientsAdapter.setMode(Attributes.Mode.Single);

        recyclerViewClients.setAdapter(clientsAdapter);
        recyclerViewClients.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewClients.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).drawableProvider(clientsAdapter).build());
        recyclerViewClients.setItemAnimator(new FadeInAnimator());
        // Touching the list hides the keyboard. Returning false lets the list still scroll and
        // handle taps.
        recyclerViewClients.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        recyclerViewClients.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state closes open swipe rows.
                clientsAdapter.mItemManger.closeAllItems();
            }
        });

        // Starts on the first route flagged as the daily route. If no route is flagged, nothing is
        // loaded and the list stays empty.
        if (listRoutes.size() > 0) {
            for (int position = 0; position < listRoutes.size(); position++) {
                final Ruta route = listRoutes.get(position);
                if (route.EsRutaDiaria()) {
                    currentRoute = route;
                    currentRouteOrder = position;
                    displayLoading();
                    final int finalPosition = position;
                    // Posted with a 5 ms delay so the query starts after onCreateView returns.
                    // isAdded skips it if the fragment was detached in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                showRoute(finalPosition);
                            }
                        }
                    }, 5);
                    break;
                }
            }
        } else {
            displayWarning();
        }

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke queries the current route again with the trimmed text. getClients
                // cancels the previous task first.
                getClients(currentRoute, s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setTitleBar(getString(R.string.title_route), true);
        setSubTitleBar("", true);
    }

    private void getClients(final Ruta route, final String criteria) {
        if (route != null) {
            // Subtitle is the route name, plus a colored "today" suffix when it is the daily
            // route.
            final String subTitle = route.getNombreRutaDia() + (route.EsRutaDiaria() ? Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, " (" + getString(R.string.title_today) + ")") : "");
            setSubTitleBar(subTitle, true);
        } else {
            final String subTitle = Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, getString(R.string.title_all_routes));
            setSubTitleBar(subTitle, true);
        }

        // Cleared at once, so old results disappear while the new query runs.
        listClientsDocuments.clear();
        clientsAdapter.mItemManger.closeAllItems();
        clientsAdapter.notifyDataSetChanged();

        Utils.cancelAsyncTask(clientsAsyncTask);
        // Queries only when a route is selected or the search text is not empty. With all routes
        // and no text, the code loads nothing and gives focus to the search box to prompt a
        // search.
        if (!criteria.trim().isEmpty() || route != null) {
            clientsAsyncTask = new ClientsAsyncTask();
            try {
                clientsAsyncTask.execute(route, criteria);
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            editTextSearch.requestFocus();
            showKeyboard();
            loadingLayout.stopAnimation();
            recyclerViewClients.setVisibility(View.VISIBLE);
        }
    }

    private List<ClientDocuments> getListClients(final Ruta route, final String criteria) {
        final List<ClientDocuments> listClientsDocuments = new ArrayList<>();
        // A route selects the by-route query, otherwise all clients are filtered by the criteria.
        // One getClientDocuments call per client runs on the background thread.
        final List<Cliente> resultSet = route != null ? clientRules.getClientsByRoute(route.getId(), criteria) : clientRules.getClients(criteria);
        for (final Cliente client : resultSet) {
            final ClientDocuments clientDocuments = documentRules.getClientDocuments(client);
            listClientsDocuments.add(clientDocuments);
        }

        return listClientsDocuments;
    }

    private void displayLoading() {
        loadingLayout.startAnimation();
        loadingLayout.setTextLoading(getResources().getString(R.string.message_loading));
        recyclerViewClients.setVisibility(View.GONE);
    }

    private void displayWarning() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setTextWarning(getResources().getString(R.string.message_no_items));
        recyclerViewClients.setVisibility(View.GONE);
    }

    private void loadClients(final List<ClientDocuments> listClientsDocuments) {
        // The parameter shadows the field; this.listClientsDocuments is the list bound to the
        // adapter. A null list (the query failed) shows the no-items warning.
        this.listClientsDocuments.clear();
        clientsAdapter.notifyDataSetChanged();
        loadingLayout.stopAnimation();
        recyclerViewClients.setVisibility(View.VISIBLE);
        if (listClientsDocuments != null && listClientsDocuments.size() > 0) {
            this.listClientsDocuments.addAll(listClientsDocuments);
            clientsAdapter.notifyDataSetChanged();
            // The listener is set again on every load. Each callback records the row so that
            // onResume or onActivityResult can refresh it.
            clientsAdapter.setOnItemListener(new ClientsAdapter.OnItemListener() {
                @Override
                public void onClickItem(final View v, final int position, final ClientDocuments clientDocuments) {
                    currentClientPosition = position;
                    final Intent intent = new Intent(mContext.getApplicationContext(), ClientActivity.class);
                    intent.putExtra("clientDocuments", clientDocuments);
                    // RESULT_UPDATE_CLIENT makes onActivityResult reload the route when the client
                    // was changed.
                    startActivityForResult(intent, ClientsFragment.RESULT_UPDATE_CLIENT);
                }

                @Override
                public void onClickDebt(final View v, final int position, final ClientDocuments clientDocuments) {
                    currentClientPosition = position;
                    final Intent intent = new Intent(mContext.getApplicationContext(), CollectDebtActivity.class);
                    intent.putExtra("client", clientDocuments.getClient());
                    // Started without a result, but onResume still refreshes the recorded row on
                    // return.
                    startActivity(intent);
                }

                @Override
                public void onSwipeLayout(final SwipeLayout layout, final int position, final ClientDocuments clientDocuments) {
                    currentClientPosition = position;
                }

                @Override
                public void onClickClosed(final int position, final ClientDocuments clientDocuments) {
                    currentClientPosition = position;
                    // Closing a client refreshes its row at once, which can move it into the
                    // processed group.
                    updateItemClient();
                }
            });

            // Regrouping scrolls to row 0, and the scroll below then moves to the selected row.
            sendItemProcessedEndList();

            YoYo.with(Techniques.FadeIn)
                    .duration(500)
                    .playOn(recyclerViewClients);

            // Positions 0 and -1 both end at the top. A position recorded before regrouping may
            // now point at a different client.
            if (currentClientPosition > 0) {
                recyclerViewClients.scrollToPosition(currentClientPosition);
            } else {
                recyclerViewClients.scrollToPosition(0);
            }
        } else {
            displayWarning();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The menu is cleared before inflating, so it holds only this fragment's items.
        menu.clear();
        inflater.inflate(R.menu.menu_clients, menu);
        subMenuRouters = menu.findItem(R.id.menu_action_routers).getSubMenu();
        subMenuRouters.clear();

        for (int i = 0; i < listRoutes.size(); i++) {
            final Ruta route = listRoutes.get(i);
            // Item id and order are both the route's index in listRoutes, which
            // onOptionsItemSelected passes to showRoute.
            final MenuItem item = subMenuRouters.add(R.id.menu_action_routers, i, i, route.getNombreRutaDia() + (route.EsRutaDiaria() ? " - \"" + getString(R.string.title_today) + "\"" : ""));
            item.setIcon(R.mipmap.ic_route_order);

            // The check icon marks the current route by reference, or the daily route when no
            // route has been chosen.
            if (currentRoute != null) {
                if (currentRoute == route) {
                    item.setIcon(R.mipmap.ic_route_order_check);
                }
            } else {
                if (route.EsRutaDiaria()) {
                    item.setIcon(R.mipmap.ic_route_order_check);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any menu choice resets the remembered row, so the next load scrolls to the top.
        currentClientPosition = -1;
        hideKeyboard();
        if (item.getItemId() == R.id.menu_action_add) {
            final Intent intent = new Intent(mContext.getApplicationContext(), ClientActivity.class);
            startActivityForResult(intent, ClientsFragment.RESULT_NEW_CLIENT);
        }
        // A submenu hit means the item id is a route index. All icons are reset and then the
        // chosen item is checked.
        if (subMenuRouters.findItem(item.getItemId()) != null) {
            showRoute(item.getItemId());
            for (int i = 0; i < subMenuRouters.size(); i++) {
                subMenuRouters.getItem(i).setIcon(R.mipmap.ic_route_order);
            }
            item.setIcon(R.mipmap.ic_route_order_check);
        }
        if (item.getItemId() == R.id.menu_action_all_routes) {
            // Any negative order makes showRoute select all routes. No submenu item stays checked.
            showRoute(-1000);
            for (int i = 0; i < subMenuRouters.size(); i++) {
                subMenuRouters.getItem(i).setIcon(R.mipmap.ic_route_order);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRoute(final int order) {
        if (order >= 0) {
            currentRoute = listRoutes.get(order);
            currentRouteOrder = order;
        } else {
            currentRoute = null;
            currentRouteOrder = order;
        }
        // The current search text is kept when the route changes.
        getClients(currentRoute, editTextSearch.getText().toString());
    }

    public class ClientsAsyncTask extends AsyncTask<Object, String, List<ClientDocuments>> {
        @Override
        protected List<ClientDocuments> doInBackground(final Object... args) {
            // A task cancelled before it starts skips the query. A cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so the null result is not shown.
            if (isCancelled()) {
                return null;
            }
            try {
                final Ruta route = (Ruta) args[0];
                final String criteria = (String) args[1];
                // Any Throwable is logged and null is returned, which loadClients shows as the
                // no-items warning.
                return getListClients(route, criteria);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The isAdded checks here and in onPostExecute skip UI work when the fragment is no
            // longer attached.
            if (isAdded()) {
                super.onPreExecute();
                displayLoading();
            }
        }

        @Override
        protected void onPostExecute(final List<ClientDocuments> listClientsDocuments) {
            if (isAdded()) {
                super.onPostExecute(listClientsDocuments);
                loadClients(listClientsDocuments);
            }
        }
    }
}
