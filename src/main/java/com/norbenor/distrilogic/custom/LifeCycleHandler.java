/*
 * Answers every activity lifecycle callback with an empty body, so registering it records nothing
 * and changes no activity's behaviour.
 */
package com.norbenor.distrilogic.custom;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by Globals; nothing reads activity state from it, so every callback is empty.
 */
public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Each of these returns at once, so the order of calls and the arguments given, including a
     * null savedInstanceState, never matter here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
