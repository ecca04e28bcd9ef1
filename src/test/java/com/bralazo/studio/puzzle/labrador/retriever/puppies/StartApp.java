/*
 * Drives the launch path end to end and dumps what appears. It creates the splash, waits past its
 * delay and idles the main looper so the delayed start fires. It then builds whatever activity the
 * splash asked for, from that intent, walks its view tree to print the visible texts, and renders
 * the root view to a PNG. Native graphics mode is what lets drawing on the Canvas produce real
 * pixels.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, as the README's start command does (not part of the test
 * suite): the launcher splash, then the screen it opens, whose texts are printed and whose
 * picture is written to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Uses the same timing as MenuTest's splash test: 2.5 s of real time, then an idle, after
        // which the splash has started its next activity.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded by name from the started intent, so the screen is whatever the
        // splash chose. The intent is passed on so its extras reach that screen.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        View root = screen.getWindow().getDecorView();
        ArrayList<View> views = new ArrayList<>();
        views.add(root);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // Breadth-first walk: each ViewGroup appends its children to the list while the list is
        // being iterated, so the index loop reaches every descendant.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof android.view.ViewGroup)
                for (int c = 0; c < ((android.view.ViewGroup) v).getChildCount(); c++)
                    views.add(((android.view.ViewGroup) v).getChildAt(c));
            if (v instanceof TextView && v.isShown())
                System.out.println("  " + ((TextView) v).getText());
        }

        // Sized to the decor view as laid out, so the picture matches the measured screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/menu.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
