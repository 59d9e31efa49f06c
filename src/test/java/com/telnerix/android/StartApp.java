/*
 * Boots ApiHost and the app's launcher activity under Robolectric with native graphics and lets
 * startup work run for about a second. It then draws the activity's window into a bitmap and saves
 * it as a PNG. start is the JUnit entry point, which writes to a fixed path and stops ApiServer
 * afterwards; run is static so other code can launch the app the same way and keep the returned
 * activity.
 */
package com.telnerix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start as the host runs it (README: {@code mvn -B test -Dtest=StartApp}):
 * the replacement server up, the manifest's launcher
 * activity launched by Robolectric, and a picture of its screen written to target/screen-main.png.
 * Not a test: it asserts nothing, and its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This class has no ApiHost rule, so run sets ApiHost up itself; the server is stopped
        // once the picture is written.
        run(new File("target/screen-main.png"));
        ApiServer.stop();
    }

    /** Launches the launcher activity and writes its screen to the PNG file; returns the activity. */
    @SuppressWarnings("unchecked")
    public static Activity run(File png) throws Exception {
        ApiHost.setUp();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launcher entry, so whichever activity it
        // names is the one started.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Let the first answers (billing, ads, pages) come in before the picture.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window that was never measured still
        // yields a 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(png.toPath(), out.toByteArray());
        System.out.println("Screen of " + launcher.getSimpleName() + " written to " + png.getAbsolutePath());
        return activity;
    }
}
