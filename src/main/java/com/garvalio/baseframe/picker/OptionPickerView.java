/*
 * Shows a dialog anchored to the bottom of the screen with up to five scroll wheels for picking a
 * date, date-time, year-month, time, a pair of times, an age, a province/city/area, or one of a
 * caller's items, and returns the chosen labels to a listener. Each public show method sets the
 * mode and calls showPicker, which on first use or a mode change runs init (label lists and start
 * positions), initView (dialog and widgets) and then initWheelView (bindings and selection
 * listeners), and otherwise only reshows. Wheel listeners store list indexes in shared position
 * fields, and moves of the first or second wheel post handler messages that later rebuild the
 * dependent wheels, such as the days of a month or the cities of a province. On the positive
 * button, returnData reads those lists and positions and passes labels, plus database ids in the
 * city mode.
 */
package com.garvalio.baseframe.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvalio.baseframe.R;
import com.garvalio.baseframe.region.CityInfo;
import com.garvalio.baseframe.region.DBManager;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框，支持与联动
 */
public class OptionPickerView {
    /**
     * Message codes for mHandler: MSG_1 runs updateItem, MSG_2 updateItem2 and MSG_3 updateItem3.
     */
    private static final int MSG_1 = 1099;
    private static final int MSG_2 = 1098;
    private static final int MSG_3 = 1097;
    /**
     * Each mode selects the lists and start positions in init, the layout in initView and the
     * refresh work in the updateItem methods.
     */
    public enum Options {
        DATE, DATE_TIME, TIME, TIME2, AGE, CITY, OPTIONS, YEAR_MONTH
    }

    private Context context;
    /**
     * mOptions is the requested mode; mShownOptions is the mode the current dialog was built for,
     * and showPicker compares the two to decide whether to rebuild.
     */
    private Options mOptions;
    private Options mShownOptions;

    private AlertDialog mDateDialog;
    private TextView mTitle;
    private Button mCancel, mPositive;
    /**
     * Wheel n shows list n and position n is its selected index; wheels the layout lacks stay
     * null, and returnData reads every list and position.
     */
    private WheelView wheelView1, wheelView2, wheelView3, wheelView4, wheelView5;
    private List<String> mList1, mList2, mList3, mList4, mList5;
    private int mPosition1, mPosition2, mPosition3, mPosition4, mPosition5;
    /**
     * First value of the year or age list; init sets it per mode, and updateItem3 adds it to
     * mPosition1 to recover the selected year.
     */
    private int begin = 1970;
    /**
     * Database rows behind the city-mode labels, index-aligned with mList1 to mList3 so returnData
     * can turn positions into ids.
     */
    private List<CityInfo> mProvinceList, mCityList, mAreaList;
    private DBManager dbManager;
    private OnDismissListener mDismissListener;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object; messages sent from that thread are handled after the current work there
     * finishes, in the order sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_1:
                    updateItem();
                    break;
                case MSG_2:
                    updateItem2();
                    break;
                case MSG_3:
                    updateItem3();
                    break;
            }
        }
    };

    public interface OnDismissListener {
        /**
         * Gets the chosen labels as the first array and, only in the city mode, the matching ids
         * as a second array.
         */
        void onPickerDismiss(String[]... str);
    }

    public OptionPickerView(Context context) {
        this.context = context;
        // DATE_TIME is the mode used if showPicker is called directly before any other show
        // method; the DBManager serves only the city lookups.
        mOptions = Options.DATE_TIME;
        dbManager = DBManager.getInstance(context);
    }

    private void init() {
        // The pattern has five hyphen-separated fields, and below, indexes 0 to 4 are read as
        // year, month, day, hour and minute.
        List<Integer> list = DateSelect.getDateByString(TimeUtils.getDate("yyyy-MM-dd-HH-mm"));
        switch (mOptions) {
            case DATE_TIME:
                begin = 1970;
                // Positions are list indexes: the year index is the year minus 1970, so 2000 gives
                // 30; month and day lose one because their labels start at 1; hour and minute are
                // used as is because their lists start at 0.
                mPosition1 = list.get(0) - begin;
                mPosition2 = list.get(1) - 1;
                mPosition3 = list.get(2) - 1;
                mPosition4 = list.get(3);
                mPosition5 = list.get(4);
                mList1 = DateSelect.getYear(begin, 100);
                mList2 = DateSelect.getMonth();
                // The day list depends on the current year and month, so February gets 28 or 29
                // labels.
                mList3 = getDays(begin + mPosition1, mPosition2 + 1);
                mList4 = DateSelect.getHour();
                mList5 = DateSelect.getMinute();
                break;
            case DATE:
                begin = 1970;
                mPosition1 = list.get(0) - begin;
                mPosition2 = list.get(1) - 1;
                mPosition3 = list.get(2) - 1;
                mList1 = DateSelect.getYear(begin, 100);
                mList2 = DateSelect.getMonth();
                mList3 = getDays(begin + mPosition1, mPosition2 + 1);
                break;
            case YEAR_MONTH:
                begin = 1970;
                mPosition1 = list.get(0) - begin;
                mPosition2 = list.get(1) - 1;
                mList1 = DateSelect.getYear(begin, 100);
                mList2 = DateSelect.getMonth();
                break;
            case TIME:
                begin = 0;
                mPosition1 = list.get(3);
                mPosition2 = list.get(4);
                mList1 = DateSelect.getHour();
                mList2 = DateSelect.getMinute();
                break;
            case TIME2:
                begin = 0;
                // TIME2 starts its two hour-minute pairs at 09:00 and 17:00, whatever the clock
                // says.
                mPosition1 = 9;
                mPosition2 = 0;
                mPosition3 = 17;
                mPosition4 = 0;
                mList1 = DateSelect.getHour();
                mList2 = DateSelect.getMinute();
                mList3 = DateSelect.getHour();
                mList4 = DateSelect.getMinute();
                break;
            case AGE:
                begin = 10;
                // With begin 10, index 25 preselects "35岁" in a list running from 10 to 69.
                mPosition1 = 25;
                mList1 = DateSelect.getAge(begin, 60);
                break;
            case CITY:
                begin = 0;
                mPosition1 = 0;
                mPosition2 = 0;
                mPosition3 = 0;
                // province
                mList1 = new ArrayList<String>();
                // Only the first province's cities and that city's areas are loaded here;
                // updateItem2 and updateItem3 reload them when the first or second wheel moves.
                mProvinceList = dbManager.getProvinces();
                if (mProvinceList != null && mProvinceList.size() > 0) {
                    for (int i = 0; i < mProvinceList.size(); i++) {
                        mList1.add(mProvinceList.get(i).getName());
                    }
                }
                // city
                mList2 = new ArrayList<String>();
                if (mProvinceList != null && mProvinceList.size() > 0) {
                    mCityList = dbManager.getCitys(mProvinceList.get(0).getId());
                    for (int i = 0; i < mCityList.size(); i++) {
                        mList2.add(mCityList.get(i).getName());
                    }
                }
                // area
                mList3 = new ArrayList<String>();
                if (mCityList != null && mCityList.size() > 0) {
                    mAreaList = dbManager.getArea(mCityList.get(0).getId());
                    for (int i = 0; i < mAreaList.size(); i++) {
                        mList3.add(mAreaList.get(i).getName());
                    }
                }
                break;
            case OPTIONS:
                // Nothing is loaded: mList1 was filled by showOptionPicker, and showPicker clears
                // only mList2 to mList5.
                begin = 0;
                break;
        }
    }

    private void updateItem() {
        // Only DATE, YEAR_MONTH and CITY move the first wheel here; in the other modes MSG_1 has
        // no effect.
        switch (mOptions) {
            case DATE:
            case YEAR_MONTH:
            case CITY:
                wheelView1.setSeletion(mPosition1);
                break;
        }
    }

    private void updateItem2() {
        switch (mOptions) {
            case DATE:
            case YEAR_MONTH:
                wheelView2.setItems(mList2);
                wheelView2.setSeletion(mPosition2);
                break;
            case CITY:
                // The old city list is emptied and replaced by the cities of the province at
                // mPosition1, while mList2 is refilled in place before it is bound to the wheel
                // again.
                mCityList.clear();
                mList2.clear();
                mCityList = dbManager.getCitys(mProvinceList.get(mPosition1).getId());
                if (mCityList != null && mCityList.size() > 0) {
                    for (int i = 0; i < mCityList.size(); i++) {
                        mList2.add(mCityList.get(i).getName());
                    }
                }
                wheelView2.setItems(mList2);
                wheelView2.setSeletion(mPosition2);
                break;
        }
    }

    private void updateItem3() {
        switch (mOptions) {
            case DATE_TIME:
            case DATE:
                mList3.clear();
                // Rebuilds the days for the chosen year and month, then clamps the day index:
                // index 30 ("31日") after a switch to month 4, which has 30 labels, becomes 29
                // ("30日").
                mList3 = getDays(begin + mPosition1, mPosition2 + 1);
                if (mPosition3 >= mList3.size()) {
                    mPosition3 = mList3.size() - 1;
                }
                // Skipped when the layout has no third wheel.
                if (wheelView3 != null) {
                    wheelView3.setItems(mList3);
                    wheelView3.setSeletion(mPosition3);
                }
                break;
            case CITY:
                mAreaList.clear();
                mList3.clear();
                if (mCityList != null && mCityList.size() > 0) {
                    // Areas follow the city at mPosition2; with no cities the area labels stay
                    // empty.
                    mAreaList = dbManager.getArea(mCityList.get(mPosition2).getId());
                    if (mAreaList != null && mAreaList.size() > 0) {
                        for (int i = 0; i < mAreaList.size(); i++) {
                            mList3.add(mAreaList.get(i).getName());
                        }
                    }
                }
                wheelView3.setItems(mList3);
                wheelView3.setSeletion(mPosition3);
                break;
        }
    }

    private void initView() {
        // show() comes before setContentView because an AlertDialog sets up its own content the
        // first time it is shown, which would replace a layout set earlier.
        mDateDialog = new AlertDialog.Builder(context).create();
        mDateDialog.show();
        Window window = mDateDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Each mode picks a layout; wheels missing from it come back null from findViewById below,
        // and initWheelView skips those.
        switch (mOptions) {
            case DATE_TIME:
                window.setContentView(R.layout.ui_option_picker_5);
                break;
            case DATE:
            case CITY:
                window.setContentView(R.layout.ui_option_picker_3);
                break;
            case YEAR_MONTH:
            case TIME:
                window.setContentView(R.layout.ui_option_picker_2);
                break;
            case TIME2:
                window.setContentView(R.layout.ui_option_picker_4);
                break;
            case AGE:
            case OPTIONS:
                window.setContentView(R.layout.ui_option_picker_1);
                break;
        }

        mTitle = (TextView) mDateDialog.getWindow().findViewById(R.id.tv_title);
        mCancel = (Button) mDateDialog.getWindow().findViewById(R.id.cancel);
        mPositive = (Button) mDateDialog.getWindow().findViewById(R.id.positive);
        // Both buttons dismiss the dialog through onButtonClick; only the positive one reports
        // values.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(false);
            }
        });
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(true);
            }
        });

        wheelView1 = (WheelView) mDateDialog.getWindow().findViewById(R.id.wheel_view1);
        wheelView2 = (WheelView) mDateDialog.getWindow().findViewById(R.id.wheel_view2);
        wheelView3 = (WheelView) mDateDialog.getWindow().findViewById(R.id.wheel_view3);
        wheelView4 = (WheelView) mDateDialog.getWindow().findViewById(R.id.wheel_view4);
        wheelView5 = (WheelView) mDateDialog.getWindow().findViewById(R.id.wheel_view5);
    }

    private void initWheelView() {
        if (wheelView1 != null) {
            wheelView1.setItems(mList1);
            wheelView1.setSeletion(mPosition1);
            wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int position, String str) {
                    // The reported position minus one is stored as the list index that returnData
                    // and the update methods read.
                    mPosition1 = position - 1;
                    // A new province makes the old city and area indexes meaningless, so they
                    // restart at 0.
                    if (mOptions == Options.CITY) {
                        mPosition2 = 0;
                        mPosition3 = 0;
                    }
                    // MSG_2 is sent before MSG_3, so the new province's cities are loaded before
                    // areas are looked up from them; in the date modes MSG_3 redoes the day count
                    // for the new year.
                    mHandler.sendEmptyMessage(MSG_2);
                    mHandler.sendEmptyMessage(MSG_3);
                }
            });
        }
        if (wheelView2 != null) {
            wheelView2.setItems(mList2);
            wheelView2.setSeletion(mPosition2);
            wheelView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int position, String str) {
                    // A new city resets only the area index; in the date modes MSG_3 fits the day
                    // list to the new month.
                    mPosition2 = position - 1;
                    if (mOptions == Options.CITY) {
                        mPosition3 = 0;
                    }
                    mHandler.sendEmptyMessage(MSG_3);
                }
            });
        }
        if (wheelView3 != null) {
            wheelView3.setItems(mList3);
            wheelView3.setSeletion(mPosition3);
            wheelView3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int position, String str) {
                    // The third, fourth and fifth wheels drive no other wheel, so their listeners
                    // only store the index.
                    mPosition3 = position - 1;
                }
            });
        }
        if (wheelView4 != null) {
            wheelView4.setVisibility(View.VISIBLE);
            wheelView4.setItems(mList4);
            wheelView4.setSeletion(mPosition4);
            wheelView4.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int position, String str) {
                    mPosition4 = position - 1;
                }
            });
        }
        if (wheelView5 != null) {
            wheelView5.setVisibility(View.VISIBLE);
            wheelView5.setItems(mList5);
            wheelView5.setSeletion(mPosition5);
            wheelView5.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int position, String str) {
                    mPosition5 = position - 1;
                }
            });
        }

    }

    /**
     * 显示
     */
    public void showPicker(OnDismissListener listener) {
        // The dialog is built on the first call and again when the mode changes. Later calls in
        // the same mode only reshow it, without rerunning init, so its lists, layout and positions
        // are kept. A new mode drops the lists of wheels 2 to 5, which init fills for its own.
        mDismissListener = listener;
        // mDismissListener is replaced on every call, even when the dialog is only reshown, so the
        // newest listener gets the result.
        if (mDateDialog != null && mShownOptions == mOptions) {
            mDateDialog.show();
        } else {
            mShownOptions = mOptions;
            mList2 = mList3 = mList4 = mList5 = null;
            init();
            initView();
            initWheelView();
        }
    }

    /**
     * 日期选择框
     */
    public void showDatePicker(OnDismissListener listener) {
        mOptions = Options.DATE;
        showPicker(listener);
    }

    /**
     * 年月选择框
     */
    public void showYMPicker(OnDismissListener listener) {
        mOptions = Options.YEAR_MONTH;
        showPicker(listener);
    }

    /**
     * 时间选择框
     */
    public void showTimePicker(OnDismissListener listener) {
        mOptions = Options.TIME;
        showPicker(listener);
    }

    /**
     * 时间选择框
     */
    public void showTime2Picker(OnDismissListener listener) {
        mOptions = Options.TIME2;
        showPicker(listener);
    }

    /**
     * 年龄选择框
     */
    public void showAgePicker(OnDismissListener listener) {
        mOptions = Options.AGE;
        showPicker(listener);
    }

    /**
     * 地区联动选择框
     */
    public void showCityPicker(OnDismissListener listener) {
        mOptions = Options.CITY;
        showPicker(listener);
    }

    /**
     * Items must match the list labels exactly, suffix included: the month must be "3月", not "3"
     * or "03". An item with no match leaves that position as it was.
     */
    public void showDatePicker(OnDismissListener listener, String... item) {
        mOptions = Options.DATE;
        showPicker(listener);
        if (item != null) {
            String year = item.length > 0 ? item[0] : "";
            if (StringUtils.isNotEmpty(year)) {
                for (int i = 0; i < mList1.size(); i++) {
                    if (year.equals(mList1.get(i))) {
                        mPosition1 = i;
                        break;
                    }
                }
            }
            // The wheel moves only when the handler runs this message after this method returns,
            // so the searches below work on the lists and position fields, not on the wheels.
            mHandler.sendEmptyMessage(MSG_1);
            String month = item.length > 1 ? item[1] : "";
            if (StringUtils.isNotEmpty(month)) {
                for (int i = 0; i < mList2.size(); i++) {
                    if (month.equals(mList2.get(i))) {
                        mPosition2 = i;
                        break;
                    }
                }
            }
            mHandler.sendEmptyMessage(MSG_2);
            // This direct call also clamps mPosition3 to the length of the found month before the
            // day search.
            updateItem3();
            String day = item.length > 2 ? item[2] : "";
            if (StringUtils.isNotEmpty(day)) {
                // This search runs against the day list of the chosen year and month, which
                // updateItem3 has just rebuilt; the queued MSG_3 then sets the wheel.
                for (int i = 0; i < mList3.size(); i++) {
                    if (day.equals(mList3.get(i))) {
                        mPosition3 = i;
                        break;
                    }
                }
            }
            mHandler.sendEmptyMessage(MSG_3);
        }
    }

    public void showCityPicker(OnDismissListener listener, String... item) {
        mOptions = Options.CITY;
        showPicker(listener);
        // The city search runs against the cities of the found province and the area search
        // against the areas of the found city; the queued messages then set the wheels.
        if (item != null) {
            String province = item.length > 0 ? item[0] : "";
            if (StringUtils.isNotEmpty(province)) {
                for (int i = 0; i < mList1.size(); i++) {
                    if (province.equals(mList1.get(i))) {
                        mPosition1 = i;
                        break;
                    }
                }
            }
            mHandler.sendEmptyMessage(MSG_1);
            // Called directly as well as through MSG_2, so mList2 and mCityList hold the found
            // province's cities when the city search reads them; the queued MSG_2 reloads them and
            // applies the found index.
            updateItem2();
            String city = item.length > 1 ? item[1] : "";
            if (StringUtils.isNotEmpty(city)) {
                for (int i = 0; i < mList2.size(); i++) {
                    if (city.equals(mList2.get(i))) {
                        mPosition2 = i;
                        break;
                    }
                }
            }
            mHandler.sendEmptyMessage(MSG_2);
            updateItem3();
            String area = item.length > 2 ? item[2] : "";
            if (StringUtils.isNotEmpty(area)) {
                for (int i = 0; i < mList3.size(); i++) {
                    if (area.equals(mList3.get(i))) {
                        mPosition3 = i;
                        break;
                    }
                }
            }
            mHandler.sendEmptyMessage(MSG_3);
        }
    }

    /**
     * 选项选择框
     */
    public void showOptionPicker(List<String> list, OnDismissListener listener) {
        mOptions = Options.OPTIONS;
        // A null list keeps the previous options; otherwise the caller's items are copied into
        // mList1, which is reused rather than replaced, so the caller's list object itself is not
        // kept.
        if (list != null) {
            if (mList1 == null) {
                mList1 = new ArrayList<String>();
            }
            mList1.clear();
            mList1.addAll(list);
        }
        showPicker(listener);
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule, divisible by 400 or by 4 but not 100: 2000 is a leap year, 1900 is not.
        return year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
    }

    private List<String> getDays(int year, int month) {
        List<String> DAY = null;

        // month is 1-based; 4, 6, 9 and 11 get 30 days, February 28 or 29 by year, and any other
        // value, including one outside 1 to 12, gets 31.
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            DAY = DateSelect.getMonthDay();
        } else if (month == 2) {
            if (isLeapYear(year)) {
                DAY = DateSelect.getRmonthDay();
            } else {
                DAY = DateSelect.getPmonthDay();
            }
        } else {
            DAY = DateSelect.getMaxMonthDay();
        }

        return DAY;
    }

    /**
     * 按钮点击
     */
    private void onButtonClick(boolean isPositive) {
        // The dialog is dismissed, not dropped, so showPicker can reshow it in the same mode;
        // cancel sends no callback.
        if (mDateDialog != null) {
            mDateDialog.dismiss();
        }
        if (isPositive) {
            returnData();
        }
    }

    /**
     * 返回数据
     */
    private void returnData() {
        // Each slot takes the label at its wheel's index, or "" when the list is null or the index
        // is past its end, so modes with fewer wheels fill the later slots with "".
        String[] values = new String[5];
        if (mList1 != null && mList1.size() > mPosition1) {
            values[0] = mList1.get(mPosition1);
        } else {
            values[0] = "";
        }
        if (mList2 != null && mList2.size() > mPosition2) {
            values[1] = mList2.get(mPosition2);
        } else {
            values[1] = "";
        }
        if (mList3 != null && mList3.size() > mPosition3) {
            values[2] = mList3.get(mPosition3);
        } else {
            values[2] = "";
        }
        if (mList4 != null && mList4.size() > mPosition4) {
            values[3] = mList4.get(mPosition4);
        } else {
            values[3] = "";
        }
        if (mList5 != null && mList5.size() > mPosition5) {
            values[4] = mList5.get(mPosition5);
        } else {
            values[4] = "";
        }

        if (mOptions == Options.CITY) {
            // The id array is index-aligned with values; city and area ids fall back to "" like
            // the labels, and slots 3 and 4 stay null.
            String[] position = new String[5];
            position[0] = mProvinceList.get(mPosition1).getId();
            position[1] = mCityList != null && mCityList.size() > mPosition2 ? mCityList.get(mPosition2).getId() : "";
            position[2] = mAreaList != null && mAreaList.size() > mPosition3 ? mAreaList.get(mPosition3).getId() : "";
            if (mDismissListener != null) {
                mDismissListener.onPickerDismiss(values, position);
            }
        } else {
            if (mDismissListener != null) {
                // Every mode other than CITY passes only the label array.
                mDismissListener.onPickerDismiss(values);
            }
        }
    }
}
