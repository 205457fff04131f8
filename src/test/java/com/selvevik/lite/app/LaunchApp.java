/*
 * Drives the app from its launcher activity onward. Each started activity is built and set up,
 * then the main looper and any requested services run for a fixed time, and a screenshot of the
 * screen is drawn and written to a file. The loop then follows the next activity the app asked to
 * start, and it stops when there is none. The login is typed only into the first login screen
 * reached and is then cleared.
 */
package com.selvevik.lite.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.selvevik.lite.app.main.login.LoginContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Not a test: the start of the app (see README, ./start). Starts LoadingActivity with the real Messenger
 * application and follows every activity and service the app starts, printing each screen reached and saving its
 * screenshot to target/screenshots. With -Dlaunch.login=email:password it logs in on the login screen as a user
 * would. -Dlaunch.seconds sets how long each screen runs (default 8). Its name matches no Surefire include, so
 * `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * This is the application Robolectric created for this run; its shadow records the activities
     * and services the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once from a system property; a missing or non-numeric value falls back to 8.
     */
    private final long seconds = Long.getLong("launch.seconds", 8L);

    @Test
    public void launch() throws Exception {
        String login = System.getProperty("launch.login", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is found through the package manager, as a home screen would find
        // it, instead of being named in code.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        for (int screen = 1; intent != null; screen++) {
            // setup runs create, start, post-create, resume and visible in that order before the
            // screen is run.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            run();
            if (activity instanceof LoginContainer && login.contains(":")) {
                // Splitting at the first colon lets the password contain colons; for example,
                // "user:x:y" gives the email "user" and the password "x:y".
                logIn(activity, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
                // Cleared so that later login screens are left to the app.
                login = "";
            }
            File shot = screenshot(activity, screen + "-" + activity.getClass().getSimpleName());
            System.out.println("SCREEN " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : "")
                    + " -> " + shot);
            // Takes one started activity per pass; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Runs the main looper (its clock kept with real time) for the screen's time, starting the services asked for. */
    private void run() throws Exception {
        // The loop is bounded by wall-clock time. Each pass advances the looper by 50 ms and then
        // sleeps 50 ms, so looper time stays close to real time.
        for (long until = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < until; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Every service started by the app, including by other services, is created and given
            // one start command with flags 0 and start id 1.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                        service).create().startCommand(0, 1);
            }
            Thread.sleep(50);
        }
    }

    /** The email login: the social page's email button, then the email and password typed and sent. */
    private void logIn(Activity activity, String email, String password) throws Exception {
        activity.findViewById(R.id.btn_email_login).performClick();
        // Gives the email page time to open before its fields are looked up.
        run();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        run();
    }

    private static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The drawing uses the decor view's laid-out size; native graphics mode makes it real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Uses basedir when that property is set, otherwise the working directory.
        File file = new File(System.getProperty("basedir", "."), "target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
