/*
 * Boots the app under Robolectric with native graphics and resolves one Intent, either the
 * package's launch Intent or the Router's Intent for the route. It builds that activity through
 * setup and lets the main looper run for about a second. It then draws the decor view into a
 * bitmap and reports any activity it started next. The backend stub starts first and is stopped
 * only after the screenshot is written, so network calls made during setup and the idle loop can
 * reach it.
 */
package com.melmemex.simple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melmemex.simple.route.Router;
import com.melmemex.stubs.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric, its host here, with the backend stand-in
 * (stubs/server) on this machine and the app's permissions granted. It launches the manifest's
 * launcher activity, or the screen of the route given as -Droute=..., writes a PNG of the window under
 * target/ and prints the activity that is showing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.startForApp();
        // Grants every permission listed as requested in the package info, so permission checks in
        // the launched activity find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // An empty default means no route property was given, and the launcher Intent is used.
        String route = System.getProperty("route", "");
        Intent intent = route.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : Router.getInstance().build(route).getIntent(context);
        // getLaunchIntentForPackage returns null when no launcher activity exists, and a route may
        // build an Intent without a component; either case is reported instead of launched.
        if (intent == null || intent.getComponent() == null) {
            System.out.println("No activity answers " + (route.isEmpty() ? "the launcher" : "route " + route));
            return;
        }
        // The class is loaded by name from the component, and asSubclass throws ClassCastException
        // unless it extends Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Twenty rounds of a 50 ms sleep followed by draining the main looper, about one second in
        // all, let results posted back from other threads after setup be handled before the
        // screenshot.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap rejects a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The name carries the activity's simple class name, so different screens keep separate
        // PNGs; FileOutputStream does not create the target directory.
        File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // If the activity started another one during setup, the report names that one; otherwise
        // it names the activity itself and flags it when it is finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        backend.stop();
        System.out.println("Showing " + (next != null && next.getComponent() != null
                ? next.getComponent().getClassName() + " (started by " + activity.getClass().getName() + ")"
                : activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""))
                + "; screenshot " + png.getAbsolutePath());
    }
}
