/*
 * Lets the user pick a city and returns it to the caller under the "city" extra with RESULT_OK.
 * Two grids are filled from the city list cached under "sp_city_info", which is shown right away.
 * A POST for a fresh list follows, and its reply replaces both the cache and the grids only when
 * its text differs. Cities with state 1 go to the first grid and can be picked; every other city
 * goes to the second grid, where a tap only shows a toast. The current-city label is filled from
 * an AMapManager location callback and can be tapped to locate again.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.adapter.SelectCityAdapter;
import com.garvalio.decorateworker.utils.AMapManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity {

    private TextView tv_city;
    private NoScrollGridView gv_city_0;
    private NoScrollGridView gv_city_1;
    /**
     * mCityList0 holds opened cities (state 1) and mCityList1 all others; their order matches the
     * grid positions because each grid's adapter is built over the same list.
     */
    private List<String> mCityList0;
    private List<String> mCityList1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_city);

        tv_city = (TextView) findViewById(R.id.tv_city);
        gv_city_0 = (NoScrollGridView) findViewById(R.id.gv_city_0);
        gv_city_1 = (NoScrollGridView) findViewById(R.id.gv_city_1);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("选择城市");

        mCityList0 = new ArrayList<>();
        mCityList1 = new ArrayList<>();

        // Parsing the cached copy first lets the grids show before the network reply arrives.
        parseData(SPHelper.getString(this, "sp_city_info"));

        // AMapManager is initialised before the first getLocation call.
        AMapManager.init(this);
        getLocation();
        // Placeholder text shown while locating; the Handler callback overwrites it with the city.
        tv_city.setText("当前城市：正在定位...");

        getCityList();
    }

    private void getLocation() {
        // The callback reads msg.obj as an AMapLocation and shows getCity() as returned.
        AMapManager.getLocation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AMapLocation location = (AMapLocation) msg.obj;
                String city = location.getCity();
                tv_city.setText("当前城市：" + city);
                // Re-enables the label that onClick disabled while a lookup was running.
                tv_city.setClickable(true);
            }
        });
    }

    @Override
    protected void initEvent() {
        tv_city.setOnClickListener(this);
        gv_city_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mCityList0 directly because gv_city_0's adapter was built from
                // that list in parseData.
                String city = mCityList0.get(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("city", city);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        gv_city_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showToast("该城市暂未开通，请选择已开通城市");
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_city:
                // The label is made unclickable until the callback answers, so repeated taps don't
                // start more lookups.
                getLocation();
                tv_city.setText("当前城市：正在定位...");
                tv_city.setClickable(false);
                break;
        }
    }

    /**
     * Request id that routes this reply to the matching case in httpCallBack.
     */
    private static final int REQUEST_ID_CITY_INFO = 0x42;

    private void getCityList() {
        post(REQUEST_ID_CITY_INFO, "http://www.decorate.example/index.php/Api/Index/city", null);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_CITY_INFO:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // 仅在数据与缓存不同时更新
                    if (!returnStr.equals(SPHelper.getString(this, "sp_city_info"))) {
                        SPHelper.setString(this, "sp_city_info", returnStr);
                        parseData(returnStr);
                    }
                } else {
                    // On failure the reply text is shown as a toast and the grids keep the cached
                    // data.
                    showToast(returnStr);
                }
                break;
        }
    }

    /**
     * Clears both lists and refills them from a JSON array, e.g.
     * [{"city":"A","state":1},{"city":"B","state":0}] puts A in the first grid and B in the
     * second.
     */
    private void parseData(String returnStr) {
        JSONArray data = JSONTools.parseArray(returnStr);

        mCityList0.clear();
        mCityList1.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = JSONTools.getJSONObject(data, i);
            String name = JSONTools.getString(item, "city");
            int state = JSONTools.getInt(item, "state");

            // state为1表示已开通
            if (1 == state) {
                mCityList0.add(name);
            } else {
                mCityList1.add(name);
            }
        }

        // New adapters are set on every parse so the grids reflect the rebuilt lists.
        gv_city_0.setAdapter(new SelectCityAdapter(this, mCityList0));
        gv_city_1.setAdapter(new SelectCityAdapter(this, mCityList1));
    }
}
