/*
 * Shows a dialog for closing a client visit, in which a reason and an observation are chosen and
 * then saved into a document with state 3 and the current GPS coordinates. The constructor asks
 * for location permission if it is missing, starts GPS, loads the reasons for type 4 and sets the
 * starting values. It then builds and shows the dialogs itself. A button opens a second dialog
 * that lists the reasons. OK reads the observation and, unless the dialog is read-only, writes the
 * document and notifies the listener. The listener can be set after construction because it is
 * read only on save.
 */
package com.norbenor.distrilogic.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.db.Globals;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.Motivo;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.MotivosRules;
import com.norbenor.distrilogic.utils.GPSHelper;

import java.util.List;

public class ClosedDialog {

    private Context mContext;
    private Cliente mClient;
    private ClientRules mClientRules;
    private AgentRules mAgentRules;
    private MotivosRules mMotivosRules;
    private DocumentRules mDocumentRules;
    private Agente mUser;
    private List<Motivo> mMotivos;
    private ArrayAdapter mMotivosAdapter;
    private OnItemListener mItemListener;
    private String mObservation;
    private Documento mDocument;
    private Motivo mMotivo;

    private GPSHelper gpsHelper;
    private double mLatitud, mLongitud;

    private Boolean mReadOnly;

    public ClosedDialog(Context context, Cliente client, Documento document) {

        mContext = context;
        mClient = client;
        mDocument = document;

        // The context is cast to Activity here and in the permission request, so callers must pass
        // an Activity.
        gpsHelper = new GPSHelper((Activity) mContext);

        try {
            if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){

                // requestPermissions returns without waiting for the user's answer, so the
                // getLocation call below runs whether or not permission has been granted yet.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION }, 101);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        gpsHelper.getLocation();

        mAgentRules = new AgentRules(mContext);
        int idUser = ((Globals)mContext.getApplicationContext()).getPreferenceInt("preferenceUser");
        mUser = mAgentRules.getAgent(idUser);

        mMotivosRules = new MotivosRules(mContext);
        // With an empty list of reasons, mMotivos.get(0) below throws when no document is given.
        mMotivos = mMotivosRules.getListMotivos(4);
        mClientRules = new ClientRules(mContext);
        mMotivosAdapter = new ArrayAdapter<Motivo>(mContext, android.R.layout.simple_list_item_1,
                mMotivos);

        mDocumentRules = new DocumentRules(mContext);

        mReadOnly = false;

        // A new visit starts from the first reason and empty text, while an existing document
        // reloads its own reason and observation.
        if(mDocument == null){
            mMotivo = mMotivos.get(0);
            mObservation = "";
        } else {
            mMotivo = mMotivosRules.getMotivo(mDocument.getMotivoIdNVE());
            mObservation = mDocument.getObs();

            // Example: a document with sincronizado 1 and estado 3 opens read-only, so the button
            // and text field are disabled and OK saves nothing. Any other combination stays
            // editable.
            if( mDocument.getSincronizado() == 1 && mDocument.getEstado() == 3){
                mReadOnly = true;
            }
        }

        setControls();
    }

    private void setControls(){

        LayoutInflater layoutInflater;

        layoutInflater = LayoutInflater.from(mContext);

        // The layout is inflated without a parent because the dialog builder attaches it through
        // customView.
        View dialogClosed = layoutInflater.inflate(R.layout.dialog_closed, null);

        final Button button = dialogClosed.findViewById(R.id.button);
        final BaseEditText editText = dialogClosed.findViewById(R.id.edittext);

        View dialogMotivo = layoutInflater.inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) dialogMotivo.findViewById(R.id.list);
        listView.setAdapter(mMotivosAdapter);

        final MaterialDialog dialogMotivos = new MaterialDialog.Builder(mContext)
                .title(R.string.title_reason)
                .negativeText(R.string.label_cancel)
                .negativeColorRes(R.color.distrilogic_sky)
                .customView(dialogMotivo, false)
                .build();

        // Picking a row stores the reason, shows its name on the button and closes only the list
        // dialog, leaving the main dialog open.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mMotivo = mMotivos.get(position);
                button.setText(mMotivo.getNombre());

                dialogMotivos.dismiss();
            }
        });

        button.setText(mMotivo.getNombre());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMotivos.show();
            }
        });

        editText.setHint(mContext.getString(R.string.title_observation));
        editText.setText(mObservation);

        // Coordinates are taken once, while the dialog is built, so moving while it is open does
        // not change the values saved on OK.
        updateClientLocation();

        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.title_closed)
                .positiveText(R.string.label_ok)
                .negativeText(R.string.label_cancel)
                .positiveColorRes(R.color.distrilogic_sky)
                .negativeColorRes(R.color.distrilogic_sky)
                .customView(dialogClosed, true)
                .icon(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_closed, null))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The observation is read only when OK is pressed. Cancelling leaves
                        // mObservation and the document unchanged.
                        mObservation = editText.getText().toString();

                        if( !mReadOnly)
                            updateDocument();
                    }
                })
                // GPS is stopped on OK, on cancel and on any other dismissal.
                .dismissListener(dialog -> gpsHelper.stopUsingGPS())
                .build();

        mMaterialDialog.show();

        // The enabled state is applied after show, and the read-only flag blocks edits here as
        // well as the save on OK.
        button.setEnabled(!mReadOnly);
        editText.setEnabled(!mReadOnly);
    }


    /**
     * When no document was passed in, the pending type-4 document for this client, the agent's
     * distributor id and the agent id is fetched and filled instead. Setting state 3 marks it
     * closed before it is written back, and only then is the listener called.
     */
    private void updateDocument(){

        Documento document = mDocument;

        if(document == null)
            document = mDocumentRules.getDocumentoPendiente(4, mClient,
                    mUser.getIdDis(), mUser.getId());

        document.setMotivoIdNVE(mMotivo.getId());
        document.setObs(mObservation);
        document.setEstado(3);
        document.setLatitud(mLatitud);
        document.setLongitud(mLongitud);
        mDocumentRules.updateDocumento(document);

        if(mItemListener != null)
            mItemListener.onClickClosed();
    }

    /**
     * If tracking is enabled, the helper's coordinates are copied. Otherwise the settings alert is
     * shown and the previous values are kept, which are 0.0 on first use. The result is always
     * true.
     */
    private boolean updateClientLocation(){

        gpsHelper.getLocation();

        if (gpsHelper.getIsGPSTrackingEnabled()) {
            mLatitud = gpsHelper.getLatitude();
            mLongitud = gpsHelper.getLongitude();

        } else {
            gpsHelper.showSettingsAlert();
        }

        return true;
    }

    public void setOnItemListener(OnItemListener listener){
        mItemListener = listener;
    }

    public interface OnItemListener {
        void onClickClosed();
    }
}
