package com.norbenor.distrilogic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The README's start command: the app from its launcher activity, past the splash delay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch();
        AppDriver.screenshot(activity, new File("target/screenshot.png"));
        System.out.println("Reached " + activity.getClass().getSimpleName() + "; screenshot in target/screenshot.png");
    }
}
