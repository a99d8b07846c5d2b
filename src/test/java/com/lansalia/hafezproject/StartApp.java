/*
 * Runs the app twice under Robolectric with native graphics, against local poetry, photograph and
 * billing servers whose base URLs reach the app through system properties. Each launch builds
 * MainActivity and drains the main looper. It then prints the simple name of the fragment on top
 * and every visible, non-empty text in the window, and writes the drawn decor view out as a PNG.
 * The servers are stopped in a finally block, so a failed launch still stops them.
 */
package com.lansalia.hafezproject;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansalia.server.PhotographServer;
import com.lansalia.server.PoetryServer;

import ir.zenvadex.server.BillingServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. It starts the app as a phone would, twice (the first
 * launch shows the intro, the next the home screen), with the servers' stand-ins on this machine,
 * prints the texts that show and saves each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PoetryServer poetryServer = new PoetryServer().start();
        PhotographServer photographServer = new PhotographServer().start();
        BillingServer billingServer = new BillingServer();
        billingServer.start(0);
        // The properties are set before the first activity is built, so requests from the very
        // first launch already go to the local servers.
        System.setProperty("hafez.server.url", poetryServer.getBaseUrl());
        System.setProperty("hafez.photograph.url", photographServer.getUrl());
        System.setProperty("zenvadex.billing.url", billingServer.getBaseUrl());
        try {
            for (int launch = 1; launch <= 2; launch++) {
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                // Idling lets work posted during setup, such as fragment transactions, finish, so
                // getCurrentFragment reports the screen a user would see.
                shadowOf(Looper.getMainLooper()).idle();
                View root = activity.getWindow().getDecorView();
                System.out.println("== launch " + launch + ": " + activity.getCurrentFragment().getClass().getSimpleName());
                printTexts(root);
                // The bitmap takes the decor view's laid-out size, and native graphics mode makes
                // draw put real pixels into it.
                Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(screen));
                // The path is relative to the working directory; if target/ does not exist there,
                // opening the stream throws and the servers are stopped by the finally block.
                File file = new File("target/start-" + launch + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== screenshot: " + file.getAbsolutePath());
            }
        } finally {
            poetryServer.stop();
            photographServer.stop();
            billingServer.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with all its children, so
     * text inside hidden layouts is never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
