/*
 * Base fragment that caches its host activity, context and the Application cast to Globals during
 * onCreate, then offers keyboard and action bar title helpers built on those fields. The casts
 * throw ClassCastException when the host is not an AppCompatActivity or the application is not a
 * Globals. Every helper reads the cached fields, so each one needs onCreate to have run first.
 */
package com.norbenor.distrilogic.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.norbenor.distrilogic.db.Globals;

public class BaseFragment extends Fragment
{
    // Init vars
    protected AppCompatActivity mActivity;
    protected Application mApplication;
    protected Context mContext;
    protected Globals mGlobals;

    // Build fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set menu options
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Get context, activity and application
        this.mContext = getActivity();
        this.mActivity = (AppCompatActivity) getActivity();
        this.mApplication = mActivity.getApplication();
        // The title getters and persisting setters go through this Globals instance, so persisted
        // titles live at application level, not in the fragment.
        this.mGlobals = (Globals) mApplication;
    }

    // Keyboard
    public void hideKeyboard() {
        if (this.mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.mActivity.getCurrentFocus().getWindowToken(), 0);
        }
        // The window's soft input mode is set to always hidden even when nothing has focus, so the
        // keyboard also stays closed when the window next gains focus.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // Keyboard
    public void showKeyboard() {
        if (this.mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request the system may decline; nothing is requested when no view
            // has focus.
            imm.showSoftInput(this.mActivity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Title Bar
    public String getTitleBar() {
        return mGlobals.getTitleBar();
    }
    public void setTitleBar(String titleBar, Boolean persist) {
        // The title is parsed as HTML in legacy mode, so markup such as bold tags is shown as
        // styling rather than as text.
        mActivity.getSupportActionBar().setTitle(HtmlCompat.fromHtml(titleBar, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Only a persist of true stores the raw HTML string, so getTitleBar returns the last
        // persisted title, which may differ from the one on screen.
        if (persist)
            mGlobals.setTitleBar(titleBar);
    }
    // Sub Title Bar
    public String getSubTitleBar() {
        return mGlobals.getSubTitleBar();
    }
    public void setSubTitleBar(String subTitleBar, Boolean persist) {
        // Same rule as the title: the subtitle is shown parsed as HTML, and only persist true
        // stores it for getSubTitleBar.
        mActivity.getSupportActionBar().setSubtitle(HtmlCompat.fromHtml(subTitleBar, HtmlCompat.FROM_HTML_MODE_LEGACY));
        if (persist)
            mGlobals.setSubTitleBar(subTitleBar);
    }
}
