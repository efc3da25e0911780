/*
 * Login screen with numeric user and password fields. On button press the input is compared with
 * the agent stored locally under the id in preference "preferenceUser"; a match opens MainActivity
 * directly. Otherwise, when a network is available, SyncAsync asks the SOAP service for the agent
 * in the background; on success all local data and preferences are wiped, the agent is stored, and
 * accessAllowed saves its id and login flag before opening MainActivity and finishing this screen.
 */
package com.norbenor.distrilogic.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.custom.BaseEditText;
import com.norbenor.distrilogic.datasource.VentasDataSource;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.utils.Utils;

public class LoginActivity extends BaseActivity {

    private BaseEditText editTextUser;
    private BaseEditText editTextPassword;
    private ImageView imageViewLogo;
    private Button buttonLogin;
    private ServicioSoap serviceSoap;
    private ImageView imageViewValidate;
    private TextView textViewValidate;
    private LinearLayout layoutValidate;
    private Agente user;
    private AgentRules agentRules;
    /**
     * Rotation used as the validating spinner; validatingAccess sets it to repeat until
     * accessDenied clears it.
     */
    private Animation animationSync = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getSupportActionBar().hide();
        serviceSoap = new ServicioSoap(this);
        animationSync = AnimationUtils.loadAnimation(this, R.anim.rotation);
        imageViewLogo = (ImageView) findViewById(R.id.imageview_logo);
        editTextUser = (BaseEditText) findViewById(R.id.edittext_user);
        editTextPassword = (BaseEditText) findViewById(R.id.edittext_password);
        buttonLogin = (Button) findViewById(R.id.button_login);
        layoutValidate = (LinearLayout) findViewById(R.id.layout_validate);
        imageViewValidate = (ImageView) findViewById(R.id.imageview_validate);
        textViewValidate = (TextView) findViewById(R.id.textview_validate);
        // The login button and status panel start hidden; touching either field shows the button
        // and hides the logo and panel.
        buttonLogin.setVisibility(View.GONE);
        layoutValidate.setVisibility(View.GONE);
        editTextUser.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextUser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imageViewLogo.setVisibility(View.GONE);
                layoutValidate.setVisibility(View.GONE);
                buttonLogin.setVisibility(View.VISIBLE);
                // Returning false lets the touch reach the field, so focus and the keyboard still
                // work.
                return false;
            }
        });
        editTextPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imageViewLogo.setVisibility(View.GONE);
                layoutValidate.setVisibility(View.GONE);
                buttonLogin.setVisibility(View.VISIBLE);
                return false;
            }
        });
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With either field empty no login is attempted, but the lines after this block
                // still restore the logo and hide the button.
                if (!TextUtils.isEmpty(String.valueOf(editTextUser.getText())) && !TextUtils.isEmpty(String.valueOf(editTextPassword.getText()))) {
                    agentRules = new AgentRules(mActivity);
                    // preferenceUser holds the id written by accessAllowed on the last successful
                    // login.
                    user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser").intValue());
                    if (user != null) {
                        // Inputs are trimmed before comparing; a mismatch falls through to the
                        // online check rather than denying, so a different agent can still log in
                        // on this device.
                        if (user.getLogin().equals(String.valueOf(editTextUser.getText()).trim()) &&
                                user.getPassword().equals(String.valueOf(editTextPassword.getText()).trim())) {
                            accessAllowed();
                        } else {
                            onlineLogin();
                        }
                    } else {
                        onlineLogin();
                    }
                }
                imageViewLogo.setVisibility(View.VISIBLE);
                buttonLogin.setVisibility(View.GONE);
            }
        });
        hideKeyboard();
    }

    private void onlineLogin() {
        // Without a network, networkError shows a message and leaves the fields editable.
        if (Utils.isNetworksAvailable(getApplication())) {
            new SyncAsync().execute();
        } else {
            networkError();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        hideKeyboard();
        imageViewLogo.setVisibility(View.VISIBLE);
        buttonLogin.setVisibility(View.GONE);
        return super.onTouchEvent(motionEvent);
    }

    private boolean validateUser() {
        // Runs on the background thread from doInBackground, so the SOAP call stays off the UI
        // thread.
        user = serviceSoap.getAgent(String.valueOf(editTextUser.getText()).trim(), String.valueOf(editTextPassword.getText()).trim());
        if (user != null) {
            // Local data and preferences are cleared before the insert; the reverse order would
            // erase the newly stored agent.
            deleteAllData();
            agentRules.insert(user);
        }
        return user != null;
    }

    /**
     * Runs in onPreExecute on the UI thread: locks and dims the inputs to 0.4 alpha and shows the
     * spinning refresh icon with the connecting message.
     */
    private void validatingAccess() {
        hideKeyboard();
        imageViewLogo.setVisibility(View.VISIBLE);
        editTextUser.setEnabled(false);
        editTextPassword.setEnabled(false);
        buttonLogin.setEnabled(false);
        editTextUser.setAlpha(0.4f);
        editTextPassword.setAlpha(0.4f);
        buttonLogin.setVisibility(View.GONE);
        imageViewValidate.setImageResource(R.mipmap.ic_action_refresh_medium);
        textViewValidate.setTextColor(ContextCompat.getColor(this, R.color.distrilogic_sky));
        layoutValidate.setVisibility(View.VISIBLE);
        animationSync.setRepeatCount(Animation.INFINITE);
        imageViewValidate.startAnimation(animationSync);
        textViewValidate.setText(getString(R.string.message_connecting));
    }

    /**
     * onPreExecute shows the validating state, doInBackground runs validateUser, and onPostExecute
     * routes the boolean to accessAllowed or accessDenied on the UI thread.
     */
    private class SyncAsync extends AsyncTask<Integer, Boolean, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                accessAllowed();
            } else {
                accessDenied();
            }
        }

        @Override
        protected void onPreExecute() {
            validatingAccess();
        }

        @Override
        protected Boolean doInBackground(Integer... arg0) {
            return validateUser();
        }

        @Override
        protected void onProgressUpdate(Boolean... param) {
        }
    }

    private void accessAllowed() {
        Intent main = new Intent(getApplicationContext(), MainActivity.class);
        // Saving the id lets the next login be checked against the local agent without a network.
        mGlobals.setPreferences("preferenceUser", user.getId());
        mGlobals.setPreferences("preferenceStatusLogin", true);
        startActivity(main);
        // finish removes the login screen from the back stack.
        finish();
    }

    private void accessDenied() {
        // Stops the spinner, re-enables and clears both fields, and shows the error icon with red
        // text.
        imageViewValidate.clearAnimation();
        textViewValidate.setText(getString(R.string.message_access_denied));
        editTextUser.setEnabled(true);
        editTextPassword.setEnabled(true);
        buttonLogin.setEnabled(true);
        editTextUser.setAlpha(1f);
        editTextPassword.setAlpha(1f);
        editTextUser.setText("");
        editTextPassword.setText("");
        editTextUser.requestFocus();
        imageViewValidate.setImageResource(R.mipmap.ic_error);
        textViewValidate.setTextColor(ContextCompat.getColor(this, R.color.distrilogic_red));
        hideKeyboard();
    }

    private void networkError() {
        // The panel is made visible here because this path is reached without validatingAccess
        // having shown it; unlike accessDenied, the typed text is kept.
        layoutValidate.setVisibility(View.VISIBLE);
        imageViewValidate.clearAnimation();
        textViewValidate.setText(getString(R.string.message_no_network_connection));
        editTextUser.setEnabled(true);
        editTextPassword.setEnabled(true);
        buttonLogin.setEnabled(true);
        editTextUser.setAlpha(1f);
        editTextPassword.setAlpha(1f);
        editTextUser.requestFocus();
        imageViewValidate.setImageResource(R.mipmap.ic_error);
        textViewValidate.setTextColor(ContextCompat.getColor(this, R.color.distrilogic_red));
        hideKeyboard();
    }

    private void deleteAllData() {
        VentasDataSource dataSource = new VentasDataSource(mActivity);
        dataSource.deleteAllData();
        // Also removes preferenceUser and preferenceStatusLogin, which accessAllowed writes again
        // after a successful login.
        mGlobals.deleteAllPreferences();
    }
}
