/*
 * Hosts the home screen: a title bar showing the current city, a container that swaps between a
 * UserFragment and a WorkerFragment, and title buttons for the drawer, the city picker and a
 * customer-service text. The city shown is written to the "sp_city_name" preference each time it
 * changes: first a placeholder in initData, then the city from the location callback, then any
 * city returned by SelectCityActivity. Which child is visible is decided on each resume from the
 * "account_user_is_work" preference. initView must run before initData and initEvent, since both
 * use the views it looks up.
 */
package com.garvalio.decorateworker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.garvalio.baseframe.adapter.FragmentTabAdapter;
import com.garvalio.baseframe.utils.ResourceUtils;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.MyApplication;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.activity.MainActivity;
import com.garvalio.decorateworker.activity.RichTextActivity;
import com.garvalio.decorateworker.activity.SelectCityActivity;
import com.garvalio.decorateworker.utils.AMapManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to recognise the city picker's result.
     */
    private static final int REQUEST_ID_SELECT_CITY = 5;
    private LinearLayout ll_radio_0, ll_radio_1;
    private TextView tv_radio_0, tv_radio_1;
    private ImageView iv_radio_0, iv_radio_1;
    private FrameLayout fl_user;
    /**
     * Holds the two children in list order, index 0 UserFragment and index 1 WorkerFragment;
     * showTab passes these same indices to it.
     */
    private FragmentTabAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited view field, which initView searches for its
        // widgets.
        view = inflater.inflate(R.layout.fragment_main, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        ll_radio_0 = (LinearLayout) view.findViewById(R.id.ll_radio_0);
        ll_radio_1 = (LinearLayout) view.findViewById(R.id.ll_radio_1);
        tv_radio_0 = (TextView) view.findViewById(R.id.tv_radio_0);
        tv_radio_1 = (TextView) view.findViewById(R.id.tv_radio_1);
        iv_radio_0 = (ImageView) view.findViewById(R.id.iv_radio_0);
        iv_radio_1 = (ImageView) view.findViewById(R.id.iv_radio_1);
        fl_user = (FrameLayout) view.findViewById(R.id.fl_user);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("选择城市");
        // The placeholder is stored before the location request so the preference holds a value
        // until the callback replaces it.
        SPHelper.setString(mContext, "sp_city_name", "当前城市");
        mBaseTitle.setTitleDrwable(null, null, ResourceUtils.getDrawableFromRes(mContext, R.mipmap.ic_arrow_down), null);
        mBaseTitle.setLeftIcon(R.mipmap.ic_user);
        mBaseTitle.setRightIcon(R.mipmap.ic_customer);
        UserFragment mUserFragment = new UserFragment();
        WorkerFragment mWorkerFragment = new WorkerFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mUserFragment);
        fragmentList.add(mWorkerFragment);
        // No radio group is passed, so showTab switches children itself through setCurrentTab.
        mAdapter = new FragmentTabAdapter(this, fragmentList, R.id.fl_user, null);
        AMapManager.init(mContext);
        // The handler receives the location as msg.obj; its city replaces both the title and the
        // stored city name.
        AMapManager.getLocation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AMapLocation location = (AMapLocation) msg.obj;
                String city = location.getCity();
                mBaseTitle.setTitle(city);
                SPHelper.setString(mContext, "sp_city_name", city);
            }
        });
    }

    @Override
    protected void initEvent() {
        ll_radio_0.setOnClickListener(this);
        ll_radio_1.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a role change made elsewhere takes effect when the user
        // returns; any value other than "0" or "1", including null, leaves the current child
        // unchanged.
        String choice = SPHelper.getString(mContext, "account_user_is_work");
        if ("0".equals(choice)) {
            showTab(0);
        } else if ("1".equals(choice)) {
            showTab(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // The drawer opens only for a logged-in user and is closed otherwise; nothing
                // happens when the host is not a MainActivity.
                if (mContext instanceof MainActivity) {
                    if (MyApplication.getInstance().isLogin()) {
                        ((MainActivity) mContext).openDrawer(Gravity.LEFT);
                    } else {
                        ((MainActivity) mContext).closeDrawer();
                    }
                }
                break;
            case R.id.tv_title:
                Intent mCityIntent = new Intent(mContext, SelectCityActivity.class);
                startActivityForResult(mCityIntent, REQUEST_ID_SELECT_CITY);
                break;
            case R.id.tv_right:
                Intent mCustomerIntent = new Intent(mContext, RichTextActivity.class);
                mCustomerIntent.putExtra(RichTextActivity.TITLE, "客服电话");
                String phone = SPHelper.getString(mContext, "sp_customer_phone");
                // The stored phone number appears twice, once as the tel: link target and once as
                // the visible coloured text; the style rule removes the link underline.
                mCustomerIntent.putExtra(RichTextActivity.TEXT, "<style>a{TEXT-DECORATION:none}</style>请拨打客服电话 <a href='tel:" + phone + "' ><font color='#06c1ae'>" + phone + "</font></a> 联系我们！");
                startActivity(mCustomerIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries an Intent is used, and an empty city is ignored so
        // the title keeps its previous value.
        if (requestCode == REQUEST_ID_SELECT_CITY && resultCode == Activity.RESULT_OK && data != null) {
            String city = data.getStringExtra("city");
            if (StringUtils.isNotEmpty(city)) {
                mBaseTitle.setTitle(city);
                SPHelper.setString(mContext, "sp_city_name", city);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Index 0 or 1 selects the matching label and shows its indicator, while the other label is
     * deselected and its indicator made invisible but still taking space; any other index changes
     * only the adapter.
     */
    private void showTab(int index) {
        mAdapter.setCurrentTab(index);
        switch (index) {
            case 0:
                tv_radio_0.setSelected(true);
                iv_radio_0.setVisibility(View.VISIBLE);
                tv_radio_1.setSelected(false);
                iv_radio_1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_radio_1.setSelected(true);
                iv_radio_1.setVisibility(View.VISIBLE);
                tv_radio_0.setSelected(false);
                iv_radio_0.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
