/*
 * Launches MyardasActivity under Robolectric and renders its screen to target/screen.png, and it
 * also supplies the launch and step helpers MyardasActivityTest uses. launch first registers the
 * clip's length with the shadow player, then runs the activity through create, start, postCreate
 * and resume. step advances the shared clock and then runs a capped number of main-looper tasks.
 * start calls both, then measures, lays out and draws the decor view into a bitmap, which native
 * graphics mode fills with real pixels.
 */
package com.alravik.myardas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the phone's part under Robolectric, launching MyardasActivity as the launcher
 * does and writing what the screen shows to target/screen.png. The tests launch it the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMyardas {
    /** The clip's length as the player reports it: a little over the 195 s that the bands imply. */
    static final int CLIP_MS = 200000;

    static ActivityController<MyardasActivity> launch() {
        // Robolectric's player decodes nothing: it needs to be told the clip's length.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.alravik.myardas/" + R.raw.maha),
                new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // The package manager's launch intent is the main launcher intent for the package, so the
        // activity sees what a launcher tap would give it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alravik.myardas");
        // postCreate sits between start and resume, as the system calls it, here with no saved
        // state.
        return Robolectric.buildActivity(MyardasActivity.class, intent).create().start().postCreate(null).resume();
    }

    /**
     * Lets ms of the phone's time pass and runs what the main thread has due. r2 reposts itself
     * at once for ever, so the looper is stepped a bounded number of tasks.
     */
    static void step(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // Fifty tasks per call is the cap; anything still queued waits for the next step.
        for (int n = 0; n < 50; n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void start() throws Exception {
        MyardasActivity activity = launch().get();
        step(2500);
        View screen = activity.getWindow().getDecorView();
        DisplayMetrics size = activity.getResources().getDisplayMetrics();
        // The decor view is measured to exactly the display size and laid out at the origin, so
        // draw paints the full screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, size.widthPixels, size.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist or FileOutputStream throws; try-with-resources closes the
        // file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
