/*
 * Home screen for the user side: a timed banner carousel, up to three work-type tabs that open a
 * panel of sub-types, a worker-sample grid, a case list, a live worker count, and share and
 * release buttons. initData first parses the JSON last saved under SPHelper keys so the screen
 * fills at once, then getData posts five requests whose replies come back through httpCallBack,
 * routed by request id. A reply is parsed and re-saved only when it differs from the saved copy. A
 * daemon Timer posts message 1 every four seconds to mHandler, which moves the banner one page
 * unless the fragment is paused. initData uses the views found by initView, so initView has to run
 * first.
 */
package com.garvalio.decorateworker.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvalio.baseframe.adapter.LoopPageChangeListener;
import com.garvalio.baseframe.adapter.LoopViewPagerAdapter;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshScrollView;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.ScreenUtils;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.baseframe.view.NoScrollListView;
import com.garvalio.decorateworker.MyApplication;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.activity.ReleaseActivity;
import com.garvalio.decorateworker.activity.RichTextActivity;
import com.garvalio.decorateworker.activity.ShareActivity;
import com.garvalio.decorateworker.adapter.CaseAdapter;
import com.garvalio.decorateworker.adapter.TopAdapter;
import com.garvalio.decorateworker.adapter.WorkerAdapter;
import com.garvalio.decorateworker.bean.CaseSample;
import com.garvalio.decorateworker.bean.WorkType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFragment extends BaseFragment {

    /**
     * Request ids let httpCallBack tell the five replies apart, so they must stay distinct.
     */
    private final static int REQUEST_ID_WORK_TYPE = 100;
    private final static int REQUEST_ID_BANNER = 101;
    private final static int REQUEST_ID_WORKER_LIST = 102;
    private final static int REQUEST_ID_CASE_LIST = 103;
    private final static int REQUEST_ID_WORK_COUNT = 104;
    private PullToRefreshScrollView scroll_home;
    private RadioGroup rg_user;
    private RadioButton rb_user_0, rb_user_1, rb_user_2, rb_user_3;
    private RelativeLayout rl_banner;
    private ViewPager vp_banner;
    private LinearLayout ll_dots;
    private TextView tv_count;
    private TopAdapter mTypeAdapter;
    private NoScrollGridView gv_worker;
    private NoScrollListView lv_case;
    private LinearLayout ll_top;
    private NoScrollGridView gv_top;
    private Button btn_release, btn_share;

    /**
     * mTypeList holds the top-level work types, and indexes 0 to 2 feed the first three radio
     * buttons. mSelectedList is rebuilt on each release click.
     */
    private List<WorkType> mTypeList;
    private List<WorkType> mSelectedList;
    private List<String> mImageList;
    private List<CaseSample> mWorkerList, mCaseList;
    private Timer mTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the inherited view field, which initView searches for every child
        // view.
        view = inflater.inflate(R.layout.fragment_user, null);
        return view;
    }

    @Override
    protected void initView() {
        scroll_home = (PullToRefreshScrollView) view.findViewById(R.id.scroll_home);
        rg_user = (RadioGroup) view.findViewById(R.id.rg_user);
        rb_user_0 = (RadioButton) view.findViewById(R.id.rb_user_0);
        rb_user_1 = (RadioButton) view.findViewById(R.id.rb_user_1);
        rb_user_2 = (RadioButton) view.findViewById(R.id.rb_user_2);
        rb_user_3 = (RadioButton) view.findViewById(R.id.rb_user_3);
        rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
        ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        gv_worker = (NoScrollGridView) view.findViewById(R.id.gv_worker);
        lv_case = (NoScrollListView) view.findViewById(R.id.lv_case);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        gv_top = (NoScrollGridView) view.findViewById(R.id.gv_top);
        btn_release = (Button) view.findViewById(R.id.btn_release);
        btn_share = (Button) view.findViewById(R.id.btn_share);
    }

    @Override
    protected void initData() {
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/造字工房悦黑体验版常规体.OTF");
        tv_count.setTypeface(tf);
        int width = ScreenUtils.getScreenWidth(mContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_banner
                .getLayoutParams();
        // The banner height is 40% of the screen width; a 1080 px wide screen gives 432 px.
        layoutParams.height = (int) (0.4f * width);
        rl_banner.setLayoutParams(layoutParams);
        // Only pull-down refresh is enabled, so onPullUpToRefresh below just closes the refresh.
        scroll_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTypeList = new ArrayList<>();
        mSelectedList = new ArrayList<>();
        mImageList = new ArrayList<>();
        mWorkerList = new ArrayList<>();
        mCaseList = new ArrayList<>();
        // Saved JSON is parsed before the network calls, so the screen shows the last known
        // content until fresh replies arrive.
        parseWorkType(SPHelper.getString(mContext, "sp_work_type"));
        parseBanner(SPHelper.getString(mContext, "sp_banner"));
        parseWorkerList(SPHelper.getString(mContext, "sp_worker_sample"));
        parseCaseList(SPHelper.getString(mContext, "sp_case_sample"));
        getData();
        // The adapter is built only after the saved work types have been parsed into mTypeList.
        mTypeAdapter = new TopAdapter(mContext, mTypeList);
        gv_top.setAdapter(mTypeAdapter);
        // Daemon timer: first tick after 4000 ms, then every 4000 ms. It keeps firing while
        // paused, where the handler skips the advance, until onDestroyView cancels it.
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 4000, 4000);
    }

    /**
     * onPause and onResume toggle this flag; mHandler reads it before each auto-advance.
     */
    private boolean isPause;

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks. A message already queued can still reach mHandler, which checks
        // vp_banner for null before using it.
        mTimer.cancel();
    }

    /**
     * Runs on the Timer's own background thread, so it does not touch views; it only posts what=1
     * for mHandler to handle.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment, so the page
     * change runs on that thread's queue.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (vp_banner != null && !isPause) {
                        // Moves one page forward from the current one. Whether the last page wraps
                        // to the first is up to the banner adapter.
                        vp_banner.setCurrentItem(vp_banner.getCurrentItem()
                                + 1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initEvent() {
        ll_top.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        scroll_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down sends all five requests again; the refresh indicator is closed in
                // httpCallBack.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.onRefreshComplete();
            }
        });
        rg_user.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab i shows the sub-type panel only when mTypeList has more than i entries, and
                // passes i to the adapter. With two types, the third tab hides the panel. The
                // fourth tab always hides it and shows a notice.
                switch (checkedId) {
                    case R.id.rb_user_0:
                        if (mTypeList.size() > 0) {
                            ll_top.setVisibility(View.VISIBLE);
                            mTypeAdapter.setTab(0);
                        } else {
                            ll_top.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_user_1:
                        if (mTypeList.size() > 1) {
                            ll_top.setVisibility(View.VISIBLE);
                            mTypeAdapter.setTab(1);
                        } else {
                            ll_top.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_user_2:
                        if (mTypeList.size() > 2) {
                            ll_top.setVisibility(View.VISIBLE);
                            mTypeAdapter.setTab(2);
                        } else {
                            ll_top.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_user_3:
                        ll_top.setVisibility(View.GONE);
                        showToast("开发中,敬请期待...");
                        break;
                }
            }
        });
        gv_worker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(mContext, RichTextActivity.class);
                // position indexes mWorkerList, the same list handed to WorkerAdapter, so the
                // clicked cell and its content line up.
                mIntent.putExtra(RichTextActivity.TEXT, mWorkerList.get(position).getContent());
                startActivity(mIntent);
            }
        });
        lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(mContext, RichTextActivity.class);
                // Same pattern as the worker grid, with mCaseList backing CaseAdapter.
                mIntent.putExtra(RichTextActivity.TEXT, mCaseList.get(position).getContent());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_top:
                // no button has id 0, so this unchecks the current tab
                rg_user.check(0);
                ll_top.setVisibility(View.GONE);
                break;
            case R.id.btn_share:
                // When the user is not logged in, this branch does nothing beyond the base
                // onClick.
                if (MyApplication.getInstance().isLogin()) {
                    Intent mIntent = new Intent(mContext, ShareActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_release:
                if (MyApplication.getInstance().isLogin()) {
                    // The current city must be an open one before anything is gathered. Otherwise
                    // a notice is shown and no screen opens.
                    if (checkCity()) {
                        mSelectedList.clear();
                        // Walks every top-level type and collects each child marked selected.
                        // Types with a null or empty child list are skipped.
                        for (int i = 0; i < mTypeList.size(); i++) {
                            List<WorkType> itemList = mTypeList.get(i).getChild();
                            if (itemList != null && itemList.size() > 0) {
                                for (int j = 0; j < itemList.size(); j++) {
                                    if (itemList.get(j).isSelected()) {
                                        mSelectedList.add(itemList.get(j));
                                    }
                                }
                            }
                        }
                        Intent mReleaseIntent = new Intent(mContext, ReleaseActivity.class);
                        // The cast is needed because putExtra takes a Serializable. Writing the
                        // extra serializes each WorkType in the list.
                        mReleaseIntent.putExtra("list", (Serializable) mSelectedList);
                        startActivity(mReleaseIntent);
                    } else {
                        showToast("该城市暂未开通，请选择已开通城市");
                    }
                }
                break;
        }
    }

    private void getData() {
        post(REQUEST_ID_WORK_TYPE, "http://www.decorate-api.example/index.php/Api/Index/workType", null);
        post(REQUEST_ID_BANNER, "http://www.decorate-api.example/index.php/Api/Index/Banner.html", null);
        post(REQUEST_ID_WORKER_LIST, "http://www.decorate-api.example/index.php/Api/Index/cases", null);
        post(REQUEST_ID_CASE_LIST, "http://www.decorate-api.example/index.php/Api/Index/anli", null);
        post(REQUEST_ID_WORK_COUNT, "http://www.decorate-api.example/index.php/Api/Index/num", null);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        // This runs on every reply, so the first of the five replies to arrive ends the
        // pull-to-refresh animation.
        scroll_home.onRefreshComplete();
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_WORK_TYPE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // Parsing and saving happen only when the reply text differs from the saved
                    // copy, so an unchanged reply leaves the current adapters in place. On
                    // failure, returnStr is shown as a toast.
                    if (!returnStr.equals(SPHelper.getString(mContext,
                            "sp_work_type"))) {
                        parseWorkType(returnStr);
                        SPHelper.setString(mContext, "sp_work_type", returnStr);
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_BANNER:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    if (!returnStr.equals(SPHelper.getString(mContext,
                            "sp_banner"))) {
                        parseBanner(returnStr);
                        SPHelper.setString(mContext, "sp_banner", returnStr);
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_WORKER_LIST:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    if (!returnStr.equals(SPHelper.getString(mContext,
                            "sp_worker_sample"))) {
                        parseWorkerList(returnStr);
                        SPHelper.setString(mContext, "sp_worker_sample", returnStr);
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_CASE_LIST:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    if (!returnStr.equals(SPHelper.getString(mContext,
                            "sp_case_sample"))) {
                        parseCaseList(returnStr);
                        SPHelper.setString(mContext, "sp_case_sample", returnStr);
                    }
                } else {
                    showToast(returnStr);
                }
                break;
            case REQUEST_ID_WORK_COUNT:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // Sums getCount over every entry; counts 3 and 5 give "8名工人正在施工...". This
                    // reply is always parsed and saved, with no comparison against the saved copy.
                    int count = 0;
                    JSONArray data = JSONTools.parseArray(returnStr);
                    for (int i = 0; i < data.length(); i++) {
                        WorkType item = new WorkType(JSONTools.getJSONObject(data, i));
                        count += item.getCount();
                    }
                    tv_count.setText(count + "名工人正在施工...");
                    tv_count.setVisibility(View.VISIBLE);
                    SPHelper.setString(mContext, "sp_work_count", returnStr);
                } else {
                    showToast(returnStr);
                }
                break;
        }
    }

    private void parseBanner(String returnStr) {
        // Cleared first so a repeat parse replaces the images instead of appending to them.
        mImageList.clear();
        JSONArray array = JSONTools.parseArray(returnStr);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = JSONTools.getJSONObject(array, i);
            String img = JSONTools.getString(item, "img");
            mImageList.add(img);
        }
        // A new adapter and page listener are set on every parse, and the listener gets the
        // current image count for its dots.
        vp_banner.setAdapter(new LoopViewPagerAdapter(mContext, mImageList).setDefaultImg(R.mipmap.default_pic));
        vp_banner.setOnPageChangeListener(new LoopPageChangeListener(mContext, ll_dots, mImageList.size()));
    }

    private void parseWorkerList(String returnStr) {
        // Cleared and refilled, then wrapped in a new WorkerAdapter, so grid positions match list
        // indexes.
        mWorkerList.clear();
        JSONArray data = JSONTools.parseArray(returnStr);
        for (int i = 0; i < data.length(); i++) {
            mWorkerList.add(new CaseSample(JSONTools.getJSONObject(data, i)));
        }
        gv_worker.setAdapter(new WorkerAdapter(mContext, mWorkerList));
    }

    private void parseCaseList(String returnStr) {
        // Same clear, refill and rebind cycle as parseWorkerList, for the case list.
        mCaseList.clear();
        JSONArray data = JSONTools.parseArray(returnStr);
        for (int i = 0; i < data.length(); i++) {
            mCaseList.add(new CaseSample(JSONTools.getJSONObject(data, i)));
        }
        lv_case.setAdapter(new CaseAdapter(mContext, mCaseList));
    }

    private void parseWorkType(String returnStr) {
        // Refilled in place, keeping the same list object that mTypeAdapter and the tab listener
        // use.
        mTypeList.clear();
        JSONArray data = JSONTools.parseArray(returnStr);
        for (int i = 0; i < data.length(); i++) {
            WorkType type = new WorkType(JSONTools.getJSONObject(data, i));
            mTypeList.add(type);
        }
        // Relabels the tabs from the new list.
        updateType();
    }

    private void updateType() {
        // Only the first three types label buttons, and any further types get no tab. When fewer
        // types arrive, the unused buttons keep their previous text.
        if (mTypeList.size() > 0) {
            WorkType item = mTypeList.get(0);
            rb_user_0.setText(item.getName());
        }
        if (mTypeList.size() > 1) {
            WorkType item = mTypeList.get(1);
            rb_user_1.setText(item.getName());
        }
        if (mTypeList.size() > 2) {
            WorkType item = mTypeList.get(2);
            rb_user_2.setText(item.getName());
        }
    }

    /**
     * Returns true when any entry with state 1 has a city name that contains the saved city, or is
     * contained by it. For example, a saved "深圳市" matches an entry "深圳". When no city is saved,
     * "-1" is used; an empty or non-matching list gives false.
     */
    protected boolean checkCity() {
        String city = SPHelper.getString(mContext, "sp_city_name", "-1");
        String cityJson = SPHelper.getString(mContext, "sp_city_info");
        JSONArray data = JSONTools.parseArray(cityJson);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = JSONTools.getJSONObject(data, i);
            String name = JSONTools.getString(item, "city");
            int state = JSONTools.getInt(item, "state");
            if (1 == state) {
                if (city.indexOf(name) > -1
                        || name.indexOf(city) > -1) {
                    return true;
                }
            }
        }
        return false;
    }
}
