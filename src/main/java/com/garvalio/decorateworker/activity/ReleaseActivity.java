/*
 * Collects a service request (name, contact, job types, address with coordinates, start date and
 * description) and posts it as an order. Job types and the address come back from
 * SelectJobActivity and ChangeAddressActivity through onActivityResult. mList holds the chosen job
 * types and is passed out again, so the selector opens with the current picks. The date comes from
 * an in-place picker. commit validates each field in a fixed order and posts the form; on success
 * it shows the server's message and closes the screen.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.baseframe.picker.OptionPickerView;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.TimeUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.WorkType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布需求
 */
public class ReleaseActivity extends BaseActivity {
    /**
     * Two request codes for picker screens and one request id for the order post.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 8;
    private static final int REQUEST_CODE_SELECT_JOB = 9;
    private static final int REQUEST_ID_COMMIT = 10;
    private EditText et_name, et_contact, et_note;
    private TextView tv_job, tv_address, tv_time;
    private Button btn_release;
    /**
     * Coordinates stay 0 until an address is returned and are passed back to the address picker as
     * its starting point.
     */
    private double lat, lng;
    private String address;
    private List<WorkType> mList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_release);

        et_name = (EditText) findViewById(R.id.et_name);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_note = (EditText) findViewById(R.id.et_note);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_release = (Button) findViewById(R.id.btn_release);

    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("发布需求");
        // The caller may pass preselected job types under "list". A null is replaced with an empty
        // list, so later code can clear and add to it without null checks.
        mList = (List<WorkType>) getIntent().getSerializableExtra("list");
        if (mList == null)
            mList = new ArrayList<WorkType>();
        updateSelectJob(mList);
    }

    /**
     * Joins names with commas and drops the trailing one, so names A and B become "A,B". An empty
     * list sets empty text.
     */
    private void updateSelectJob(List<WorkType> list) {
        if (list != null) {
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                strBuilder.append(list.get(i).getName());
                strBuilder.append(",");
            }
            tv_job.setText(strBuilder.length() > 0 ? strBuilder.substring(0, strBuilder.length() - 1) : strBuilder);
        }
    }

    @Override
    protected void initEvent() {
        tv_job.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        btn_release.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_job://选择工种
                Intent mJobIntent = new Intent(this, SelectJobActivity.class);
                // Opens the selector in single-select mode, although the result still comes back
                // as a list.
                mJobIntent.putExtra(SelectJobActivity.IS_MULTI, false);
                // Cast because the declared type is List; the runtime list must be serializable to
                // fit in the Intent.
                mJobIntent.putExtra("list", (Serializable) mList);
                startActivityForResult(mJobIntent, REQUEST_CODE_SELECT_JOB);
                break;
            case R.id.tv_address://选择地址
                Intent mIntent = new Intent(this, ChangeAddressActivity.class);
                mIntent.putExtra("lat", lat);
                mIntent.putExtra("lng", lng);
                mIntent.putExtra("address", address);
                startActivityForResult(mIntent, REQUEST_CODE_SELECT_ADDRESS);
                break;
            case R.id.tv_time://选择施工时间
                showTimeDialog();
                break;
            case R.id.btn_release:
                commit();
                break;
        }
    }

    private void showTimeDialog() {
        OptionPickerView mDate = new OptionPickerView(this);
        mDate.showDatePicker(new OptionPickerView.OnDismissListener() {
            @Override
            public void onPickerDismiss(String[]... options) {
                String[] name = options[0];
                // Joins the first column's three strings with no separator. commit parses this
                // text with the pattern yyyy年M月d日, so the joined text must take that form.
                String time = String.format("%s%s%s", name[0], name[1], name[2]);
                tv_time.setText(time);
            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_JOB && resultCode == RESULT_OK) {//工种
            if (data != null) {
                List<WorkType> tempList = (List<WorkType>) data.getSerializableExtra("result");
                // The same list object is refilled rather than replaced, so it is passed on the
                // next selector launch.
                mList.clear();
                mList.addAll(tempList);
                updateSelectJob(mList);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == RESULT_OK) {//地址
            if (data != null) {
                address = data.getStringExtra("address");
                // Coordinates fall back to 0 if the result has no such extra.
                lat = data.getDoubleExtra("lat", 0);
                lng = data.getDoubleExtra("lng", 0);
                tv_address.setText(address);
            }
        }

    }

    private void commit() {
        //姓名
        String name = et_name.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        //联系方式
        String phone = et_contact.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入联系方式");
            return;
        }

        //工种
        if (mList == null || mList.size() == 0) {
            showToast("请选择工种");
            return;
        }
        // Builds a comma-separated id string with a trailing comma, which is trimmed when the
        // params are built.
        StringBuilder workType = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            workType.append(mList.get(i).getId());
            workType.append(",");
        }

        // address is set only by a result from the address picker.
        if (StringUtils.isEmpty(address)) {
            showToast("请选择地址");
            return;
        }

        //施工时间
        String time = tv_time.getText().toString().trim();
        if (StringUtils.isEmpty(time)) {
            showToast("请选择施工时间");
            return;
        }

        //描述
        String note = et_note.getText().toString().trim();
        if (StringUtils.isEmpty(note)) {
            showToast("请输入需求描述");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("phone", phone);
        // Trims the trailing comma: ids 3 and 7 give "3,7," then "3,7", and a single id 3 gives
        // "3".
        params.put("worktype", workType.length() > 1 ? workType.substring(0, workType.length() - 1) : workType.toString());
        params.put("address", address);
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        // Converts the displayed text to the server's date format with TimeUtils.getDatePHP, using
        // the same pattern the picker text follows.
        params.put("sgTime", TimeUtils.getDatePHP(time, "yyyy年M月d日"));
        params.put("description", note);

        post(REQUEST_ID_COMMIT, "http://www.server.example/index.php/Api/Order/submit", params);
        showProgressDialog("", false);

    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_COMMIT:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // On success the server's message is shown before the screen closes.
                    showToast(returnStr);
                    finish();
                }else
                    showToast(returnStr);
                break;
        }
    }
}
