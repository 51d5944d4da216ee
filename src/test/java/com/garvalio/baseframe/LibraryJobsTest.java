/*
 * Exercises the baseframe library's widgets and helpers under Robolectric, against a
 * FragmentActivity built fresh for each test: option pickers, title bar, pull-to-refresh views,
 * looping banner and tabs, photo pick and crop, and the permission screen. Pickers are driven
 * through the latest shown dialog with pick and press, which run the main looper so posted work
 * settles, and their values land in result through keep. Listeners append strings to calls, and
 * each test compares that list to see which callbacks ran and in what order.
 */
package com.garvalio.baseframe;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.baseframe.adapter.LoopPageChangeListener;
import com.garvalio.baseframe.adapter.LoopViewPagerAdapter;
import com.garvalio.baseframe.permission.PermissionsActivity;
import com.garvalio.baseframe.permission.PermissionsChecker;
import com.garvalio.baseframe.picker.OptionPickerView;
import com.garvalio.baseframe.picker.WheelView;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshScrollView;
import com.garvalio.baseframe.region.DBManager;
import com.garvalio.baseframe.utils.CropUtil;
import com.garvalio.baseframe.utils.PictureUtil;
import com.garvalio.baseframe.utils.TimeUtils;
import com.garvalio.baseframe.view.BaseTitle;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private FragmentActivity activity;
    /**
     * Last value given to a keep listener: row 0 holds the shown names, row 1 the ids; stays null
     * if the picker was cancelled.
     */
    private String[][] result;
    /**
     * JUnit makes a new instance for each test method, so every test starts with this log empty.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        MediaStoreProvider.setUpPhone();
        // setup runs the activity through create, start and resume, so dialogs and fragments can
        // attach to it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private OptionPickerView.OnDismissListener keep() {
        // Cleared first so a picker closed without confirming leaves null, which the age picker
        // check relies on.
        result = null;
        return new OptionPickerView.OnDismissListener() {
            @Override
            public void onPickerDismiss(String[]... str) {
                result = str;
            }
        };
    }

    private static void idle() {
        // Advances the main looper clock 300 ms, running whatever the widgets posted or delayed
        // within that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Scrolls a wheel of the open picker to list index and lifts the finger. */
    private static void pick(int wheelId, int index) {
        idle();
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(wheelId);
        // Height of one row: the wheel's first child is a container whose first child is a row, so
        // index times this height scrolls by index rows.
        int h = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, index * h);
        // An ACTION_UP with no earlier ACTION_DOWN; the assertions after each pick show the wheel
        // then takes the scrolled row as its choice.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static void press(int buttonId) {
        idle();
        // Always acts on the most recent dialog, so each picker must be shown before it is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    /** Region picker: province, city and area from the bundled database, with their ids; the copy makes its directory. */
    @Test
    public void regionPickerReadsTheBundledDatabase() {
        // Deleting DB_PATH and its files makes the picker copy the bundled database again, so the
        // test passes only if that copy recreates the directory.
        File dir = new File(DBManager.DB_PATH);
        for (File f : dir.listFiles())
            f.delete();
        // delete succeeds only on an existing empty directory, so this also proves the files were
        // removed.
        assertTrue(dir.delete());
        new OptionPickerView(activity).showCityPicker(keep());
        // Indexes 1, 2 and 1 choose 浙江省, then 温州市 within it, then 龙湾区, so each later wheel is
        // refilled from the one before.
        pick(R.id.wheel_view1, 1);
        pick(R.id.wheel_view2, 2);
        pick(R.id.wheel_view3, 1);
        press(R.id.positive);
        // Five slots always; a region fills three, leaving the remaining names empty and ids null.
        assertArrayEquals(new String[]{"浙江省", "温州市", "龙湾区", "", ""}, result[0]);
        assertArrayEquals(new String[]{"330000", "330300", "330303", null, null}, result[1]);
    }

    /** A preset region opens on its city and area, also on a picker that showed dates before; an unknown city opens on the province's first. */
    @Test
    public void regionPickerKeepsThePresetRegion() {
        OptionPickerView picker = new OptionPickerView(activity);
        // Showing dates first checks that the same picker object switches its wheels back to
        // region data.
        picker.showDatePicker(keep());
        press(R.id.positive);
        picker.showCityPicker(keep(), "浙江省", "宁波市", "北仑区");
        press(R.id.positive);
        assertArrayEquals(new String[]{"浙江省", "宁波市", "北仑区", "", ""}, result[0]);
        assertArrayEquals(new String[]{"330000", "330200", "330206", null, null}, result[1]);
        // A city missing from the province falls back to its first city and that city's first
        // area, so the preset area is dropped as well.
        new OptionPickerView(activity).showCityPicker(keep(), "浙江省", "无此市", "北仑区");
        press(R.id.positive);
        assertArrayEquals(new String[]{"浙江省", "杭州市", "上城区", "", ""}, result[0]);
    }

    /** Date, year-month, time, time range, age and option pickers give five entries; cancel gives none. */
    @Test
    public void datePickersGiveTheChosenValues() {
        new OptionPickerView(activity).showPicker(keep());
        press(R.id.positive);
        // With no presets the picker opens on now: the current year in slot 0 and the current hour
        // in slot 3.
        assertEquals(TimeUtils.getDate("yyyy") + "年", result[0][0]);
        assertEquals(TimeUtils.getDate("HH") + "时", result[0][3]);

        new OptionPickerView(activity).showDatePicker(keep(), "2000年", "2月", "29日");
        press(R.id.positive);
        // 29 February is kept because 2000 is a leap year.
        assertArrayEquals(new String[]{"2000年", "2月", "29日", "", ""}, result[0]);
        OptionPickerView date = new OptionPickerView(activity);
        date.showDatePicker(keep(), "2000年", "2月", "29日");
        // Index 31 gives 2001, so the year list starts at 1970, as index 50 giving 2020 below
        // agrees; 2001 has no 29 February, so the day drops to 28.
        pick(R.id.wheel_view1, 31);
        press(R.id.positive);
        assertArrayEquals(new String[]{"2001年", "2月", "28日", "", ""}, result[0]);
        // Reusing the same picker with 1月31日 yields 31 again, so the day list cut to 28 is rebuilt
        // for the new month.
        date.showDatePicker(keep(), "2000年", "1月", "31日");
        press(R.id.positive);
        assertArrayEquals(new String[]{"2000年", "1月", "31日", "", ""}, result[0]);

        new OptionPickerView(activity).showYMPicker(keep());
        pick(R.id.wheel_view1, 50);
        // Months count from 1, so index 4 is 5月.
        pick(R.id.wheel_view2, 4);
        press(R.id.positive);
        assertArrayEquals(new String[]{"2020年", "5月", "", "", ""}, result[0]);

        new OptionPickerView(activity).showTimePicker(keep());
        // Hours and minutes start at 0 and are zero-padded, so indexes 8 and 30 give 08时 and 30分.
        pick(R.id.wheel_view1, 8);
        pick(R.id.wheel_view2, 30);
        press(R.id.positive);
        assertArrayEquals(new String[]{"08时", "30分", "", "", ""}, result[0]);

        new OptionPickerView(activity).showTime2Picker(keep());
        // Only the fourth wheel moves; the other slots keep the defaults 09时, 00分 and 17时, and the
        // fifth stays empty.
        pick(R.id.wheel_view4, 30);
        press(R.id.positive);
        assertArrayEquals(new String[]{"09时", "00分", "17时", "30分", ""}, result[0]);

        new OptionPickerView(activity).showAgePicker(keep());
        // Cancel closes the dialog without calling the listener, so result stays at keep's null.
        press(R.id.cancel);
        assertNull(result);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A plain option list fills only slot 0, with the chosen text.
        new OptionPickerView(activity).showOptionPicker(Arrays.asList("木工", "电工", "瓦工"), keep());
        pick(R.id.wheel_view1, 2);
        press(R.id.positive);
        assertEquals("瓦工", result[0][0]);
    }

    /** Title bar shows its title and right text, and passes clicks on. */
    @Test
    public void titleBarShowsTextAndPassesClicks() {
        BaseTitle title = new BaseTitle(activity);
        // Surrounding spaces are trimmed, as getTitleText below shows.
        title.setTitle(" 我的订单 ");
        title.setRightText("保存");
        title.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add("right");
            }
        });
        // Setting the right text also makes tv_right visible, which is checked after the click
        // reaches the listener.
        title.findViewById(R.id.tv_right).performClick();
        assertEquals("我的订单", title.getTitleText());
        assertEquals(View.VISIBLE, title.findViewById(R.id.tv_right).getVisibility());
        assertEquals(Arrays.asList("right"), calls);
    }

    /** A finger dragged from one height of a view to another, in the view's own coordinates. */
    public static void drag(View view, float from, float to) {
        // Ten moves at x 20 split the path evenly: from 100 to 700 they land at 160, 220 and so on
        // up to 700, then the finger lifts at the end.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, to, 0));
    }

    /**
     * Generic so one recorder serves both the ScrollView and RecyclerView variants, logging down
     * and up into calls.
     */
    private <V extends View> PullToRefreshBase.OnRefreshListener2<V> record() {
        return new PullToRefreshBase.OnRefreshListener2<V>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
                calls.add("up");
            }
        };
    }

    /** A pull-down drag refreshes with the header saying so; pull-up loads only in mode BOTH. */
    @Test
    public void pullGesturesCallTheListener() {
        PullToRefreshScrollView scroll = new PullToRefreshScrollView(activity, null);
        scroll.setOnRefreshListener(this.<android.widget.ScrollView>record());
        // A 600 px pull down triggers refresh: the header shows the refreshing text and the scroll
        // stays below 0, keeping the header in view.
        drag(scroll, 100, 700);
        TextView header = (TextView) scroll.getChildAt(0).findViewById(R.id.pull_to_refresh_text);
        assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
        assertTrue(scroll.getScrollY() < 0);
        // Completing scrolls back to 0 and resets the header text to the pull label.
        scroll.onRefreshComplete();
        assertEquals(0, scroll.getScrollY());
        assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), header.getText().toString());
        // An upward drag adds nothing on this view, left in the mode it was built with; only the
        // list set to BOTH below reports up.
        drag(scroll, 700, 100);
        assertEquals(Arrays.asList("down"), calls);

        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(activity, null);
        list.setOnRefreshListener(this.<android.support.v7.widget.RecyclerView>record());
        // BOTH allows pulling from either end, so the upward drag reports up.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        drag(list, 700, 100);
        assertEquals(Arrays.asList("down", "up"), calls);
        list.onRefreshComplete();
        // setRefreshing after completion calls the pull-down callback again without any gesture.
        list.setRefreshing();
        assertEquals(Arrays.asList("down", "up", "down"), calls);
    }

    private static int dotRes(LinearLayout dots, int i) {
        // Resource id the dot's drawable came from, which tells a selected dot from a normal one.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /** Banner pages loop over the images with the default image for empty ones; dots follow; tabs switch. */
    @Test
    public void bannerLoopsAndTabsSwitch() {
        ViewPager pager = new ViewPager(activity);
        LoopViewPagerAdapter adapter = new LoopViewPagerAdapter(activity,
                Arrays.asList("", "http://127.0.0.1:1/b.jpg")).setDefaultImg(R.drawable.circle_normal);
        // A non-empty list reports Integer.MAX_VALUE pages so the banner can keep scrolling; an
        // empty list reports 0.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        assertEquals(0, new LoopViewPagerAdapter(activity, new ArrayList<String>()).getCount());
        // Positions wrap by the list size: 4 mod 2 is 0, the empty string, which shows the default
        // image; 5 mod 2 is 1, whose URL goes to ImageLoader.
        ImageView empty = (ImageView) adapter.instantiateItem(pager, 4);
        ImageView second = (ImageView) adapter.instantiateItem(pager, 5);
        assertEquals(R.drawable.circle_normal, shadowOf(empty.getDrawable()).getCreatedFromResId());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(second).startsWith("http://127.0.0.1:1/b.jpg"));

        LinearLayout dots = new LinearLayout(activity);
        // Builds three dots in the container, the first selected.
        LoopPageChangeListener listener = new LoopPageChangeListener(activity, dots, 3);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.circle_selected, dotRes(dots, 0));
        // Page 4 maps to dot 4 mod 3, so dot 1 becomes selected and dot 0 normal.
        listener.onPageSelected(4);
        // A zero-count listener on the same container neither removes the three dots nor throws on
        // page 4, as the asserts below show.
        new LoopPageChangeListener(activity, dots, 0).onPageSelected(4);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.circle_normal, dotRes(dots, 0));
        assertEquals(R.drawable.circle_selected, dotRes(dots, 1));

        FrameLayout content = new FrameLayout(activity);
        // Id 9 for the container and 10 and 11 for the buttons tie FragmentTabAdapter to the
        // views: button i shows fragment i in container 9.
        content.setId(9);
        activity.setContentView(content);
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < 2; i++) {
            group.addView(new RadioButton(activity));
            group.getChildAt(i).setId(10 + i);
        }
        Fragment first = new Fragment();
        Fragment second2 = new Fragment();
        FragmentTabAdapter tabs = new FragmentTabAdapter(activity, Arrays.asList(first, second2), 9, group);
        // Fragment transactions commit asynchronously, so the looper must run before checking; at
        // the start only the first fragment is added.
        idle();
        assertTrue(first.isAdded() && !first.isHidden() && !second2.isAdded());
        // Checking the second button hides the first fragment instead of removing it, and adds the
        // second on its first use.
        group.check(11);
        idle();
        assertTrue(first.isHidden() && second2.isAdded() && !second2.isHidden());
        tabs.setCurrentTab(0);
        idle();
        assertTrue(!first.isHidden() && second2.isHidden());
    }

    private final CropUtil.OnPicSelectListener picked = new CropUtil.OnPicSelectListener() {
        @Override
        public void onPicSelect(Bitmap bitmap, String path) {
            // Logs width x height, path and file length, so one string checks the bitmap, where it
            // was saved and that the file is not empty.
            calls.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + path + " " + new File(path).length());
        }
    };

    /** Stands in for the camera app: writes a photo through the URI it is handed in EXTRA_OUTPUT. */
    public static void shoot(Intent camera) throws Exception {
        // Writes a 300x200 JPEG to the output URI the camera intent carries, as a camera app
        // would.
        OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** A picture in the phone's gallery: saved, then inserted in the media store; returns its URI. */
    public static Uri galleryPicture() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Saved first so the media store row's DATA path names a real file.
        PictureUtil.saveBitmap(bitmap, file.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Album pick is compressed into the given file; camera shot goes to crop and the cropped bitmap is saved. */
    @Test
    public void photoPickAndCropThroughCropUtil() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS_TAKE_PHOTO);
        String target = PictureUtil.getImageDir(activity) + "out.jpg";

        CropUtil.getIntence().showPicture(activity, target, picked);
        // Item 1 of the chooser dialog starts ACTION_PICK; item 0, used below, starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result under code 501 carries the gallery URI; the listener then gets the 300x200
        // picture with target as its path and a non-empty file there.
        CropUtil.getIntence().onActivityResult(501, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        assertTrue(calls.get(0), calls.get(0).startsWith("300x200 " + target + " ") && !calls.get(0).endsWith(" 0"));

        CropUtil.getIntence().showCrop(activity, 200, 200, picked);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(camera);
        // Under code 502 with null data, CropUtil reads the shot from the file it gave the camera
        // and starts a crop of it under Pictures/IMG_ with outputX 200.
        CropUtil.getIntence().onActivityResult(502, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().getPath().contains("/Pictures/IMG_"));
        assertEquals(300, BitmapFactory.decodeFile(crop.getData().getPath()).getWidth());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        // A crop result with no data bitmap calls nothing, so calls still holds one entry.
        CropUtil.getIntence().onActivityResult(503, Activity.RESULT_OK, new Intent());
        assertEquals(1, calls.size());
        // With a 200x200 data bitmap the listener fires with a file saved in the image directory.
        CropUtil.getIntence().onActivityResult(503, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(calls.get(1), calls.get(1).startsWith("200x200 " + PictureUtil.getImageDir(activity)) && !calls.get(1).endsWith(" 0"));

        // The process was killed while the camera was open: the new instance drops the shot.
        Field instance = CropUtil.class.getDeclaredField("mIntence");
        instance.setAccessible(true);
        // Setting the static field to null makes getIntence build a new instance that never
        // started the camera.
        instance.set(null, null);
        CropUtil.getIntence().onActivityResult(502, Activity.RESULT_OK, null);
        assertEquals(2, calls.size());
    }

    /** checkPermission passes when granted, else opens the asking screen, which closes or explains. */
    @Test
    public void permissionsAreCheckedAndAsked() {
        String[] camera = {Manifest.permission.CAMERA};
        // Not granted yet, so it returns false and starts PermissionsActivity.
        assertFalse(PermissionsActivity.checkPermission(activity, "请打开相机权限", camera));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // Built from the captured intent, so it gets the same extras and asks for exactly CAMERA.
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        assertArrayEquals(camera, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // A denial keeps the screen open and shows a dialog with the message passed to
        // checkPermission.
        screen.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开相机权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        // A later grant finishes the screen.
        screen.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());

        // Cleared so the null check below sees only what this second call starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(camera);
        // Once granted it returns true and starts no activity.
        assertTrue(PermissionsActivity.checkPermission(activity, "请打开相机权限", camera));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
