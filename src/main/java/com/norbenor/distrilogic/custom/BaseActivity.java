/*
 * Base for the app's activities: onCreate keeps the activity itself and the application cast to
 * Globals, and every helper below relies on both. The keyboard helpers hide the soft input for the
 * focused view or for a view passed in. The title helpers render HTML text in the support action
 * bar and, only when persist is true, store the raw text in Globals, where the getters read it
 * back. So a getter returns the last persisted text, which can differ from what the bar shows
 * after a call with persist false.
 */
package com.norbenor.distrilogic.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.norbenor.distrilogic.db.Globals;

/**
 * Base activity, twin of BaseFragment: caches itself and Globals once onCreate has run.
 */
public class BaseActivity extends AppCompatActivity
{
    // Init vars
    protected AppCompatActivity mActivity;
    protected Globals mGlobals;

    // Build activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        // The cast throws ClassCastException unless the application object is a Globals; before
        // this line runs, every title helper would meet a null mGlobals.
        this.mGlobals = (Globals) getApplication();
    }

    // Keyboard
    public void hideKeyboard() {
        if (this.mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.mActivity.getCurrentFocus().getWindowToken(), 0);
        }
        // Applies even when nothing had focus, and keeps the keyboard hidden when this window
        // regains focus.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Title Bar
    public String getTitleBar() {
        return mGlobals.getTitleBar();
    }
    public void setTitleBar(String titleBar, Boolean persist) {
        getSupportActionBar().setTitle(HtmlCompat.fromHtml(titleBar, HtmlCompat.FROM_HTML_MODE_LEGACY));
        if (persist)
            mGlobals.setTitleBar(titleBar);
    }
    // Sub Title Bar
    public String getSubTitleBar() {
        return mGlobals.getSubTitleBar();
    }
    public void setSubTitleBar(String subTitleBar, Boolean persist) {
        getSupportActionBar().setSubtitle(HtmlCompat.fromHtml(subTitleBar, HtmlCompat.FROM_HTML_MODE_LEGACY));
        if (persist)
            mGlobals.setSubTitleBar(subTitleBar);
    }
}
