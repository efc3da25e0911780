/*
 * Lists the records still waiting to reach the server (clients, four document groups headed 1, 3,
 * 8 and 4, and client exhibitors), each group behind an Integer header, and sends them through
 * ServicioSoap. getObjets first resets rows left in states 2 or 3 back to 0 and then builds the
 * list the adapter shows. A tap stores the row's position and object so onResume can reload just
 * that row from storage. The send menu item checks the agent's credentials off the main thread;
 * processDocuments then starts DocumentsAsync, which walks the same shared list, marks each
 * pending item 2, calls sendObject and saves 1 or 3 from the reply. mReadOnly blocks taps and
 * removals during the walk, and onPostExecute clears it and re-enables the menu item.
 */
package com.norbenor.distrilogic.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.swipe.util.Attributes;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.ClientDocuments;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.EntityBase;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.ui.adapters.DocumentsAdapter;
import com.norbenor.distrilogic.ui.widget.ClosedDialog;
import com.norbenor.distrilogic.utils.Utils;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class DocumentsFragment extends BaseFragment {

    private ViewGroup layoutDocuments;
    private RecyclerView recyclerViewDocuments;
    private LoadingLayout loadingLayout;

    /**
     * Shared with the adapter and with DocumentsAsync. It holds Integer group headers followed by
     * Cliente, Documento or ClienteExhibidor rows, and the background send changes those row
     * objects in place.
     */
    private List<Object> listObjects;
    private DocumentsAdapter documentsAdapter;
    private DocumentRules documentRules;
    private AgentRules agentRules;
    private ClientRules clientRules;
    private ClienteExhibidorRules clientExhibitorRules;
    /**
     * Position of the last tapped row, or -1 when there is none. It is set together with
     * currentObject on a tap and cleared after updateItemDocument refreshes the row or
     * fillControls rebuilds the list.
     */
    private int currentPosition = -1;
    private Object currentObject;

    /**
     * Agent loaded from the id saved under preferenceUser. Its login and password are checked
     * before sending, and its ids go with every SOAP call.
     */
    private Agente user;
    private DocumentsAsync documentsAsync;

    /**
     * Recreated before the credential check and again before each send run; sendObject uses
     * whichever instance is current.
     */
    private ServicioSoap servicioSoap;
    /**
     * True from a successful credential check until DocumentsAsync finishes; while it is true,
     * taps and removals are ignored.
     */
    private Boolean mReadOnly;

    /**
     * Last menu item passed to onOptionsItemSelected, whatever its id; it is re-enabled when a
     * send run or a failed check ends.
     */
    private MenuItem menuItemSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.documents, container, false);

        layoutDocuments = (ViewGroup) view.findViewById(R.id.layout_documents);
        recyclerViewDocuments = (RecyclerView) view.findViewById(R.id.recyclerview_documents);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);

        agentRules = new AgentRules(mContext);
        // The agent must be resolved here before any send, because both the credential check and
        // sendObject read user.
        user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser").intValue());

        documentRules = new DocumentRules(mContext);
        clientRules = new ClientRules(mContext);
        clientExhibitorRules = new ClienteExhibidorRules(mContext);
        listObjects = new ArrayList<>();
        // The adapter keeps this same list instance, so every later change to listObjects only
        // needs a notify call.
        documentsAdapter = new DocumentsAdapter(mContext, listObjects);
        mReadOnly = false;
        // setControls attaches the adapter and decorations before fillControls fills the list and
        // notifies it.
        setControls();
        fillControls();

        return view;
    }

    @Override
    public void onResume() {
        try {

            super.onResume();
            // Refreshes the row opened by the last tap, since the screen it launched may have
            // changed that record.
            updateItemDocument();

        } catch (Exception ex) {
            System.out.println("ERROR: DocumentFragement onResume" + ex.getMessage());
        }
    }

    private void updateItemDocument() {
        try {

            // currentPosition is -1 until a row is tapped, and again once that row is refreshed or
            // the list is rebuilt, so other resumes do nothing.
            if (currentPosition >= 0 && currentObject != null) {

                EntityBase entityBase = null;

                // Each entity is read again from storage by its key. An exhibitor row is keyed by
                // its client, so it is reloaded through that client's id.
                if (currentObject instanceof Cliente) {
                    Cliente currentClient = (Cliente) currentObject;
                    entityBase = clientRules.getCliente(currentClient.getId());
                }

                if (currentObject instanceof Documento) {
                    Documento currentDocumento = (Documento) currentObject;
                    entityBase = documentRules.getDocumento(currentDocumento.getId());
                }

                if (currentObject instanceof ClienteExhibidor) {

                    ClienteExhibidor currentClienteExhibidor = (ClienteExhibidor) currentObject;
                    entityBase = clientExhibitorRules.getClienteExhibidorByClient(currentClienteExhibidor.getCliente());

                }

                // A null reload means the record is no longer available, so its row is dropped;
                // otherwise the fresh copy replaces the old one at the same position. Example: a
                // Documento at row 5 whose id no longer returns a record is removed from row 5.
                if (entityBase != null) {
                    listObjects.set(currentPosition, entityBase);
                    documentsAdapter.notifyItemChanged(currentPosition);
                } else {
                    listObjects.remove(currentPosition);
                    documentsAdapter.notifyItemRemoved(currentPosition);
                }

                // The row is refreshed once; a later resume waits for the next tap.
                currentPosition = -1;
                currentObject = null;
            }

        } catch (Exception ex) {
            System.out.println("ERROR: updateItemDocument onResume" + ex.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating, so only this fragment's items are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_documents, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        menuItemSend = item;

        if (item.getItemId() == R.id.menu_action_send) {

            // Without a network the check is skipped and only a toast is shown; the item stays
            // enabled.
            if (Utils.isNetworksAvailable(getActivity())) {

                servicioSoap = new ServicioSoap(mContext);

                // Sending starts only if the server accepts the agent's credentials, asked off the
                // main thread. The menu item is disabled while it is asked and, once accepted, taps
                // on rows are ignored until onPostExecute resets both.
                menuItemSend.setEnabled(false);
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return servicioSoap.validateAgent(user.getLogin(), user.getPassword());
                    }

                    @Override
                    protected void onPostExecute(Boolean valid) {
                        // If the fragment was detached while the check ran, nothing is sent and
                        // the item is only re-enabled.
                        if (!isAdded()) {
                            menuItemSend.setEnabled(true);
                        } else if (valid) {
                            processDocuments();
                            // Set right after processDocuments starts the task. Both lines run on
                            // the main thread, so no tap can slip in between them.
                            mReadOnly = true;
                        } else {
                            menuItemSend.setEnabled(true);
                            message(getString(R.string.message_agent_status));
                        }
                    }
                }.execute();

            } else {
                Toast.makeText(getActivity(), getString(R.string.message_no_network_connection), Toast.LENGTH_LONG).show();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    private void message(String message) {
        // Single-button alert in red tones. The message is parsed as legacy HTML, so any tags in
        // the text render as formatting.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.message_title_alert)
                .positiveText(R.string.label_ok)
                .contentGravity(GravityEnum.CENTER)
                .backgroundColorRes(R.color.distrilogic_gray_xlight)
                .titleColorRes(R.color.distrilogic_red)
                .contentColorRes(R.color.distrilogic_red)
                .positiveColorRes(R.color.distrilogic_sky)
                .iconRes(R.mipmap.ic_error)
                .content(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .build();
        dialog.show();
    }

    private void processDocuments() {
        try {

            // Documents left in error (3) or processing (2) are reset to pending (0) before sending
            for (Object item : listObjects) {

                if (item instanceof Documento) {
                    if (((Documento) item).getSincronizado() == 3 || ((Documento) item).getSincronizado() == 2) {
                        ((Documento) item).setSincronizado(0);
                        documentRules.updateDocumento((Documento) item);
                    }
                }
            }
            // Only Documento rows are reset here. Client and exhibitor rows were reset when
            // getObjets built the list, and DocumentsAsync resends rows in state 3 anyway.
            documentsAdapter.notifyDataSetChanged();


            servicioSoap = new ServicioSoap(mContext);
            // Any earlier run is asked to cancel. It stops before its next item, because
            // doInBackground checks isCancelled in its loop condition.
            Utils.cancelAsyncTask(documentsAsync);
            documentsAsync = new DocumentsAsync();
            // The task receives the list itself, not a copy, so the state changes it makes show up
            // in the adapter on each progress update.
            documentsAsync.execute(listObjects);

        } catch (Exception e) {
            System.out.println("ERROR => processDocuments(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void setControls() {

        // Single mode lets only one row's swipe menu be open at a time.
        documentsAdapter.setMode(Attributes.Mode.Single);

        recyclerViewDocuments.setAdapter(documentsAdapter);

        recyclerViewDocuments.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter supplies the divider drawable, margin and visibility, so each position
        // decides its own divider.
        recyclerViewDocuments.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .drawableProvider(documentsAdapter)
                .marginProvider(documentsAdapter)
                .visibilityProvider(documentsAdapter)
                .build());

        recyclerViewDocuments.setItemAnimator(new FadeInAnimator());

        recyclerViewDocuments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change closes every swiped-open row.
                documentsAdapter.mItemManger.closeAllItems();
            }
        });

        setTitleBar(getString(R.string.title_documents), true);
        setSubTitleBar("", true);

    }

    private void fillControls() {

        recyclerViewDocuments.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        listObjects.clear();
        // Reset together with the clear, because a stored position would point into the old list.
        currentPosition = -1;
        documentsAdapter.notifyDataSetChanged();

        loadObjects(getObjets());
    }

    private void loadObjects(List<Object> items) {

        // A null or empty result shows the no-items warning instead of the list. The listener is
        // only installed when there are rows.
        if (items != null) {

            if (items.size() > 0) {

                listObjects.addAll(items);
                documentsAdapter.notifyDataSetChanged();

                // Installed again on every rebuild. The callbacks read the fragment's fields at
                // tap time, not the items they were created with.
                documentsAdapter.setOnItemListener(new DocumentsAdapter.OnItemListener() {

                    @Override
                    public void onClickItem(View view, int position, Object item) {

                        if (!mReadOnly) {

                            // Stored before anything is launched, so onResume can refresh this row
                            // once the user returns. It is stored even when the tap opens nothing.
                            currentPosition = position;

                            currentObject = item;

                            if (item instanceof Cliente) {

                                Cliente currentClient = (Cliente) item;

                                // A client with estado 0 opens nothing; any other estado opens
                                // ClientActivity with that client's documents.
                                if (currentClient.getEstado() != 0) {
                                    ClientDocuments clientDocuments = documentRules.getClientDocuments(currentClient);
                                    Intent intent = new Intent(mContext, ClientActivity.class);
                                    intent.putExtra("clientDocuments", clientDocuments);
                                    mContext.startActivity(intent);
                                }

                            }

                            if (item instanceof Documento) {

                                Documento document = (Documento) item;

                                // The document type picks the screen, and each screen gets the
                                // owning client loaded by getClienteId. Types other than 1, 8, 3
                                // and 4 do nothing.
                                switch (document.getTipoDocId()) {
                                    case 1:
                                        Intent intentSale = new Intent(mContext, SaleActivity.class);
                                        intentSale.putExtra("client", clientRules.getCliente(document.getClienteId()));
                                        intentSale.putExtra("document", document);
                                        mContext.startActivity(intentSale);
                                        break;
                                    case 8:
                                        // This case starts through the application context and the
                                        // fragment's own startActivity, while the other cases
                                        // start through mContext.
                                        Intent intentCollect = new Intent(mContext.getApplicationContext(), CollectDebtActivity.class);
                                        intentCollect.putExtra("client", clientRules.getCliente(document.getClienteId()));
                                        intentCollect.putExtra("document", document);
                                        startActivity(intentCollect);
                                        break;
                                    case 3:

                                        Intent intentReturn = new Intent(mContext, ReturnActivity.class);
                                        intentReturn.putExtra("client", clientRules.getCliente(document.getClienteId()));
                                        intentReturn.putExtra("document", document);
                                        mContext.startActivity(intentReturn);
                                        break;
                                    case 4:

                                        // The dialog's closed callback refreshes the tapped row
                                        // through updateItemDocument right away.
                                        new ClosedDialog(mContext, clientRules.getCliente(document.getClienteId()), document)
                                                .setOnItemListener(new ClosedDialog.OnItemListener() {
                                                    @Override
                                                    public void onClickClosed() {
                                                        updateItemDocument();
                                                    }
                                                });

                                        break;
                                    default:
                                        // no hace acción
                                        break;
                                }

                            }

                            if (item instanceof ClienteExhibidor) {

                                ClienteExhibidor clientExhibitor = (ClienteExhibidor) item;

                                Intent intent = new Intent(mContext, ExhibitorsActivity.class);
                                // Exhibitor rows open for their client, loaded from the client id
                                // the row carries.
                                intent.putExtra("client", clientRules.getCliente(clientExhibitor.getCliente()));
                                mContext.startActivity(intent);

                            }

                        }

                    }

                    @Override
                    public void onRemove(View view, int position, Object item) {

                        // Only documents can be removed. The whole list is rebuilt from storage
                        // instead of removing one row, so a group left empty also loses its
                        // header. While a send walks the list, removals are ignored like taps.
                        if (item instanceof Documento && !mReadOnly) {
                            documentRules.deleteDocumento((Documento) item);
                            fillControls();
                        }

                    }

                });
            } else {
                noItems();
            }
        } else {
            noItems();
        }
    }

    private List<Object> getObjets() {

        List<Object> items = new ArrayList<>();
        // Client rows in states 3 or 2 are reset to 0 and saved before the list is read again, so
        // the clients shown carry the saved state.
        List<Cliente> clients = clientRules.getListaClientesSinSincronizar();

        for (Cliente client : clients) {
            if (client.getSincronizado() == 3 || client.getSincronizado() == 2) {
                client.setSincronizado(0);
                clientRules.updateClientByCode(client);
            }
        }

        clients = clientRules.getListaClientesSinSincronizar();

        // Each group is preceded by an Integer header marking its type
        if (clients != null && clients.size() > 0) {
            // Header values: 100 comes before clients and 101 before exhibitors. Each document
            // group's header equals the number it was queried with, which is also the number the
            // tap handler switches on. Example: two clients and one document of group 3 give [100,
            // c1, c2, 3, d1].
            items.add(100);
            // The identity transform only widens List<Cliente> to a List<Object> view, so the rows
            // can be added to items.
            items.addAll(Lists.transform(clients, ObjectTransformFunction.INSTANCE));
        }

        // Document rows get the same reset from this broader query before the per-group queries
        // below read them again.
        List<Documento> documentos = documentRules.getListDocumentos(3);

        for (Documento document : documentos) {
            if (document.getSincronizado() == 3 || document.getSincronizado() == 2) {
                document.setSincronizado(0);
                documentRules.updateDocumento(document);
            }
        }

        documentos = documentRules.getListDocumentosbyDocumentType(1, 3);

        // Groups are appended in the order 1, 3, 8, 4, which is also the order in which
        // DocumentsAsync sends them.
        if (documentos != null && documentos.size() > 0) {
            items.add(1);
            items.addAll(Lists.transform(documentos, ObjectTransformFunction.INSTANCE));
        }

        documentos = documentRules.getListDocumentosbyDocumentType(3, 3);

        if (documentos != null && documentos.size() > 0) {
            items.add(3);
            items.addAll(Lists.transform(documentos, ObjectTransformFunction.INSTANCE));
        }

        documentos = documentRules.getListDocumentosbyDocumentType(8, 3);

        if (documentos != null && documentos.size() > 0) {
            items.add(8);
            items.addAll(Lists.transform(documentos, ObjectTransformFunction.INSTANCE));
        }

        documentos = documentRules.getListDocumentosbyDocumentType(4, 3);

        if (documentos != null && documentos.size() > 0) {
            items.add(4);
            items.addAll(Lists.transform(documentos, ObjectTransformFunction.INSTANCE));
        }

        List<ClienteExhibidor> clientExhibitors = clientExhibitorRules.getClientsExhibitorsSinSincronizar();

        for (ClienteExhibidor clientExhibitor : clientExhibitors) {
            if (clientExhibitor.getSincronizado() == 3 || clientExhibitor.getSincronizado() == 2) {
                clientExhibitor.setSincronizado(0);
                clientExhibitorRules.update(clientExhibitor);
            }
        }

        // The rows shown come from this query, which runs after the exhibitor resets have been
        // saved.
        List<ClienteExhibidor> clientesExhibidores = clientExhibitorRules.getListaClientesExhibidor();

        if (clientesExhibidores != null && clientesExhibidores.size() > 0) {
            items.add(101);
            items.addAll(Lists.transform(clientesExhibidores, ObjectTransformFunction.INSTANCE));
        }

        return items;
    }

    private void noItems() {
        // Hides the list and puts the no-items text on the loading layout.
        recyclerViewDocuments.setVisibility(View.GONE);
        loadingLayout.setTextWarning(getString(R.string.message_no_items));
    }

    /**
     * Sends one list item and returns the server's reply as text, or "" when nothing was sent;
     * DocumentsAsync turns that into state 1 or 3. An item is only sent while it is in state 2,
     * which DocumentsAsync sets just before this call.
     */
    private String sendObject(Object object) {

        String respuesta = "";

        if (object instanceof Cliente) {

            Cliente cliente = (Cliente) object;
            if (cliente.getSincronizado() == 2) {
                // estado picks the call: 100 inserts the client, 101 updates it, and 0 asks the
                // server to disable it. Any other estado leaves the reply empty, which
                // DocumentsAsync records as state 3.
                if (cliente.getEstado() == 100) {
                    respuesta = servicioSoap.insertClient(
                            cliente.getCliente_id_db(),
                            user.getIdDis(),
                            user.getId(),
                            (short) cliente.getCanalId(),
                            cliente.getIdentificacion(),
                            cliente.getRazonSocial(),
                            cliente.getNombre(),
                            cliente.getDireccion(),
                            cliente.getTelefono(),
                            cliente.getCelular(),
                            (byte) cliente.getFrecuencia(),
                            (byte) cliente.getFormaPago(),
                            (float) cliente.getDescuento(),
                            (float) cliente.getCupoCredito(),
                            cliente.getRutaId(),
                            cliente.getBarrioId(),
                            cliente.getDiasCredito(),
                            cliente.getOrden(),
                            cliente.isAplicaIVA(),
                            cliente.getReferencia(),
                            cliente.isValIdentificacion(),
                            cliente.getEmail(),
                            cliente.getPorcentajeIVA(),
                            String.valueOf(cliente.getLatitud()),
                            String.valueOf(cliente.getLongitud()),
                            cliente.getTipoIdentificacion(),
                            cliente.getFechaSiguienteVisita());

                } else if (cliente.getEstado() == 101) {
                    respuesta = servicioSoap.updateClient(
                            cliente.getCliente_id_db(),
                            user.getIdDis(),
                            user.getId(),
                            (short) cliente.getCanalId(),
                            cliente.getIdentificacion(),
                            cliente.getRazonSocial(),
                            cliente.getNombre(),
                            cliente.getDireccion(),
                            cliente.getTelefono(),
                            cliente.getCelular(),
                            (byte) cliente.getFrecuencia(),
                            (byte) cliente.getFormaPago(),
                            (float) cliente.getDescuento(),
                            (float) cliente.getCupoCredito(),
                            cliente.getRutaId(),
                            cliente.getBarrioId(),
                            cliente.getDiasCredito(),
                            cliente.getOrden(),
                            cliente.isAplicaIVA(),
                            cliente.getReferencia(),
                            cliente.isValIdentificacion(),
                            cliente.getEmail(),
                            cliente.getPorcentajeIVA(),
                            String.valueOf(cliente.getLatitud()),
                            String.valueOf(cliente.getLongitud()),
                            cliente.getTipoIdentificacion(),
                            cliente.getFechaSiguienteVisita());
                } else if (cliente.getEstado() == 0) {
                    // Converted with String.valueOf so the reply can be matched like the other
                    // replies.
                    respuesta = String.valueOf(servicioSoap.requestDisableClient(
                            user.getIdDis(),
                            user.getId(),
                            cliente.getCliente_id_db()));
                }

                System.out.println("Cliente: " + respuesta);
            }
        }

        if (object instanceof Documento) {

            Documento documento = (Documento) object;
            if (documento.getSincronizado() == 2) {

                Cliente cliente = clientRules.getCliente(documento.getClienteId());

                // A document is only sent once its client is in state 4 or 1. Otherwise the reply
                // stays empty, the document is marked 3, and a later run can retry it.
                if (cliente.getSincronizado() == 4 || cliente.getSincronizado() == 1) {

                    // DocumentRules serializes the document to text, and the text is sent together
                    // with the document's type.
                    String listaDocumentos = documentRules.generarCadenaDocumentos(documento.getId(), 0);
                    System.out.println(listaDocumentos);
                    respuesta = servicioSoap.sendDocumentosPorTipo(user.getIdDis(), user.getId(), listaDocumentos, documento.getTipoDocId());

                    System.out.println("Documento: " + respuesta);
                }
            }
        }

        if (object instanceof ClienteExhibidor) {

            ClienteExhibidor clienteExhibidor = (ClienteExhibidor) object;
            if (clienteExhibidor.getSincronizado() == 2) {

                Cliente cliente = clientRules.getCliente(clienteExhibidor.getCliente());

                if (cliente.getSincronizado() == 4 || cliente.getSincronizado() == 1) {

                    // All exhibitor records of the client go into one string keyed by client,
                    // matching how DocumentsAsync updates every pending exhibitor record of that
                    // client together.
                    String listaExhibidorClientes = clientExhibitorRules.generarCadenaClienteExibidorByClient(clienteExhibidor.getCliente());
                    System.out.println(listaExhibidorClientes);
                    respuesta = servicioSoap.InsertUpdateClienteExhibidor(user.getId(), listaExhibidorClientes);

                    System.out.println("ClienteExhibidor: " + respuesta);
                }
            }
        }

        System.out.println("FINAL: " + respuesta);

        // The agent's dashboard is requested after every item, whether or not anything was sent;
        // the result is only logged.
        boolean actualizaDashboard = servicioSoap.getDashboardAgent(String.valueOf(user.getIdDis()), String.valueOf(user.getId()));
        System.out.println("Actualiza Dashboard: " + actualizaDashboard);

        return respuesta;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running send so that it stops before its next item once the fragment is gone.
        Utils.cancelAsyncTask(documentsAsync);
        System.out.println("se ha destruido");
    }

    /**
     * Identity function used with Guava's Lists.transform so that typed entity lists can be
     * appended to a List<Object>; as an enum it has a single shared instance.
     */
    public enum ObjectTransformFunction implements Function<Object, Object> {

        INSTANCE;

        @Override
        public Object apply(Object item) {
            return item;
        }
    }

    /**
     * Inner task, so it reads the fragment's rules, user and adapter directly. doInBackground runs
     * on a worker thread and changes row objects and storage; the progress and finish callbacks
     * run on the main thread and refresh the adapter.
     */
    public class DocumentsAsync extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... param) {

            if (isCancelled()) {
                return null;
            }

            // param[0] is listObjects itself. The Integer headers match none of the instanceof
            // checks below and are skipped.
            List<Object> listDocuments = (List<Object>) param[0];

            for (int i = 0; i < listDocuments.size() && !isCancelled(); i++) {

                if (listDocuments.get(i) instanceof Cliente) {

                    Cliente client = (Cliente) listDocuments.get(i);

                    // Only pending (0) and error (3) clients are sent; a row in any other state is
                    // passed over.
                    if (client.getSincronizado() == 0 || client.getSincronizado() == 3) {
                        System.out.println("PROGRESS -----------------------------------");
                        // State 2 is saved and shown before the network call, and sendObject
                        // requires it in order to send.
                        client.setSincronizado(2);
                        clientRules.update(client, false);
                        publishProgress();

                        String respuesta = sendObject(listDocuments.get(i));
                        System.out.println("END -----------------------------------");

                        // The response is "true"/"false" or the id assigned by the server. Any
                        // other text, such as the "" of a client that was not sent, is an error.
                        if (respuesta.toUpperCase().equals(Boolean.TRUE.toString().toUpperCase())) {
                            client.setSincronizado(1);
                        } else if (respuesta.toUpperCase().equals(Boolean.FALSE.toString().toUpperCase())
                                || !respuesta.matches("-?\\d+")) {
                            client.setSincronizado(3);
                        } else {
                            // Worked cases: "57" sets state 1, stores 57 as the client's server id
                            // and sets estado 1; "0" sets state 3; "-4" sets state 3 and shows the
                            // duplicate-client message with the client's names.
                            if(Integer.parseInt(respuesta) > 0) {
                                client.setSincronizado(1);
                                client.setCliente_id_db(Integer.parseInt(respuesta));
                                client.setEstado(1);
                            }else {
                                client.setSincronizado(3);
                                if (Integer.parseInt(respuesta) < 0){
                                    // publishProgress with a String makes onProgressUpdate show it
                                    // in an alert on the main thread.
                                    publishProgress(String.format(getString(R.string.message_client_duplicate), client.getRazonSocial(), client.getNombre()));
                                }
                            }
                        }
                        // The final state is saved, then an empty progress call refreshes the
                        // list.
                        clientRules.updateClientByCode(client);
                        publishProgress();
                    }
                }

                if (listDocuments.get(i) instanceof Documento) {
                    Documento document = (Documento) listDocuments.get(i);
                    if (document.getSincronizado() == 0 || document.getSincronizado() == 3) {

                        System.out.println("PROGRESS -----------------------------------");
                        document.setSincronizado(2);
                        documentRules.updateDocumento(document);
                        publishProgress();

                        String respuesta = sendObject(listDocuments.get(i));
                        System.out.println("END -----------------------------------");

                        // For documents, any non-blank reply counts as sent; the reply text itself
                        // is not examined.
                        if (!respuesta.trim().isEmpty()) {
                            document.setSincronizado(1);
                        } else {
                            document.setSincronizado(3);
                        }

                        documentRules.updateDocumento(document);
                        publishProgress();

                    }
                }

                if (listDocuments.get(i) instanceof ClienteExhibidor) {
                    ClienteExhibidor clientExhibitor = (ClienteExhibidor) listDocuments.get(i);

                    // Fetched before the state check. Every pending exhibitor record of the same
                    // client is given this row's state: saved as 2 before the call and as 1 or 3
                    // after it.
                    List<ClienteExhibidor> clientExhibitors = clientExhibitorRules.getListClienteExhibidorPorSincronizarByClient(clientExhibitor.getCliente());

                    if (clientExhibitor.getSincronizado() == 0 || clientExhibitor.getSincronizado() == 3) {
                        System.out.println("PROGRESS -----------------------------------");

                        // Only the row object is set to 2 here; the state is persisted through the
                        // loop over the client's records.
                        clientExhibitor.setSincronizado(2);

                        for (ClienteExhibidor client : clientExhibitors) {
                            client.setSincronizado(clientExhibitor.getSincronizado());
                            clientExhibitorRules.update(client);
                        }

                        publishProgress();

                        String respuesta = sendObject(listDocuments.get(i));
                        System.out.println("END -----------------------------------");

                        if (!respuesta.trim().isEmpty()) {
                            clientExhibitor.setSincronizado(1);
                        } else {
                            clientExhibitor.setSincronizado(3);
                        }

                        for (ClienteExhibidor client : clientExhibitors) {
                            client.setSincronizado(clientExhibitor.getSincronizado());
                            clientExhibitorRules.update(client);
                        }
                        publishProgress();
                    }

                }

            }

            // The result is not used by onPostExecute beyond passing it to the base call.
            return "";

        }


        @Override
        protected void onPreExecute() {

            if (isAdded()) {
                super.onPreExecute();
            }

        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            // An empty call only refreshes the list; a String argument is also shown as an alert.
            if (values.length > 0) {
                if (values[0] instanceof String) {
                    message(values[0].toString());
                }
            }

            documentsAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String result) {

            // The list is refreshed only while the fragment is attached. The menu item and
            // mReadOnly are reset in every case, so taps work again.
            if (isAdded()) {
                super.onPostExecute(result);
                documentsAdapter.notifyDataSetChanged();
            }

            if (menuItemSend != null) {
                menuItemSend.setEnabled(true);
            }

            mReadOnly = false;

        }
    }

}
