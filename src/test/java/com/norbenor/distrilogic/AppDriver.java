package com.norbenor.distrilogic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a user would, and runs the SOAP stand-in of stubs/. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in on the port of the app's service address, unless it already serves. */
    public static synchronized void startStandIn() throws Exception {
        int port = new URL(System.getProperty("distrilogic.soap.url")).getPort();
        if (listening(port)) {
            return;
        }
        Process standIn = new ProcessBuilder("python3", "stubs/soap-service/server.py", "--port", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/soap-stand-in.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        for (int i = 0; i < 100 && !listening(port); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the stand-in, also one started by this class as loaded in another test sandbox: each is a child of this JVM. */
    public static synchronized void stopStandIn() throws Exception {
        for (ProcessHandle child : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
            child.destroy();
            child.onExit().get(10, TimeUnit.SECONDS);
        }
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, and waits for background work, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the activity the given one started last, as Android would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity and follows it past the splash delay. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(com.norbenor.distrilogic.ui.SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return next(splash);
    }

    /** Logs in from the login screen and returns the screen it opens (MainActivity when allowed). */
    public static Activity login(String user, String password) {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.edittext_user)).setText(user);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> login.isFinishing() || login.findViewById(R.id.button_login).isEnabled());
        return login.isFinishing() ? next(login) : login;
    }

    /** Taps the drawer footer (a long press when full) and waits for the download to end. */
    public static void sync(Activity main, boolean full) {
        View footer = main.findViewById(R.id.layout_drawer_footer);
        View button = ((ViewGroup) footer).getChildAt(0);
        if (full) {
            button.performLongClick();
        } else {
            button.performClick();
        }
        waitFor(button::isEnabled);
    }

    /** Logs in as the stand-in's first agent and runs a full download. */
    public static Activity loginAndSync() throws Exception {
        startStandIn();
        Activity main = login("1001", "1234");
        sync(main, true);
        return main;
    }

    /** The first view of the given type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
