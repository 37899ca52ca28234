package com.veldatra.app.splash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroren.R;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.PrefUtils;
import com.mw.queue.entity.Queue;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.standin.LoginServerStandIn;
import com.veldatra.login.ui.activity.LoginBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.QueueGlobal;
import unnamed.QueueManager;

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
        LoginServerStandIn server = new LoginServerStandIn();
        String root = server.start();
        server.addAccount("shop1", "secret", 1001, "Noodle Bar\uff08Main St\uff09", 1); // a shop with the queue
        System.setProperty("pd.server.base", root);
        System.setProperty("store.server.base", root);
        com.dalroren.AppStart.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The splash opened no screen.");
            return;
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(login);

        // the tablet sits on a wired LAN; the login screen takes the account once its self check is done
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        ((EditText) login.findViewById(R.id.editAccount)).setText("shop1");
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret");
        for (int i = 0; i < 300 && PrefUtils.getString3("failed_sn", "").isEmpty(); i++) {
            DialogFragment noPrinter = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                    .findFragmentByTag("notFound");
            if (noPrinter != null && noPrinter.getView() != null) {
                noPrinter.getView().findViewById(R.id.confirm_negative).performClick(); // no printer here
            }
            if (!server.paths().toString().contains("/login.php")) {
                login.findViewById(R.id.btnLogin).performClick();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("   " + (refusal == null ? "no licence refusal" : shadowOf(refusal).getTitle()));

        // behind the login, as a licensed login goes on: its sync leaves the stand-in's shop and the
        // shop's queues (1-4 people, 5 up), then the login opens the main screen
        QueueGlobal.setCurrentShop((ShopInfo) field(field(login, "queueController"), "currentShop"));
        QueueManager.getInstance().queueUtil.saveQueues(new Queue[]{
                new Queue("1", "Small table", 1, 4, 0, 0, "A", "", 0),
                new Queue("2", "Large table", 5, 0, 0, 0, "B", "", 0)}, "1");
        LoginSession.setLoggedIn(true);
        Method open = LoginBaseActivity.class.getDeclaredMethod("gotoMainActivity");
        open.setAccessible(true);
        open.invoke(login);
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(AppMainActivity_.class.getName()));
        Activity main = Robolectric.buildActivity(AppMainActivity_.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int people : new int[]{com.mw.queue.R.id.btn2, com.mw.queue.R.id.btn5}) { // a party of 2, then of 5
            main.findViewById(people).performClick();
            main.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main);
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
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
