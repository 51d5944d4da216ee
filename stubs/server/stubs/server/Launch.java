/*
 * Stand-in for a phone: the host's launcher, not a test. Starts the stub server (StubServer, the
 * stand-in for the app's server), points the app at it (system property server.url), then starts the
 * app inside Robolectric from its launcher activity (WelcomeActivity) as a user does, on a phone
 * with its media store and the app's data directory (MediaStoreProvider.setUpPhone), with the
 * permissions it asks for allowed, runs the main looper until the screen after Welcome is up, saves a
 * PNG of that screen (argument, default target/start.png) and prints its class and visible texts.
 *
 *   mvn -q -B test-compile exec:java -Dexec.mainClass=stubs.server.Launch -Dexec.classpathScope=test -Dexec.arguments=target/start.png
 *   (exec.arguments, not exec.args: exec.args would also replace the arguments of the pom's android-resources exec)
 */
package stubs.server;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Launch {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer server = StubServer.start(0);
        System.setProperty("server.url", server.getUrl());
        System.setProperty("launch.png", args.length > 0 ? args[0] : "target/start.png");
        System.out.println("stub server at " + server.getUrl());
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure f : result.getFailures())
            System.out.println(f.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** runs inside Robolectric (its own class loader: values come in through system properties) */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Phone {

        @Test
        public void start() throws Exception {
            MediaStoreProvider.setUpPhone();
            Application app = RuntimeEnvironment.getApplication();
            // the user taps "allow" for every permission the app asks for
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null)
                shadowOf(app).grantPermissions(permissions);
            // the launcher icon: the app's MAIN/LAUNCHER activity
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null)
                launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app, "com.garvalio.decorateworker.activity.WelcomeActivity");
            Activity welcome = open(launch);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                run(100);
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null)
                throw new AssertionError("no screen followed " + welcome.getClass().getName());
            Activity screen = open(next);
            for (int i = 0; i < 30; i++)
                run(100);
            save(screen, new File(System.getProperty("launch.png", "target/start.png")));
            System.out.println("screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
        }

        private static Activity open(Intent intent) throws Exception {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        /** lets real time (threads, the network) and the main looper's clock go on */
        private static void run(long ms) throws InterruptedException {
            Thread.sleep(ms);
            shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        }

        private static void save(Activity activity, File file) throws Exception {
            View decor = activity.getWindow().getDecorView();
            if (decor.getWidth() == 0) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            }
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null)
                dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: " + file.getAbsolutePath());
        }

        private static void printTexts(View view) {
            if (!view.isShown())
                return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
                System.out.println("  " + ((TextView) view).getText());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
