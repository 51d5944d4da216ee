/*
 * Screen for editing an address and its coordinates. An address passed in the intent is shown with
 * its lat and lng. Otherwise a location fix is requested through AMapManager, and its address and
 * coordinates fill the form. The right title button checks the text and returns address, lat and
 * lng as RESULT_OK data.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.utils.AMapManager;

/**
 * 修改地址：带入的地址，没有时为定位到的地址；确定后返回address、lat、lng
 */
public class ChangeAddressActivity extends BaseActivity {

    private EditText et_address;
    /**
     * Both stay 0 when neither the intent nor a successful fix supplies them, and editing the text
     * does not change them.
     */
    private double lat, lng;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_address);
        et_address = (EditText) findViewById(R.id.et_address);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("修改地址");
        mBaseTitle.setRightText("确定");
        String address = getIntent().getStringExtra("address");
        if (StringUtils.isNotEmpty(address)) {
            et_address.setText(address);
            // Coordinates are read only when an address came in; missing extras default to 0.
            lat = getIntent().getDoubleExtra("lat", 0);
            lng = getIntent().getDoubleExtra("lng", 0);
        } else {
            et_address.setHint("正在定位...");
            // init runs before getLocation; the result arrives as a Message whose obj is the
            // AMapLocation.
            AMapManager.init(this);
            // Created on the main thread during onCreate, so handleMessage runs on that thread and
            // can update views.
            AMapManager.getLocation(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    AMapLocation location = (AMapLocation) msg.obj;
                    // The hint is reset whatever the outcome, replacing the locating message.
                    et_address.setHint("请输入地址");
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        et_address.setText(location.getAddress());
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    } else {
                        // On failure, lat and lng keep their old values and the user types the
                        // address.
                        showToast("定位失败，请输入地址");
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onClick(View view) {
        // super handles the left button, which finishes the screen.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_right://确定
                // The text is trimmed, and isEmpty also rejects the word null.
                String address = et_address.getText().toString().trim();
                if (StringUtils.isEmpty(address)) {
                    showToast("请输入地址");
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("address", address);
                mIntent.putExtra("lat", lat);
                mIntent.putExtra("lng", lng);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }
}
