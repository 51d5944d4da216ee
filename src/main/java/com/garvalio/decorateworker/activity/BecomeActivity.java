/*
 * Collects a worker application (name, contact phone, trade, identity number, an identity type
 * chosen by radio button, two identity-card photos and a head photo) and posts it to the
 * Person/work endpoint. Each photo goes through the crop helper, is shown at once and is uploaded
 * on its own; the URL the server returns replaces the local path kept in that view's tag. The tags
 * of the three image views are the shared state that commit reads, and imgView records which view
 * the current pick and upload belong to. After a successful submit the job state flag is saved as
 * "1" and the app returns to its main screen.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.utils.CropUtil;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.MyApplication;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.WorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成为工人
 */
public class BecomeActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_contact;
    private EditText et_idcard;
    private TextView tv_job;
    private RadioGroup rg_id;
    private RadioButton rb_id_0;
    private RadioButton rb_id_1;
    private ImageView iv_idcard_0;
    private ImageView iv_idcard_1;
    private ImageView iv_head;
    private Button btn_commit;

    /**
     * REQUEST_CODE_SELECT_JOB is matched in onActivityResult, while the other two codes are
     * matched in httpCallBack to tell the form submit apart from a photo upload.
     */
    private static final int REQUEST_CODE_SELECT_JOB = 9;
    private static final int REQUEST_ID_UPLOAD_DATA = 7;
    private static final int REQUEST_ID_UPLOAD_IMAGE = 8;
    /**
     * Stays 0 until the radio group reports a change, so an untouched group submits type 0.
     */
    private int idType;

    /**
     * The single trade chosen in SelectJobActivity; null means none is chosen, which commit
     * rejects.
     */
    private WorkType jobItem;

    private String imgPath;
    /**
     * The image view tapped last; both the crop callback and the upload response write into it.
     */
    private ImageView imgView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_become);

        et_name = (EditText) findViewById(R.id.et_name);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        tv_job = (TextView) findViewById(R.id.tv_job);
        rg_id = (RadioGroup) findViewById(R.id.rg_id);
        rb_id_0 = (RadioButton) findViewById(R.id.rb_id_0);
        rb_id_1 = (RadioButton) findViewById(R.id.rb_id_1);
        iv_idcard_0 = (ImageView) findViewById(R.id.iv_idcard_0);
        iv_idcard_1 = (ImageView) findViewById(R.id.iv_idcard_1);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("成为工人");

        // Empty tags mark the three photos as not chosen, so commit's empty check fails until a
        // photo has been picked.
        iv_idcard_0.setTag("");
        iv_idcard_1.setTag("");
        iv_head.setTag("");
    }

    @Override
    protected void initEvent() {
        tv_job.setOnClickListener(this);
        iv_idcard_0.setOnClickListener(this);
        iv_idcard_1.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        rg_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves idType unchanged.
                switch (checkedId) {
                    case R.id.rb_id_0:
                        idType = 0;
                        break;
                    case R.id.rb_id_1:
                        idType = 1;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_job:
                Intent mJobIntent = new Intent(this, SelectJobActivity.class);
                // Opens the picker in single-choice mode and passes the current jobItem under
                // "item".
                mJobIntent.putExtra(SelectJobActivity.IS_MULTI, false);
                mJobIntent.putExtra("item", jobItem);
                this.startActivityForResult(mJobIntent, REQUEST_CODE_SELECT_JOB);
                break;
            case R.id.iv_idcard_0:
                // Must be set before the dialog opens so that the picked bitmap and the later
                // upload response land on this card view.
                imgView = (ImageView) view;
                showPicDialog(300, 200);
                break;
            case R.id.iv_idcard_1:
                imgView = (ImageView) view;
                showPicDialog(300, 200);
                break;
            case R.id.iv_head:
                imgView = (ImageView) view;
                // The head photo uses 200 by 300, with width and height swapped compared with the
                // two card photos.
                showPicDialog(200, 300);
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The crop helper receives every result, whatever the request code, before the
        // job-selection branch runs.
        CropUtil.getIntence().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_JOB) {
            // A cancelled or data-less result keeps the previously chosen trade.
            if (resultCode == RESULT_OK && data != null) {
                List<WorkType> temp = (List<WorkType>) data
                        .getSerializableExtra("result");
                // Only the first element is kept; a null or empty list clears the selection and
                // blanks the text.
                if (temp != null && temp.size() > 0) {
                    jobItem = temp.get(0);
                } else {
                    jobItem = null;
                }
                updateJobText(jobItem);
            }
        }
    }

    private void updateJobText(WorkType jobItem) {
        if (jobItem != null) {
            tv_job.setText(jobItem.getName());
        } else {
            tv_job.setText("");
        }
    }

    private void showPicDialog(int imageWidth, int imageHeight) {
        CropUtil.getIntence().showCrop(this, imageWidth, imageHeight,
                new CropUtil.OnPicSelectListener() {

                    @Override
                    public void onPicSelect(Bitmap bitmap, String path) {
                        imgView.setImageBitmap(bitmap);
                        // The tag holds the local file path until the upload response replaces it
                        // with the server URL.
                        imgView.setTag(path);
                        uploadImage(path);
                    }
                });
    }

    private void uploadImage(String path) {
        // An empty path skips the upload, so the bitmap stays shown and the tag keeps the path.
        if (!StringUtils.isEmpty(path)) {
            List<String> temp = new ArrayList<>();
            temp.add(path);
            showProgressDialog("", false);
            postImage(REQUEST_ID_UPLOAD_IMAGE, "http://www.server.example/index.php/Api/UploadFile/upImage", temp);
        }
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_UPLOAD_IMAGE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // The response is parsed as a JSON array and only its first entry is used; an
                    // empty array leaves the local path in the tag.
                    List<String> temp = JSONTools
                            .arrayToList(JSONTools.parseArray(returnStr));

                    if (temp != null && temp.size() > 0) {
                        String path = temp.get(0);
                        imgView.setTag(path);
                        ImageLoader.getInstance().displayImage(path, imgView);
                    }
                } else {
                    // The picked file was not uploaded, so the form has no picture to send.
                    imgView.setTag(null);
                    showToast(returnStr);
                }

                break;
            case REQUEST_ID_UPLOAD_DATA:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    showToast(returnStr);
                    // Marks the user as having applied before going back to the main screen.
                    SPHelper.setString(this, "account_user_job_state", "1");
                    MyApplication.getInstance().backToMain();
                } else {
                    showToast(returnStr);
                }

                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast: name, a phone
     * that passes isPhoneNo, a trade with an id, an identity number that passes isIDCardNo, and
     * then all three photo tags.
     */
    private void commit() {
        String name = et_name.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        String phone = et_contact.getText().toString().trim();
        if (StringUtils.isEmpty(phone) || !StringUtils.isPhoneNo(phone)) {
            showToast("请输入联系方式");
            return;
        }
        if (jobItem == null || StringUtils.isEmpty(jobItem.getId())) {
            showToast("请选择工种");
            return;
        }
        String card = et_idcard.getText().toString().trim();
        if (StringUtils.isEmpty(card) || !StringUtils.isIDCardNo(card)) {
            showToast("请输入正确身份证号");
            return;
        }
        // getTag() + "" turns each tag into a String; the initial "" tag stays empty and fails the
        // check below.
        String card_0 = iv_idcard_0.getTag() + "";
        String card_1 = iv_idcard_1.getTag() + "";
        String head = iv_head.getTag() + "";
        if (StringUtils.isEmpty(card_0)
                || StringUtils.isEmpty(card_1)
                || StringUtils.isEmpty(head)) {
            showToast("请选择照片");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("worktype", jobItem.getId());
        // idType is sent as "0" or "1".
        params.put("type", idType + "");
        params.put("card", card);
        params.put("cardz", card_0);
        params.put("cardf", card_1);
        params.put("headimg", head);
        // The request goes out before the progress dialog appears; its reply arrives in
        // httpCallBack under REQUEST_ID_UPLOAD_DATA.
        post(REQUEST_ID_UPLOAD_DATA, "http://www.server.example/index.php/Api/Person/work", params);
        showProgressDialog("", false);
    }

}
