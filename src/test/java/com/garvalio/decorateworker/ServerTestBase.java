package com.garvalio.decorateworker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.decorateworker.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.MediaStoreProvider;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stub server on this machine (server.url), the way the app joins its
 * parts: activities started, fields typed, buttons clicked, answers awaited on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("server.url", server.getUrl());
        }
    }

    /** The phone's part that Robolectric lacks: its media store and the app's data directory. */
    @Before
    public void setUpPhone() {
        MediaStoreProvider.setUpPhone();
    }

    /** Lets answers still on their way reach this test's screens, not the next test's. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Waits until the activity started another one, and returns that intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), activityClass);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        return controller.setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a TextView found by id in an activity or a view. */
    protected static String text(Object o, int id) {
        View v = o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Runs the main looper until the latest toast reads text. */
    protected static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Posts key/value pairs to an API path through the app's request class; asserts success, returns the data. */
    protected static String call(String api, String... kv) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        String[] out = new String[2];
        HttpUtil.post(RuntimeEnvironment.getApplication(), 0, "http://x/index.php/Api/" + api, m, (id, code, str) -> {
            out[0] = code + "";
            out[1] = str;
        });
        waitFor(() -> out[0] != null);
        assertEquals(out[1], "900", out[0]);
        return out[1];
    }

    /** Signs in through LoginActivity, as a person does; returns the activity it opened. */
    protected static Intent signIn(String mobile, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, password);
        // An answer of an earlier test that comes late may start a screen too: only the last start counts.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        click(login, R.id.btn_login);
        waitFor(() -> SPHelper.getString(login, "userAccessToken").length() > 0
                && shadowOf(login).peekNextStartedActivity() != null);
        Intent next = null;
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            next = started;
        }
        return next;
    }
}
