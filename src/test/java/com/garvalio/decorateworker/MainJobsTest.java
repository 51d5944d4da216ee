/*
 * Drives the main screen against the test server, with a shadow Geocoder that turns latitude into
 * a city and simulated GPS fixes. main() optionally signs in, starts MainActivity and waits until
 * the city list is cached; locate() must run before it when the test depends on the located city.
 * fragment() and frag() reach the main fragment and its children, frames() advances the main
 * looper and scrolling so drawer and pager movement settles, and started() pops the next started
 * activity. Tests cover the drawer when signed out and in, choosing a city, the user home,
 * releasing an order, the worker home and the update check.
 */
package com.garvalio.decorateworker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.garvalio.baseframe.LibraryJobsTest;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.decorateworker.activity.*;
import com.garvalio.decorateworker.bean.WorkType;
import com.garvalio.decorateworker.fragment.UserFragment;
import com.garvalio.decorateworker.fragment.WorkerFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = MainJobsTest.CityGeocoder.class)
public class MainJobsTest extends ServerTestBase {

    /** Geocoder answering a city by latitude: south of 25° Shenzhen, else Beijing. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality(lat < 25 ? "深圳市" : "北京市");
            a.setAddressLine(0, "人民路1号");
            return Collections.singletonList(a);
        }
    }

    private static void locate(double lat) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the app can read the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        // Longitude is fixed; only latitude decides the city in the shadow Geocoder.
        l.setLongitude(114);
        // Stamped with the current time so the fix is fresh.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static MainActivity main(String mobile) throws Exception {
        if (mobile != null) signIn(mobile, "123456");
        MainActivity a = start(MainActivity.class, new Intent());
        // Waits for the cached city list, which holds Shenzhen whatever the located city is.
        waitFor(() -> SPHelper.getString(a, "sp_city_info").contains("深圳市"));
        return a;
    }

    /** The main fragment's child of class c, or the main fragment itself when c is null. */
    private static Fragment fragment(MainActivity a, Class<?> c) {
        // Returns the first child fragment of class c; when c is null or nothing matches, the main
        // fragment itself is returned.
        Fragment main = a.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        for (Fragment f : main.getChildFragmentManager().getFragments())
            if (c != null && c.isInstance(f)) return f;
        return main;
    }

    private static View frag(MainActivity a, Class<?> c) {
        return fragment(a, c).getView();
    }

    /**
     * Twenty steps of 50 ms give one second of looper time, and computeScroll moves
     * scroller-driven views such as the drawer along.
     */
    private static void frames(View d) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            d.computeScroll();
        }
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Consumes the intent, and gives null when nothing was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Depth-first search for any TextView whose text contains s.
     */
    private static boolean texts(View v, String s) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (texts(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** Signed out: drawer locked, located city in the title, city list cached, customer phone page, release/share do nothing. */
    @Test
    public void signedOutMainScreen() throws Exception {
        locate(39.9);
        MainActivity a = main(null);
        View m = frag(a, null);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        // Signed out, the left icon must leave the locked drawer closed.
        m.findViewById(R.id.tv_left).performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
        // The title switches to the located city, latitude 39.9 in the shadow.
        waitFor(() -> text(m, R.id.tv_title).equals("北京市"));
        assertEquals("北京市", SPHelper.getString(a, "sp_city_name"));
        m.findViewById(R.id.tv_right).performClick();
        // Peeking leaves the intent queued, so started() on the next line still reads it.
        Intent phone = shadowOf(a).peekNextStartedActivity();
        assertEquals(RichTextActivity.class.getName(), started(a));
        assertEquals("客服电话", phone.getStringExtra("Title"));
        assertTrue(phone.getStringExtra("text").contains("tel:" + a.getString(R.string.customer_phone)));
        View u = frag(a, UserFragment.class);
        u.findViewById(R.id.btn_release).performClick();
        u.findViewById(R.id.btn_share).performClick();
        // Signed out, release and share start nothing and show no toast.
        assertNull(started(a));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Signed in: drawer opens from the left icon, shows the user, and its entries open their screens; role picks the user tab. */
    @Test
    public void signedInDrawerAndEntries() throws Exception {
        MainActivity a = main("13800000002");
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        frag(a, null).findViewById(R.id.tv_left).performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("李女士", text(a.findViewById(R.id.fl_left), R.id.tv_name));
        // User 13800000002 has role "0", so the user tab is selected.
        assertTrue(frag(a, null).findViewById(R.id.tv_radio_0).isSelected());
        // The id and screen arrays are parallel: each entry must open the screen at the same
        // index.
        int[] ids = {R.id.tv_order, R.id.tv_edit, R.id.tv_reward, R.id.tv_feedback};
        Class<?>[] screens = {OrderActivity.class, EditDataActivity.class, RewardActivity.class, FeedbackActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(a));
        }
        a.findViewById(R.id.tv_password).performClick();
        Intent pw = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), pw.getComponent().getClassName());
        assertEquals(RegisterActivity.MODIFY_PASSWORD, pw.getStringExtra(RegisterActivity.CLASS_TYPE));
    }

    /** Choose city: opened/unopened grids, located city, relocate, a pick returns the city to the main title. */
    @Test
    public void chooseCityReturnsTheCity() throws Exception {
        locate(22.5);
        MainActivity a = main(null);
        View m = frag(a, null);
        m.findViewById(R.id.tv_title).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Started from a copy of the intent the title click sent; the result is handed back by
        // hand below.
        SelectCityActivity s = start(SelectCityActivity.class, new Intent(pick));
        AdapterView<?> open = s.findViewById(R.id.gv_city_0), closed = s.findViewById(R.id.gv_city_1);
        assertEquals(4, open.getAdapter().getCount());
        assertEquals(4, closed.getAdapter().getCount());
        TextView here = s.findViewById(R.id.tv_city);
        waitFor(() -> here.getText().toString().equals("当前城市：深圳市"));
        // Moving the fix to 39.9 and clicking relocates: the label stays unclickable until the new
        // city arrives.
        locate(39.9);
        here.performClick();
        assertFalse(here.isClickable());
        waitFor(() -> here.getText().toString().equals("当前城市：北京市"));
        assertTrue(here.isClickable());
        // Position 0 of the unopened grid is refused with a toast and the screen stays open.
        closed.performItemClick(null, 0, 0);
        assertEquals("该城市暂未开通，请选择已开通城市", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        // Position 2 of the opened grid finishes the screen with that city as the result.
        open.performItemClick(null, 2, 2);
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("杭州市", text(m, R.id.tv_title));
        assertEquals("杭州市", SPHelper.getString(a, "sp_city_name"));
        // An empty city in the result is ignored and the title keeps the earlier pick.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", ""));
        assertEquals("杭州市", text(m, R.id.tv_title));
    }

    /** User home: banner with dots and auto-advance, worker count font, samples and cases open the rich text, pull to refresh reloads. */
    @Test
    public void userHomeShowsServerContent() throws Exception {
        // The user has tapped the phone, so MainActivity opens in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity a = main("13800000002");
        View u = frag(a, UserFragment.class);
        ViewPager vp = u.findViewById(R.id.vp_banner);
        // Three dots and a visible worker count mean the server content has arrived.
        waitFor(() -> ((ViewGroup) u.findViewById(R.id.ll_dots)).getChildCount() == 3 && u.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE);
        // The count must be a positive number without a leading zero.
        assertTrue(text(u, R.id.tv_count).matches("[1-9]\\d*名工人正在施工..."));
        Typeface tf = ((TextView) u.findViewById(R.id.tv_count)).getTypeface();
        assertTrue(tf != null && tf != Typeface.DEFAULT);
        int first = vp.getCurrentItem();
        // The banner must advance by one page on its own.
        waitFor(() -> vp.getCurrentItem() == first + 1);
        ((AdapterView<?>) u.findViewById(R.id.gv_worker)).performItemClick(null, 1, 1);
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("text").contains("张师傅"));
        ((AdapterView<?>) u.findViewById(R.id.lv_case)).performItemClick(null, 2, 2);
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("text").contains("客厅吊顶"));
        // The cached banner is cleared so that the wait below proves the refresh fetched it again.
        SPHelper.setString(a, "sp_banner", "");
        // The banner's page change settles as frames are drawn; a settling ViewPager would catch the finger itself.
        do frames(vp); while (vp.getScrollX() != vp.getCurrentItem() * vp.getWidth());
        View home = u.findViewById(R.id.scroll_home);
        // Dragging from near the top to near the bottom of the scroll view is a pull-down.
        LibraryJobsTest.drag(home, 5, home.getHeight() - 5);
        assertEquals("正在刷新…", text(u, R.id.pull_to_refresh_text));
        waitFor(() -> SPHelper.getString(a, "sp_banner").contains("banner_3"));

        // When the home goes, its banner timer is cancelled: it takes no more tasks.
        Field timer = UserFragment.class.getDeclaredField("mTimer");
        // mTimer is private, so reflection reads the banner's Timer before the fragment goes.
        timer.setAccessible(true);
        Timer banner = (Timer) timer.get(fragment(a, UserFragment.class));
        // commitNow removes the main fragment at once, so its children are torn down before the
        // check below.
        a.getSupportFragmentManager().beginTransaction().remove(fragment(a, null)).commitNow();
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
            // fail() means it still accepts tasks.
            banner.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the banner timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    /** User home: type tabs open the sub-type panel; release checks the city (contains-match, opened only) and hands the selected sub-types; share opens. */
    @Test
    public void userHomeTypesAndRelease() throws Exception {
        locate(22.5);
        MainActivity a = main("13800000002");
        View u = frag(a, UserFragment.class);
        // Waits for a tab label from the server and for the located city name before using the
        // tabs.
        waitFor(() -> text(u, R.id.rb_user_1).equals("泥瓦木工") && SPHelper.getString(a, "sp_city_name").equals("深圳市"));
        AdapterView<?> top = u.findViewById(R.id.gv_top);
        View panel = u.findViewById(R.id.ll_top);
        // For each of the two tabs, the sub-type panel must show three items, and tapping item 1
        // selects it for the release below.
        for (int rb : new int[]{R.id.rb_user_1, R.id.rb_user_0}) {
            ((RadioButton) u.findViewById(rb)).setChecked(true);
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(3, top.getAdapter().getCount());
            top.getAdapter().getView(1, null, top).findViewById(R.id.tv).performClick();
        }
        ((RadioButton) u.findViewById(R.id.rb_user_3)).setChecked(true);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("开发中,敬请期待...", ShadowToast.getTextOfLatestToast());
        u.findViewById(R.id.btn_release).performClick();
        // The located Shenzhen is not an opened city, so release is refused and starts nothing.
        assertEquals("该城市暂未开通，请选择已开通城市", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        frag(a, null).findViewById(R.id.tv_title).performClick();
        // A picked city of "上海" is accepted by the contains-match, so release now opens
        // ReleaseActivity.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        u.findViewById(R.id.btn_release).performClick();
        Intent r = shadowOf(a).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), r.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Object t : (List<?>) r.getSerializableExtra("list")) names.add(((WorkType) t).getName());
        // The list extra carries the two selected sub-types in the order shown.
        assertEquals(Arrays.asList("电工", "木工"), names);
        u.findViewById(R.id.btn_share).performClick();
        assertEquals(ShareActivity.class.getName(), started(a));
    }

    /** Worker home: a signed-in worker sees the worker tab with the orders assigned to them. */
    @Test
    public void workerHomeShowsTheWorkersOrders() throws Exception {
        signIn("13800000002", "123456");
        // The nanoTime suffix makes this order's contact name unique among orders left by earlier
        // runs.
        String name = "联系人" + System.nanoTime();
        call("Order/submit", "name", name, "phone", "13800000002", "worktype", "11", "address", "北京市人民路1号",
                "sgTime", "1800000000", "description", "卫生间水管漏水");
        MainActivity a = main("13800000001");
        View m = frag(a, null);
        // Signed in as 13800000001, the worker tab is selected and its indicator shown.
        assertTrue(m.findViewById(R.id.tv_radio_1).isSelected());
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_radio_1).getVisibility());
        View w = frag(a, WorkerFragment.class);
        waitFor(() -> texts(w, "联系人：  " + name));
        assertEquals("进行中", text(w, R.id.rb_order_1));
    }

    /** Update check: silent when the server's version is not newer; a dialog in the accent colour offering the download when it is. */
    @Test
    public void updateCheckOnlyForNewerVersion() throws Exception {
        main(null);
        // Thirty rounds of idling with short sleeps give the background update check time to
        // answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        // With the installed version code set to 0, the server's version is newer and the dialog
        // appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        MainActivity a = main(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("首个版本", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        int accent = ContextCompat.getColor(a, R.color.colorAccent);
        // The positive button's text must use the accent colour.
        assertEquals(accent, d.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dl = shadowOf(a).getNextStartedActivity();
        // Accepting opens the download URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, dl.getAction());
        assertTrue(dl.getDataString().endsWith("/download/decorateworker-1.0.apk"));
    }
}
