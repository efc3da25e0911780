/*
 * Shows a splash screen for two seconds, then opens the main screen or the login screen. onCreate
 * loads the agent whose id is stored in preferences and posts a delayed task. That task chooses
 * the next activity from the loaded agent and the stored login flag, starts it, and closes the
 * splash.
 */
package com.norbenor.distrilogic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.rules.AgentRules;

public class SplashActivity extends BaseActivity {
    private Agente user;
    private AgentRules agentRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState); // CREA LA ACTIVIDAD
            setContentView(R.layout.splash); // CARGA EL LAYOUT
            getSupportActionBar().hide(); // ESCONDE LA ACTION BAR
            agentRules = new AgentRules(getApplication());
            // The agent is read once here, before the delay, and the posted task reads this field.
            user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser")); // CARGA EL USUARIO ACTUAL
            // A Handler built without a Looper uses the current thread's looper. Here that is the
            // main thread, so run() executes on the UI thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i;
                    // The login flag alone is not enough: a null agent, for example a stored id
                    // with no matching record, also leads to login.
                    if (user != null && mGlobals.getPreferenceBoolean("preferenceStatusLogin")) {
                        i = new Intent(SplashActivity.this, MainActivity.class); // i = INTENT
                    }
                    else {
                        i = new Intent(SplashActivity.this, LoginActivity.class); // i = INTENT
                    }
                    startActivity(i); // INICIA EL INTENT
                    // Finishing removes the splash from the back stack, so Back on the next screen
                    // does not return here.
                    finish(); // FINALIZA LA ACTIVIDAD
                }
            }, 2000);
        } catch (Exception e) {
            System.out.println("ERROR SplashActivity OnCreate=>" + e.getMessage());
            e.printStackTrace();
        }
    }
}
