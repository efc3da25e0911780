package com.norbenor.distrilogic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.custom.TextBadge;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.pkmmte.view.CircularImageView;

/**
 * Drawer header that shows the agent name and a one-item notification badge.
 */
public class DrawerHeaderFragment extends BaseFragment {

    // MENSAJES
    public static final String MESSAGE = "message";
    private onDrawerHeaderFragmentViewNotificationListener mCallBack;

    // LOGICAS DE NEGOCIO
    private AgentRules agentRules;
    private ParamsRules paramsRules;

    // VISTAS
    private View view;
    private TextBadge textBadge;
    private ImageView imageViewUser;
    private TextView textViewUserName;
    private Agente user;

    /**
     * Método que ejecuta el ciclo de vida del fragmento
     *
     * @param layoutInflater        Inicializa los elementos definidos en .XML
     * @param viewGroup             Contiene todos los demás elementos de View
     * @param savedInstanceState    Contiene información del estado anterior de la aplicación
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.drawer_header, viewGroup, false);

        paramsRules = new ParamsRules(mActivity);
        agentRules = new AgentRules(mActivity);
        // The agent must exist for the stored "preferenceUser" id, since its name is read right
        // below.
        user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser"));

        textBadge = (TextBadge)view.findViewById(R.id.textbadge_notification);
        imageViewUser = (CircularImageView) view.findViewById(R.id.imageview_user);
        textViewUserName = (TextView) view.findViewById(R.id.textview_user_name);

        textBadge.setVisibility(View.GONE);

        textViewUserName.setText(user.getNombre());

        // When arguments are present only MESSAGE decides the badge. A bundle without MESSAGE
        // hides it even if ParamsRules holds a message.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!bundle.getString(MESSAGE, "").trim().isEmpty())
                setNotification();
        } else {
            if (!paramsRules.getMessage().trim().isEmpty())
                setNotification();
        }

        return view;
    }

    /**
     * INTERFAZ PARA AVISAR A LA ACTIVIDAD QUE SE QUIERE VER LA NOTIFICACIÓN
     */
    public interface onDrawerHeaderFragmentViewNotificationListener {
        public void onViewNotification();
    }

    /**
     * MÉTODO QUE ASIGNA DONDE SE MOSTRARAN LOS MENSAJES
     *
     * @param activity                  CONTEXTO DONDE SE PROCESAN LOS DATOS
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A ClassCastException is only printed, leaving mCallBack null.
            mCallBack = (onDrawerHeaderFragmentViewNotificationListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void setNotification(){
        textBadge.setVisibility(View.VISIBLE);
        // The badge always shows a single notification.
        textBadge.setText("1");
        textBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on the host activity implementing
                // onDrawerHeaderFragmentViewNotificationListener.
                mCallBack.onViewNotification();
            }
        });
    }
}
