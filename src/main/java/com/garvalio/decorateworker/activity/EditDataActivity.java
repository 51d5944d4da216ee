/*
 * Lets the user change nickname, phone, sex and head picture, starting from the User stored in
 * shared preferences. A new head picture is cropped and uploaded, and the URL that comes back is
 * sent at once to Person/data and saved locally on success, apart from the main submit. Commit
 * sends only the fields that have a value, adding the phone only when it passes the phone check,
 * then saves the updated User and closes with RESULT_OK. mUser is the shared state: the sex
 * picker, the image upload and commit all write into it before it is saved.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.picker.OptionPickerView;
import com.garvalio.baseframe.utils.CropUtil;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑资料
 */
public class EditDataActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_phone;
    private TextView tv_sex;
    private Button btn_commit;

    private static final int REQUEST_ID_UPLOAD_DATA = 17;
    private static final int REQUEST_ID_UPLOAD_IMAGE = 18;
    private static final int REQUEST_ID_UPDATE_IMAGE = 19;

    /**
     * Server URL of the last uploaded head picture; it stays null until an upload succeeds, so
     * until then commit and updateImage leave out headimgurl.
     */
    private String imgPath;

    private User mUser;
    private LinearLayout ll_head;
    private ImageView iv_head;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_data);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("编辑资料");

        mUser = User.getUserFromSp(this);
        if (StringUtils.isNotEmpty(mUser.getHeadPic())) {
            ImageLoader.getInstance().displayImage(mUser.getHeadPic(), iv_head);
        }
        et_name.setText(mUser.getNickname());
        et_phone.setText(mUser.getPhone());
        // Sex codes map to labels: "0" unknown, "1" male, "2" female; any other value, null
        // included, shows empty.
        tv_sex.setText("0".equals(mUser.getSex()) ? "未知" : "1".equals(mUser.getSex()) ? "男" : "2".equals(mUser.getSex()) ? "女" : "");
    }

    @Override
    protected void initEvent() {
        ll_head.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_head:
                showPicDialog();
                break;
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void showSexDialog() {
        // The label order here matches the code mapping in the callback below.
        List<String> item = new ArrayList<>();
        item.add("未知");
        item.add("男");
        item.add("女");

        OptionPickerView picker = new OptionPickerView(this);
        picker.showOptionPicker(item, new OptionPickerView.OnDismissListener() {
            @Override
            public void onPickerDismiss(String[]... values) {
                // Takes the first column's values, with name[0] used as the chosen label; a label
                // outside the three leaves mUser's sex unchanged but is still displayed.
                String[] name = values[0];
                if ("未知".equals(name[0])) {
                    mUser.setSex("0");
                } else if ("男".equals(name[0])) {
                    mUser.setSex("1");
                } else if ("女".equals(name[0])) {
                    mUser.setSex("2");
                }
                tv_sex.setText(name[0]);
            }
        });
    }

    private void showPicDialog() {
        CropUtil.getIntence().showCrop(this, new CropUtil.OnPicSelectListener() {

            @Override
            public void onPicSelect(Bitmap bitmap, String path) {
                // The cropped bitmap shows at once; the server URL is displayed again when the
                // upload returns.
                iv_head.setImageBitmap(bitmap);
                uploadImage(path);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        CropUtil.getIntence().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(String path) {
        if (!StringUtils.isEmpty(path)) {
            List<String> temp = new ArrayList<>();
            temp.add(path);
            showProgressDialog("", false);
            postImage(REQUEST_ID_UPLOAD_IMAGE, "http://www.server.example/index.php/Api/UploadFile/upImage", temp);
        }
    }

    /**
     * Posts only the head picture to Person/data right after an upload, so the new picture is
     * saved without pressing commit; an empty imgPath sends an empty map.
     */
    private void updateImage() {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(imgPath)) {
            params.put("headimgurl", imgPath);
            mUser.setHeadPic(imgPath);
        }
        post(REQUEST_ID_UPDATE_IMAGE, "http://www.server.example/index.php/Api/Person/data", params);
        showProgressDialog("", false);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_UPLOAD_IMAGE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    List<String> temp = JSONTools
                            .arrayToList(JSONTools.parseArray(returnStr));

                    if (temp != null && temp.size() > 0) {
                        // The first entry of the returned JSON array becomes imgPath; an empty
                        // array leaves imgPath unchanged and sends nothing further.
                        imgPath = temp.get(0);
                        ImageLoader.getInstance().displayImage(imgPath, iv_head);
                        updateImage();
                    }
                } else {
                    showToast(returnStr);
                }

                break;
            case REQUEST_ID_UPLOAD_DATA:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast(returnStr);
                    // Saves the edited User only after the server accepts it, then returns
                    // RESULT_OK to the caller.
                    mUser.setUserToSp(this);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(returnStr);
                }

                break;
            case REQUEST_ID_UPDATE_IMAGE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast(returnStr);
                    // Saves the User with its new head picture while the screen stays open.
                    mUser.setUserToSp(this);
                } else {
                    showToast(returnStr);
                }

                break;
        }
    }

    /**
     * No field is required here: empty fields are left out of both params and mUser, and an
     * invalid phone is dropped without a toast. For example, with no sex, no picture and a bad
     * phone, only nickname is sent.
     */
    private void commit() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(name)) {
            params.put("nickname", name);
            mUser.setName(name);
        }
        if (StringUtils.isNotEmpty(mUser.getSex())) {
            params.put("sex", mUser.getSex());
        }
        // Sends the head URL again even though updateImage has already posted it.
        if (StringUtils.isNotEmpty(imgPath)) {
            params.put("headimgurl", imgPath);
            mUser.setHeadPic(imgPath);
        }
        if (StringUtils.isNotEmpty(phone) && StringUtils.isPhoneNo(phone)) {
            params.put("phone", phone);
            mUser.setPhone(phone);
        }
        post(REQUEST_ID_UPLOAD_DATA, "http://www.server.example/index.php/Api/Person/data", params);
        showProgressDialog("", false);
    }
}
