/*
 * Launches the app the way the installed manifest names it, then records what the first screen
 * shows as a printed view tree and as a PNG of the window's decor view. Host.install runs first,
 * so the package manager can answer with the launch intent. The launcher class is loaded by name
 * and set up through create, start and resume, so the decor view has a laid-out size before it is
 * printed and drawn.
 */
package org.torrelin.droidmoteclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: `mvn -B -ntp test -Dtest=Start` launches the app as Android does (the
 * Application and the launcher activity from the manifest), prints what the screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.install();
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + Host.app().getClass().getName() + ", launcher: " + launcher.getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size. A view that was never laid out has
        // width 0, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view, String indent) {
        // Covers both invisible and gone views. Their children are not printed, so a hidden
        // subtree takes up one line.
        if (view.getVisibility() != View.VISIBLE) {
            System.out.println(indent + "(hidden) " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
            return;
        }
        // Views without an id report -1, so only positive ids are looked up as resource names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Each level down the tree adds two spaces of indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
