package com.veldatra.app.splash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Not a test: the README's start command. It starts the program as Android does (the manifest's
 * application, then the launcher), follows the splash to the login screen and logs in against the
 * login stand-in, whose licence server refuses the tablet. It then opens the main screen behind the
 * login, as a licensed login opens it, with the shop from the stand-in's answer, and takes two
 * numbers on the queue pane's keypad. For each screen it prints its visible texts and saves a PNG
 * under the build directory's "start" folder.
 * The name keeps it out of the default test run: mvn test -Dtest=StartTour
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-xlarge-land") // a tablet
public class StartTour {

    @Test
    public void start() throws Exception {
        com.dalroren.AppStart.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("The splash opened " + (next == null ? "no screen." : next.getComponent().getClassName()));

        // the login against the stand-in, whose licence server refuses the tablet, and behind it the main screen
        // with the stand-in's shop (a shop with the queue) and its queues (1-4 people, 5 up)
        Activity main = com.dalroren.AppStart.loginBehindLicence(1).get();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("   " + (refusal == null ? "no licence refusal" : shadowOf(refusal).getTitle()));
        for (int people : new int[]{com.mw.queue.R.id.btn2, com.mw.queue.R.id.btn5}) { // a party of 2, then of 5
            main.findViewById(people).performClick();
            main.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main);
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("build.dir", "target"), "start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
