/*
 * Runs the order flows end to end under Robolectric through ServerTestBase's helpers: releasing a
 * demand with its pickers, acting on orders in OrderActivity's three tabs, paging the list, the
 * second account's view and scoring from the detail screen. Orders are seeded with place and moved
 * with status, and each description carries the instance stamp so only this run's rows match. tab
 * shows a tab and returns its visible fragment, and find and row locate a row by binding adapter
 * positions until the note text matches. act and pull treat the list scrolling back to 0 as the
 * end of a refresh.
 */
package com.garvalio.decorateworker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvalio.baseframe.LibraryJobsTest;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.utils.TimeUtils;
import com.garvalio.decorateworker.activity.ChangeAddressActivity;
import com.garvalio.decorateworker.activity.OrderActivity;
import com.garvalio.decorateworker.activity.OrderDetailActivity;
import com.garvalio.decorateworker.activity.ReleaseActivity;
import com.garvalio.decorateworker.activity.SelectJobActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends ServerTestBase {
    /**
     * Account that signs in for most tests and whose number is sent as the phone of every order
     * place submits.
     */
    private static final String USER = "13800000002";
    /**
     * JUnit builds a new instance per test method, so every test gets its own suffix and never
     * matches rows left by other tests or earlier runs.
     */
    private final String stamp = "#" + System.nanoTime();
    /**
     * Fixed at construction and compared with the dates the lists and detail screen show.
     */
    private final String today = TimeUtils.getDate("yyyy-MM-dd");

    /** Job 11: work type, located then edited address, picked date and description are each required, then sent and listed. */
    @Test
    public void releaseDemand() throws Exception {
        signIn(USER, "123456");
        ReleaseActivity r = start(ReleaseActivity.class, new Intent());
        type(r, R.id.et_name, "李女士");
        type(r, R.id.et_contact, USER);
        // With name and contact already typed, the first refusal is the one for the missing work
        // type.
        release(r, "请选择工种");
        click(r, R.id.tv_job);
        // The same Intent is used to start SelectJobActivity and as the request passed to
        // receiveResult.
        Intent i = waitForStarted(r);
        SelectJobActivity sel = start(SelectJobActivity.class, i);
        GridView gv = (GridView) sel.findViewById(R.id.gv_job_0);
        // The grid has no adapter until its data arrives, so the click waits for one.
        waitFor(() -> gv.getAdapter() != null);
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, gv.getAdapter().getItemId(0));
        click(sel, R.id.tv_right);
        // Activities started separately are not linked in Robolectric, so the picker's result
        // Intent is delivered to ReleaseActivity by hand.
        shadowOf(r).receiveResult(i, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        assertEquals("水电工", text(r, R.id.tv_job));

        release(r, "请选择地址");
        // The permission and the simulated fix are set before the click; the lat and lng checked
        // in the result equal this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(31.25);
        loc.setLongitude(121.5);
        shadowOf((LocationManager) r.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        click(r, R.id.tv_address);
        i = waitForStarted(r);
        ChangeAddressActivity ca = start(ChangeAddressActivity.class, i);
        // The awaited hint is taken as the sign that the address screen is ready for typing.
        waitFor(() -> "请输入地址".equals(((TextView) ca.findViewById(R.id.et_address)).getHint().toString()));
        type(ca, R.id.et_address, "南京路1号" + stamp);
        click(ca, R.id.tv_right);
        Intent res = shadowOf(ca).getResultIntent();
        // Doubles concatenate as 31.25 and 121.5; a missing extra would give the default 0.0
        // instead.
        assertEquals("31.25 121.5", res.getDoubleExtra("lat", 0) + " " + res.getDoubleExtra("lng", 0));
        shadowOf(r).receiveResult(i, Activity.RESULT_OK, res);

        release(r, "请选择施工时间");
        click(r, R.id.tv_time);
        // Accepting the dialog without moving it keeps the preselected day, checked as today's
        // date.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(TimeUtils.getDate("yyyy年M月d日"), text(r, R.id.tv_time));
        release(r, "请输入需求描述");
        type(r, R.id.et_note, "R" + stamp);
        click(r, R.id.btn_release);
        waitFor(r::isFinishing);
        assertEquals("发布成功，已为您分配工人", ShadowToast.getTextOfLatestToast());
        // The new order is looked up on the second tab by its description.
        View row = row(tab(start(OrderActivity.class, new Intent()), 1), "R" + stamp);
        assertEquals("水电工 施工地址：南京路1号" + stamp + " 施工时间：" + today,
                text(row, R.id.tv_job) + " " + text(row, R.id.tv_address) + " " + text(row, R.id.tv_date));
    }

    /** Job 12 as user: tabs by status, each status's buttons, delete/cancel/release/confirm/finish/score sent and the list refreshed. */
    @Test
    public void userOrderActions() throws Exception {
        signIn(USER, "123456");
        // p is submitted with work type 33 and shows on tab 0 as 待分配; a and b use 11 and show on
        // tab 1.
        String p = "P" + stamp, a = "A" + stamp, b = "B" + stamp;
        place("33", p);
        place("11", a);
        place("11", b);
        OrderActivity oa = start(OrderActivity.class, new Intent());
        assertEquals("已下单已分配已完成", tabs(oa));
        Fragment f = tab(oa, 0);
        assertEquals("待分配", text(row(f, p), R.id.tv_status));
        act(f, row(f, p).findViewById(R.id.btn_delete), "订单已删除");
        assertNull(find(f, p));

        f = tab(oa, 1);
        // A freshly listed row on tab 1 shows only cancel and confirm.
        assertEquals("cancel confirm ", buttons(row(f, a)));
        act(f, row(f, a).findViewById(R.id.btn_cancel), "订单已取消");
        assertEquals("delete release ", buttons(row(f, a)));
        act(f, row(f, a).findViewById(R.id.btn_release), "已重新发布，并分配了工人");
        act(f, row(f, a).findViewById(R.id.btn_confirm), "已确认，工人将按时施工");
        assertEquals("finish 待完成", buttons(row(f, a)) + text(row(f, a), R.id.tv_status));
        // The row that showed a, recycled for b (status 1), shows no status text.
        RecyclerView rv = ptr(f).getRefreshableView();
        // One holder is created for the view type of position 0 and reused, so b is bound into a
        // view that a just filled.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        find(f, a, h);
        assertEquals("", text(find(f, b, h), R.id.tv_status));
        act(f, row(f, a).findViewById(R.id.btn_finish), "订单已完成");
        // After finishing, a is gone from tab 1 and is looked for on tab 2.
        assertNull(find(f, a));

        f = tab(oa, 2);
        assertEquals("去评分", text(row(f, a), R.id.tv_status));
        row(f, a).findViewById(R.id.tv_status).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Committing before any star is picked is refused with a toast.
        act(f, d.findViewById(R.id.btn_commit), "请选择1~5之间的分数");
        stars(d);
        act(f, d.findViewById(R.id.btn_commit), "评分成功");
        assertFalse(d.isShowing());
        // Once scored, the row's status text is hidden with INVISIBLE.
        assertEquals(View.INVISIBLE, row(f, a).findViewById(R.id.tv_status).getVisibility());
    }

    /** Job 12 paging: pull-up appends pages until an empty one turns it off; pull-down reloads page 1 and turns it back on. */
    @Test
    public void pagingPullUpAndDown() throws Exception {
        signIn(USER, "123456");
        // Eleven orders exceed the ten rows of the first load awaited below, so at least one
        // pull-up must add rows.
        for (int i = 0; i < 11; i++)
            place("33", "G" + i + stamp);
        Fragment f = tab(start(OrderActivity.class, new Intent()), 0);
        waitFor(() -> count(f) == 10);
        int before;
        // Each pull-up must start; the loop stops after the first one that adds no rows.
        do {
            before = count(f);
            assertTrue(pull(f, true));
        } while (count(f) > before);
        // After a pull-up that loaded nothing, the next one does not start at all.
        assertFalse(pull(f, true));
        for (int i = 0; i < 11; i++)
            assertNotNull(find(f, "G" + i + stamp));
        // Pulling down brings the list back to the first ten rows, and pulling up works again.
        assertTrue(pull(f, false));
        assertEquals(10, count(f));
        assertTrue(pull(f, true));
    }

    /** Job 12 as worker: assigned, doing and finished tabs with status and end time; the address opens a map app. */
    @Test
    public void workerOrders() throws Exception {
        signIn(USER, "123456");
        for (String s : new String[]{"W1", "W2", "W3"})
            place("11", s + stamp);
        // W1 stays as placed, W2 gets one status change and W3 two, so each shows on a different
        // tab for the second account.
        status("W2" + stamp, "2");
        status("W3" + stamp, "2", "3");
        // Signed in as the second account, the three tabs show different labels.
        signIn("13800000001", "123456");
        OrderActivity oa = start(OrderActivity.class, new Intent());
        assertEquals("已分配进行中已完成", tabs(oa));
        View row = row(tab(oa, 0), "W1" + stamp);
        assertEquals("分配时间：" + today, text(row, R.id.tv_task));
        assertEquals(View.GONE, row.findViewById(R.id.tv_end).getVisibility());
        // A made-up activity with a geo VIEW filter lets the address click resolve; the asserted
        // URI carries the 31.2 and 121.4 sent by place.
        ComponentName map = new ComponentName("m", "m.Map");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(oa.getPackageManager()).addActivityIfNotPresent(map);
        shadowOf(oa.getPackageManager()).addIntentFilterForActivity(map, filter);
        row.findViewById(R.id.tv_address).performClick();
        assertEquals("geo:31.2,121.4?q=31.2,121.4()", shadowOf(oa).getNextStartedActivity().getDataString());
        assertEquals("进行中", text(row(tab(oa, 1), "W2" + stamp), R.id.tv_status));
        row = row(tab(oa, 2), "W3" + stamp);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_end).getVisibility());
        assertEquals("结束时间：" + today, text(row, R.id.tv_end));
    }

    /** Job 13: detail fields, the score dialog refuses a 0 score, sends status 4, and the list refreshes on return. */
    @Test
    public void orderDetailScore() throws Exception {
        signIn(USER, "123456");
        String desc = "D" + stamp;
        place("11", desc);
        // Two status changes put the order on the third tab, the one scored here.
        status(desc, "2", "3");
        OrderActivity oa = start(OrderActivity.class, new Intent());
        Fragment f = tab(oa, 2);
        row(f, desc).performClick();
        // The row click starts OrderDetailActivity, and the Intent it captured is also the request
        // key for receiveResult.
        Intent i = shadowOf(oa).getNextStartedActivity();
        OrderDetailActivity d = start(OrderDetailActivity.class, i);
        assertEquals("王师傅水电工结束时间：" + today, text(d, R.id.tv_worker) + text(d, R.id.tv_job) + text(d, R.id.tv_end));
        // No star row is shown before the order is scored.
        assertEquals(View.GONE, d.findViewById(R.id.ll_star_0).getVisibility());
        click(d, R.id.btn_score);
        Dialog dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择1~5之间的分数", ShadowToast.getTextOfLatestToast());
        // After the refusal the dialog stays open for a second try.
        assertTrue(dlg.isShowing());
        stars(dlg);
        dlg.findViewById(R.id.btn_commit).performClick();
        waitFor(d::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        // Only the detail screen's result code is passed back to OrderActivity, with no data, and
        // the list then shows the row's star.
        shadowOf(oa).receiveResult(i, shadowOf(d).getResultCode(), null);
        waitFor(() -> find(f, desc).findViewById(R.id.v_star).getVisibility() == View.VISIBLE);
        row(f, desc).performClick();
        d = start(OrderDetailActivity.class, shadowOf(oa).getNextStartedActivity());
        // Reopened after scoring, the detail screen shows the stars and hides the score button.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_star_0).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_score).getVisibility());
    }

    /**
     * Asserts the latest toast right after the click, so the refusal has to be shown without
     * waiting.
     */
    private static void release(Activity r, String toast) {
        click(r, R.id.btn_release);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String tabs(Activity oa) {
        return text(oa, R.id.rb_order_0) + text(oa, R.id.rb_order_1) + text(oa, R.id.rb_order_2);
    }

    /**
     * Clicks child 5 of the first star row and child 3 of the second.
     */
    private static void stars(Dialog d) {
        ((ViewGroup) d.findViewById(R.id.v_dialog_0)).getChildAt(5).performClick();
        ((ViewGroup) d.findViewById(R.id.v_dialog_1)).getChildAt(3).performClick();
    }

    /**
     * sgTime is the current Unix time in seconds (milliseconds divided by 1000), so lists show
     * today; address and coordinates are the same for every order.
     */
    private static void place(String type, String desc) throws Exception {
        call("Order/submit", "name", "李女士", "phone", USER, "worktype", type, "address", "南京路", "lat", "31.2",
                "lng", "121.4", "sgTime", "" + System.currentTimeMillis() / 1000, "description", desc);
    }

    /**
     * Reads up to 100 orders from Order/index and posts each status in to, in order, for every
     * order whose description equals desc; nothing is sent if none matches.
     */
    private static void status(String desc, String... to) throws Exception {
        JSONArray a = new JSONArray(call("Order/index", "status", "2", "type", "", "p", "1", "limit", "100"));
        for (int i = 0; i < a.length(); i++)
            if (desc.equals(a.getJSONObject(i).getString("description")))
                for (String s : to)
                    call("Order/status", "orderid", a.getJSONObject(i).getString("id"), "status", s);
    }

    /**
     * i selects one of the three radio buttons; any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Fragment tab(OrderActivity oa, int i) {
        ((RadioButton) oa.findViewById(new int[]{R.id.rb_order_0, R.id.rb_order_1, R.id.rb_order_2}[i])).setChecked(true);
        // Running queued main-thread work lets the fragment switch complete before the fragments
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's first fragment holds one child per tab, and the shown tab is the first
        // child that is not hidden.
        for (Fragment f : oa.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
            if (!f.isHidden())
                return f;
        throw new AssertionError();
    }

    private static PullToRefreshRecyclerView ptr(Fragment f) {
        return (PullToRefreshRecyclerView) f.getView().findViewById(R.id.rv_order);
    }

    /**
     * Counts adapter items, not the rows laid out on screen.
     */
    private static int count(Fragment f) {
        return ptr(f).getRefreshableView().getAdapter().getItemCount();
    }

    private static View find(Fragment f, String desc) {
        return find(f, desc, null);
    }

    /** Binds the rows in turn into the holder given (a new one for each when null) until the row of desc; returns its view. */
    private static View find(Fragment f, String desc, RecyclerView.ViewHolder given) {
        RecyclerView rv = ptr(f).getRefreshableView();
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Passing the same holder to every bind lets a caller check what one bind leaves in a
            // view that was filled before.
            RecyclerView.ViewHolder h = given != null ? given : ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            // Matching is on the exact note text, the prefix 需求描述： plus the description.
            if (text(h.itemView, R.id.tv_note).equals("需求描述：" + desc))
                return h.itemView;
        }
        // Returning null lets row wait on presence and lets tests assert a row has left a tab.
        return null;
    }

    private static View row(Fragment f, String desc) throws Exception {
        waitFor(() -> find(f, desc) != null);
        // Binds again once present, so the view returned reflects the latest list data.
        return find(f, desc);
    }

    private static String buttons(View row) {
        String s = "";
        // Order is fixed, so the result can be compared as a string.
        for (int id : new int[]{R.id.btn_delete, R.id.btn_release, R.id.btn_cancel, R.id.btn_confirm, R.id.btn_finish})
            if (row.findViewById(id).getVisibility() == View.VISIBLE)
                s += row.getResources().getResourceEntryName(id).substring(4) + " ";
        return s;
    }

    private static void act(Fragment f, View v, String toast) throws Exception {
        // Clearing toasts first stops an earlier toast with the same text from ending the wait at
        // once.
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && ptr(f).getScrollY() == 0);
    }

    private static boolean pull(Fragment f, boolean up) throws Exception {
        PullToRefreshRecyclerView p = ptr(f);
        // Scrolls to the last row for a pull-up or the first for a pull-down, then runs the layout
        // before the next scroll.
        p.getRefreshableView().scrollToPosition(up ? count(f) - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The large scroll pushes the list fully to its edge, so the drag pulls the refresh view
        // and does not scroll rows.
        p.getRefreshableView().scrollBy(0, up ? 99999 : -99999);
        int y = p.getHeight() / 2;
        // Drags 2000 px from mid-height, upward for a pull-up and downward for a pull-down.
        LibraryJobsTest.drag(p, y, up ? y - 2000 : y + 2000);
        // A non-zero scroll right after the drag means the pull started; false means it never
        // moved.
        boolean started = p.getScrollY() != 0;
        waitFor(() -> p.getScrollY() == 0);
        return started;
    }
}
