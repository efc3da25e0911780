/*
 * Holds app-wide state as the Application subclass. It sets up crash reporting and multidex at
 * startup, and offers typed read and write helpers over one private SharedPreferences file named
 * by PREFERENCES_NAME. Callers store a value under one of the PREFERENCE_ keys with setPreferences
 * and read it back with the getter matching its type. Each call fetches the preferences handle
 * again into the settings field. Title and subtitle strings are kept in memory for screens to
 * share.
 */
package com.norbenor.distrilogic.db;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.norbenor.distrilogic.BuildConfig;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.LifeCycleHandler;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraHttpSender;
import org.acra.annotation.AcraToast;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

/**
 * Crash reports are built as JSON, shown to the user in a dialog with a comment prompt, and posted
 * over HTTP. A toast appears on the crash and another after a successful send.
 */
@AcraCore(buildConfigClass = BuildConfig.class, reportFormat = StringFormat.JSON,
        resReportSendSuccessToast = R.string.crash_dialog_ok_toast)
@AcraDialog(resCommentPrompt = R.string.crash_dialog_comment_prompt,
        resIcon = R.mipmap.ic_error, resNegativeButtonText = R.string.label_cancel,
        resPositiveButtonText = R.string.label_ok, resText = R.string.crash_dialog_text,
        resTheme = R.style.AcraDialog, resTitle = R.string.crash_dialog_title)
@AcraHttpSender(uri = "https://collector.tracepot.com/YOUR_APP_ID",
        httpMethod = HttpSender.Method.POST)
@AcraToast(resText = R.string.crash_toast_text)
public class Globals extends MultiDexApplication {

    public static final String PREFERENCE_LAST_DOWNLOAD = "preferenceLastDownload";
    public static final String PREFERENCE_STATUS_LAST_DOWNLOAD = "preferenceStatusLastDownload";
    public static final String PREFERENCE_USER = "preferenceUser";
    public static final String PREFERENCE_STATUS_LOGIN = "preferenceStatusLogin";
    public static final String PREFERENCE_DASHBOARD = "preferenceDashboard";
    public static final String PREFERENCES_NAME = "preferencesAppSettings";

    /**
     * Reassigned by every preference method before use, so it carries no state between calls.
     */
    private SharedPreferences settings;
    /**
     * Kept only in memory and start empty, so they reset whenever the process restarts.
     */
    private String subTitleBar = "", titleBar = "";

    public void setPreferences(String key, Object data) {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Only these five types are written. Any other type, or null, matches no branch, and apply
        // then commits an unchanged editor.
        if(data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        }else if(data instanceof Float) {
            editor.putFloat(key, (Float) data);
        }else if(data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        }else if(data instanceof Long){
            editor.putLong(key, (Long) data);
        }else if(data instanceof String){
            editor.putString(key, (String) data);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        editor.apply();
    }

    /**
     * Each getter returns a fixed default when the key is absent: false here, -1 for the numeric
     * getters and an empty string for strings. A stored -1 therefore reads the same as a missing
     * key.
     */
    public Boolean getPreferenceBoolean(String key) {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public Float getPreferenceFloat(String key) {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        return settings.getFloat(key, -1);
    }

    public Integer getPreferenceInt(String key) {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        return settings.getInt(key, -1);
    }

    public Long getPreferencesLong(String key) {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        return settings.getLong(key, -1);
    }
    public String getPreferencesString(String key) {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public void deleteAllPreferences() {

        settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // Removes every key in this file, including the login and download status entries.
        settings.edit().clear().apply();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Reads the Acra annotations on this class to set up crash capture, the dialog and the
        // HTTP sender.
        ACRA.init(this);

        // This one handler receives lifecycle events from every activity in the app.
        registerActivityLifecycleCallbacks(new LifeCycleHandler());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context exists, and before onCreate so classes in secondary
        // dex files can load during startup.
        MultiDex.install(this);
    }

    public String getSubTitleBar() {
        return subTitleBar;
    }

    public void setSubTitleBar(String subTitleBar) {
        this.subTitleBar = subTitleBar;
    }

    public String getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(String titleBar) {
        this.titleBar = titleBar;
    }
}
