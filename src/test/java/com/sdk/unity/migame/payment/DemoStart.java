/*
 * Starts the demo activity against the test server and clicks register, then login, as a player
 * would. After each step it waits until the next button appears and prints the visible texts of
 * the demo screen. It then draws the final screen into a bitmap and writes it to target/demo.png.
 */
package com.sdk.unity.migame.payment;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fz.gamesdk.SdkTestCase;
import com.rendania.fzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: runs the demo app (FZSKApplication first) against the server stand-in,
 * taps register and login as a player would, prints what the screen shows and saves it as
 * target/demo.png. Run with: mvn -q test -Dtest=DemoStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart extends SdkTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("SDK server stand-in: " + server.url());
        FZGDemoActivity0 demo = Robolectric.setupActivity(FZGDemoActivity0.class);
        print(demo, "after start");
        // The register button; registering is done when the fzg_edit_register_pw button becomes
        // visible.
        demo.findViewById(R.id.fzg_img_login_pw_del).performClick();
        waitFor(() -> demo.findViewById(R.id.fzg_edit_register_pw).getVisibility() == View.VISIBLE);
        print(demo, "after register");
        demo.findViewById(R.id.fzg_edit_register_pw).performClick();
        // Login is done when fzg_img_cert_code_del becomes visible.
        waitFor(() -> demo.findViewById(R.id.fzg_img_cert_code_del).getVisibility() == View.VISIBLE);
        print(demo, "after login");

        View screen = demo.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view. Bitmap.createBitmap throws if
        // either size is zero, so the activity must be fully set up first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/demo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false if writing the PNG fails, and that fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    /**
     * Prints fzg_pickimg_image together with its siblings, taken from its parent layout.
     */
    private static void print(FZGDemoActivity0 demo, String when) {
        System.out.println("== demo screen " + when + ":");
        print((ViewGroup) demo.findViewById(R.id.fzg_pickimg_image).getParent());
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Buttons and EditTexts are TextView subclasses, so they are printed too. Hidden views
            // are skipped, so each print shows only the current state.
            if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
                System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
            }
        }
    }
}
