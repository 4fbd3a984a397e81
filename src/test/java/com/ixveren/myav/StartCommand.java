package com.ixveren.myav;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches MyAV in Robolectric as a user does, answers the EULA on a fresh
 * install, prints the texts on screen and writes target/screen.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void start() throws Exception {
        AppRun run = AppRun.launch();
        if (run.dialog() != null) {
            System.out.println("SCREEN (first start): " + run.texts());
            run.agreeEula();
        }
        System.out.println("SCREEN: " + run.texts());
        run.screenshot(new File("target/screen.png"));
        System.out.println("SCREENSHOT: target/screen.png");
    }
}
