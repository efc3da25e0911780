/*
 * Shows and edits the exhibitors assigned to one client, which arrives in the launching intent
 * under "client". onCreate builds the rules objects, setControls wires the list view to an adapter
 * over the shared listClientExhibitor, and fillControls refills that list from
 * ClienteExhibidorRules for the client. The add menu item opens a dialog of the exhibitors not yet
 * assigned, and picking one inserts a new assignment and reloads. The quantity, comment and remove
 * row actions change the ClienteExhibidor, flag it as unsynchronized and save it through update;
 * quantity and comment edits then reload the list.
 */
package com.norbenor.distrilogic.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.util.Attributes;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Exhibidor;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.ExhibidorRules;
import com.norbenor.distrilogic.ui.adapters.ClientExhibitorAdapter;
import com.norbenor.distrilogic.ui.adapters.ExhibitorAdapter;
import com.norbenor.distrilogic.utils.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class ExhibitorsActivity extends BaseActivity {

    /**
     * Status written when an assignment is removed; STATUS_ACTIVO is the status given to newly
     * added assignments.
     */
    private static int STATUS_RETIRADO = 12;
    private static int STATUS_ACTIVO = 1;
    private RecyclerView recyclerViewClientExhibitor;
    /**
     * The adapter is built over this exact list instance, so it is cleared and refilled in place
     * rather than replaced, with notifyDataSetChanged after each change.
     */
    private List<ClienteExhibidor> listClientExhibitor;
    private ClientExhibitorAdapter clientExhibitorAdapter;
    private LoadingLayout loadingLayout;
    private ExhibidorRules exhibidorRules;
    private ClienteExhibidorRules clientExhibitorRules;
    /**
     * Reassigned in loadExhibitors to the client's unassigned exhibitors; the dialog's item
     * listener indexes into it by position, so it must stay the same list the ExhibitorAdapter
     * shows.
     */
    private List<Exhibidor> listExhibitors;
    private ExhibitorAdapter exhibitorAdapter;
    private Cliente client;
    private ClientRules mClientRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors);
        // Precondition: the intent extras must hold a Cliente under "client", since getNombre and
        // getId are later called on it without a null check.
        client = (Cliente) getIntent().getExtras().get("client");
        exhibidorRules = new ExhibidorRules(this);
        clientExhibitorRules = new ClienteExhibidorRules(this);
        mClientRules = new ClientRules(mActivity);
        recyclerViewClientExhibitor = (RecyclerView) findViewById(R.id.recyclerview_client_exhibitor);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // setControls must run before fillControls, which uses the adapter and list created there.
        setControls();
        fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exhibitors, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_add:
                loadExhibitors();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setControls() {
        setTitleBar(getString(R.string.menu_action_exhibitors), false);
        setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, client.getNombre()), false);
        listExhibitors = exhibidorRules.getListExhibidores();
        listClientExhibitor = new ArrayList<>();
        clientExhibitorAdapter = new ClientExhibitorAdapter(this, listClientExhibitor);
        // Single mode keeps at most one swiped row open at a time.
        clientExhibitorAdapter.setMode(Attributes.Mode.Single);
        recyclerViewClientExhibitor.setAdapter(clientExhibitorAdapter);
        recyclerViewClientExhibitor.setHasFixedSize(true);
        recyclerViewClientExhibitor.setLayoutManager(new LinearLayoutManager(this));
        // The adapter also supplies the divider drawables between rows.
        recyclerViewClientExhibitor.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawableProvider(clientExhibitorAdapter).build());
        recyclerViewClientExhibitor.setItemAnimator(new FadeInLeftAnimator());
        recyclerViewClientExhibitor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change closes open swipe rows, so a revealed action panel does
                // not stay open on a row moving off screen.
                clientExhibitorAdapter.mItemManger.closeAllItems();
            }
        });
    }

    private void fillControls() {
        // The list is made visible before each reload; if the reload finds no rows,
        // loadClientExhibitor hides it again.
        recyclerViewClientExhibitor.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        clientExhibitorAdapter.closeAllItems();
        loadItemsClientExhibitor(client.getId());
    }

    private void loadItemsClientExhibitor(int idClient) {
        // Clearing and notifying first drops the old rows before the fresh query, so edited values
        // are never shown twice.
        listClientExhibitor.clear();
        clientExhibitorAdapter.notifyDataSetChanged();
        // This local shadows the field; loadClientExhibitor uses this. to tell them apart.
        List<ClienteExhibidor> listClientExhibitor = getClientExhibitor(idClient);
        loadClientExhibitor(listClientExhibitor);
    }

    private void loadClientExhibitor(List<ClienteExhibidor> listClientExhibitor) {
        // Null and empty results are handled the same way: hide the list and set the no-items text
        // on loadingLayout.
        if (listClientExhibitor != null) {
            if (listClientExhibitor.size() > 0) {
                this.listClientExhibitor.addAll(listClientExhibitor);
                clientExhibitorAdapter.notifyDataSetChanged();
                // The row listener is set again on every non-empty load, replacing the previous
                // one.
                clientExhibitorAdapter.setOnItemListener(new ClientExhibitorAdapter.OnItemListener() {
                    @Override
                    public void onQuantity(View v, int position, ClienteExhibidor clientExhibitor) {
                        updateExhibitorQuantity(clientExhibitor);
                    }

                    @Override
                    public void onComment(View v, int position, ClienteExhibidor clientExhibitor) {
                        updateExhibitorComment(clientExhibitor);
                    }

                    @Override
                    public void onRemove(View v, int position, ClienteExhibidor clientExhibitor) {
                        // Removal is a soft delete: the row is kept with quantity 0, an empty
                        // observation and STATUS_RETIRADO, then saved with update rather than
                        // deleted.
                        clientExhibitor.setCantidad(0);
                        clientExhibitor.setObservacion("");
                        clientExhibitor.setStatus(STATUS_RETIRADO);
                        updateClientExhibitor(clientExhibitor);
                    }
                });
            } else {
                recyclerViewClientExhibitor.setVisibility(View.GONE);
                loadingLayout.setTextWarning(getString(R.string.message_no_items));
            }
        } else {
            recyclerViewClientExhibitor.setVisibility(View.GONE);
            loadingLayout.setTextWarning(getString(R.string.message_no_items));
        }
    }

    private List<ClienteExhibidor> getClientExhibitor(int idClient) {
        return clientExhibitorRules.getListClientExhibitorByClient(idClient);
    }

    private void loadExhibitors() {
        // Only exhibitors with no assignment for this client are listed, so the dialog does not
        // offer ones already shown.
        listExhibitors = exhibidorRules.getExhibidoresNoAsignados(client.getId());
        exhibitorAdapter = new ExhibitorAdapter(listExhibitors);
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.title_exhibitors)
                .negativeText(R.string.label_cancel)
                .negativeColorRes(R.color.distrilogic_sky)
                .adapter(exhibitorAdapter, null)
                .icon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_exhibitors, null))
                .build();
        // position indexes listExhibitors, the list passed to the adapter; the dialog closes once
        // the assignment is added.
        exhibitorAdapter.setOnItemListener((view, position, item) -> {
            addClientExhibitor(listExhibitors.get(position));
            materialDialog.dismiss();
        });
        materialDialog.show();
    }

    private void updateExhibitorQuantity(final ClienteExhibidor clientExhibitor) {
        final NumberPickerBuilder npb = new NumberPickerBuilder();
        npb.setFragmentManager(getSupportFragmentManager());
        npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);
        npb.setLabelText(getString(R.string.title_quantity));
        // Quantities are whole numbers from 1 to 10; hiding the decimal and sign keys keeps
        // fractional and negative input out.
        npb.setMinNumber(1);
        npb.setMaxNumber(10);
        npb.setDecimalVisibility(View.INVISIBLE);
        npb.setPlusMinusVisibility(View.INVISIBLE);
        npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
            @Override
            public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                // The long is narrowed to int; with the 1 to 10 bounds, picking 3 stores 3.
                clientExhibitor.setCantidad((int) number);
                updateClientExhibitor(clientExhibitor);
                // Reload so the row shows the saved quantity.
                fillControls();
            }
        });
        npb.show();
    }

    private void updateExhibitorComment(final ClienteExhibidor clientExhibitor) {
        final MaterialDialog mdUpdateComment = new MaterialDialog.Builder(this)
                .title(R.string.title_observation)
                .positiveText(R.string.label_ok)
                .negativeText(R.string.label_cancel)
                .positiveColorRes(R.color.distrilogic_sky)
                .negativeColorRes(R.color.distrilogic_sky)
                .customView(R.layout.dialog_edittext, true)
                .onPositive((materialDialog, dialogAction) -> {
                    // The text is read from the dialog's own custom view when OK is pressed; empty
                    // text is stored as an empty observation.
                    BaseEditText editText = (BaseEditText) materialDialog.getCustomView().findViewById(R.id.edittext);
                    clientExhibitor.setObservacion(editText.getText().toString());
                    updateClientExhibitor(clientExhibitor);
                    fillControls();
                })
                .icon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_action_comment, null))
                .build();
        // Prefills the field with the current observation before showing, so OK without edits
        // keeps the existing value.
        BaseEditText editText = (BaseEditText) mdUpdateComment.getCustomView().findViewById(R.id.edittext);
        editText.setText(clientExhibitor.getObservacion());
        mdUpdateComment.show();
    }

    private void addClientExhibitor(Exhibidor exhibitor) {
        ClienteExhibidor clientExhibitor = new ClienteExhibidor();
        clientExhibitor.setCliente(client.getId());
        // New assignments start at quantity 1, empty observation, STATUS_ACTIVO and Sincronizado
        // 0.
        clientExhibitor.setCantidad(1);
        clientExhibitor.setExhibidor(exhibitor.getId());
        clientExhibitor.setObservacion("");
        clientExhibitor.setStatus(STATUS_ACTIVO);
        clientExhibitor.setSincronizado(0);
        clientExhibitorRules.insertOrUpdate(clientExhibitor);
        fillControls();
        // After the reload, scroll to the last row; with 4 rows it scrolls to position 3, and the
        // guard avoids position -1 when the list is empty.
        if (clientExhibitorAdapter.getItemCount() > 0) {
            recyclerViewClientExhibitor.smoothScrollToPosition(clientExhibitorAdapter.getItemCount() - 1);
        }
    }

    private void updateClientExhibitor(ClienteExhibidor clientExhibitor) {
        // Every edit resets Sincronizado to 0, the same value new assignments are inserted with,
        // before saving.
        clientExhibitor.setSincronizado(0);
        clientExhibitorRules.update(clientExhibitor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
