/*
 * Runs the app's launcher screen inside Robolectric, follows the screens it hands off to, then
 * dumps the final screen. startScreen builds each activity and pumps the main looper until that
 * activity asks for another screen. start takes that request with getNextStartedActivity and
 * repeats, up to five times. print walks the window's view tree, and safeName resolves each id's
 * resource name.
 */
package com.app.nobrokerhood;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host creates the Application named in the manifest, the
 * launcher activity starts with the stand-in server running, each screen it starts is started in
 * turn, and the last one's visible views and texts are printed and its picture saved as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        // Must come first: it starts the server, sets up the manifest's Firebase providers and
        // writes the server URL preference before any screen reads it.
        TestServer.pointApp();
        // the splash keeps its window undrawn until it routes: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first launcher activity of this package is taken; if there is none, get(0) throws.
        String name = launchers.get(0).activityInfo.name;
        Activity screen = startScreen(launch.setClassName(RuntimeEnvironment.getApplication(), name));
        // At most five hand-offs are followed; the loop stops at the first screen that started
        // nothing.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = startScreen(next);
        }
        assertNotNull(screen);
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // createBitmap rejects zero sizes, so a window that was never laid out still yields a 1 by
        // 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity startScreen(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // callbacks of the SDKs and the server arrive from their own threads
        for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() != View.NO_ID && view.getResources() != null ? " #" + safeName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // getResourceEntryName throws for ids that have no resource entry, such as generated
            // ones, so the number is printed instead.
            return String.valueOf(view.getId());
        }
    }
}
