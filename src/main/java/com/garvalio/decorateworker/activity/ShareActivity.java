/*
 * Shows a referral screen with a QR code image, two styled instruction paragraphs, a link to
 * RewardActivity and a button that opens a bottom dialog for sharing a web link to WeChat chat,
 * WeChat Moments or QQ. initData first fills the QR image and the share URL, title and text from
 * values cached through SPHelper. It then posts a request, and the callback overwrites both the
 * fields and the cache with the server's values. The three share methods read shareUrl, shareTitle
 * and shareText when an item is tapped, so they send whichever values are current, cached or
 * freshly fetched.
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.utils.ScreenUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.utils.ThreadManager;
import com.garvalio.decorateworker.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐有奖
 */
public class ShareActivity extends BaseActivity {
    /**
     * Tags the QR-code request so httpCallBack can tell its response apart.
     */
    private static final int REQUEST_ID_QR_CODE = 0x08;
    private ImageView iv_qr_code;
    private TextView tv_txt_0;
    private TextView tv_txt_1;
    private TextView tv_reward;
    private Button btn_share;
    /**
     * These defaults only last until initData replaces them with whatever SPHelper returns for the
     * cached keys.
     */
    private String shareTitle = "分享标题";
    private String shareText = "分享内容";
    private String shareUrl;
    /**
     * Created in initView; both WeChat share methods send their requests through this handle.
     */
    private IWXAPI api;
    private AlertDialog mDialog;
    /**
     * Static, so one Tencent instance is shared by every instance of this activity; initView
     * creates it only while it is still null.
     */
    public static Tencent mTencent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_txt_0 = (TextView) findViewById(R.id.tv_txt_0);
        tv_txt_1 = (TextView) findViewById(R.id.tv_txt_1);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        btn_share = (Button) findViewById(R.id.btn_share);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (mTencent == null)
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected void initData() {
        mBaseTitle.setTitle("推荐有奖");
        // These keys are written by httpCallBack after a successful fetch, so a repeat visit shows
        // the last QR code and can share before the new request returns.
        shareUrl = SPHelper.getString(this, "sp_share_url");
        shareTitle = SPHelper.getString(this, "sp_share_title");
        shareText = SPHelper.getString(this, "sp_share_text");
        String qrCode = SPHelper.getString(this, "sp_share_qr");
        ImageLoader.getInstance().displayImage(qrCode, iv_qr_code);
        // Refreshes the QR code and the share data from the server; the result arrives in
        // httpCallBack.
        getQrCode();
        initText();
        // setFlags replaces every existing paint flag, not just the underline one, so
        // anti-aliasing has to be switched back on in the next line.
        tv_reward.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_reward.getPaint().setAntiAlias(true);
    }


    @Override
    protected void initEvent() {
        tv_reward.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_reward:
                startActivity(new Intent(this, RewardActivity.class));
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
        }
    }

    /**
     * Each span's start and end offsets come from the lengths of the concatenated pieces, so
     * editing a piece moves its highlight with it. For example, str0 is 24 characters, so "50"
     * spans offsets 24 to 26; str2 adds 3, so "400" spans 29 to 32.
     */
    private void initText() {
        String str0 = "每推荐一名好友并注册下单成功，即可收到平台奖励 ";
        String str1 = "50";
        String str2 = " 至 ";
        String str3 = "400";
        String str4 = " 元现金！";
        SpannableString spanStr = new SpannableString(str0 + str1 + str2 + str3 + str4);
        // EXCLUSIVE_INCLUSIVE would let the colour extend over text inserted at the span's end;
        // the string is set once, so it behaves the same as the size spans.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fe670e")), str0.length(), (str0 + str1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fe670e")), (str0 + str1 + str2).length(), (str0 + str1 + str2 + str3).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan(int) takes pixels, so 18dp is converted with dip2px first.
        spanStr.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 18)), str0.length(), (str0 + str1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 18)), (str0 + str1 + str2).length(), (str0 + str1 + str2 + str3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_txt_0.setText(spanStr);
        // The newline and the opening quote count toward str5's length, so the highlight starts
        // exactly at the quoted button label.
        String str5 = "1、好友可扫描上方二维码进行下载\n2、点击 \"";
        String str6 = "立即推荐好友";
        String str7 = "\" 分享推荐信息给好友";
        SpannableString spanStr1 = new SpannableString(str5 + str6 + str7);
        spanStr1.setSpan(new ForegroundColorSpan(Color.parseColor("#fe670e")), str5.length(), (str5 + str6).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr1.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 18)), str5.length(), (str5 + str6).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_txt_1.setText(spanStr1);
    }

    /**
     * 获取推广二维码
     */
    private void getQrCode() {
        // Posts with no parameters; the response comes back under REQUEST_ID_QR_CODE.
        post(REQUEST_ID_QR_CODE, "http://www.app-server.example/index.php/Api/Person/code", null);
        showLoadingView(true);
    }

    /**
     * @param requestId 标识当前请求
     */
    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_QR_CODE:
                // On success, the new QR image is shown and the QR address, URL, title and text
                // are all persisted, so the next visit starts from them.
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    JSONObject data = JSONTools.parseJSON(returnStr);
                    String qrCode = JSONTools.getString(data, "code");
                    ImageLoader.getInstance().displayImage(qrCode, iv_qr_code);
                    SPHelper.setString(this, "sp_share_qr", qrCode);
                    shareUrl = JSONTools.getString(data, "url");
                    shareTitle = JSONTools.getString(data, "title");
                    shareText = JSONTools.getString(data, "text");
                    SPHelper.setString(this, "sp_share_url", shareUrl);
                    SPHelper.setString(this, "sp_share_title", shareTitle);
                    SPHelper.setString(this, "sp_share_text", shareText);
                } else {
                    // On failure, returnStr is shown as the message itself.
                    showToast(returnStr);
                }
                break;
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // A new dialog is built on each tap. setContentView is called on the window after show(),
        // because AlertDialog installs its own content when it is shown, and that would replace a
        // layout set earlier.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_share);
        // Pairs each map key with a view id: "itemsrc" supplies the image resource for iv_item and
        // "itemname" the text for tv_item.
        String[] from = {"itemsrc", "itemname"};
        int[] to = {R.id.iv_item, R.id.tv_item};

        ListView mListView = (ListView) window.findViewById(R.id.lv_item);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> hashmap = new HashMap<String, Object>();
        // The order items are added in fixes positions 0, 1 and 2, which the click listener maps
        // to share targets; reordering the items means updating that if-chain.
        hashmap.put("itemsrc", R.mipmap.wexin_friend);
        hashmap.put("itemname", "发送给微信好友");
        list.add(hashmap);

        HashMap<String, Object> hashmap1 = new HashMap<String, Object>();
        hashmap1.put("itemsrc", R.mipmap.weixin_circle);
        hashmap1.put("itemname", "发送到微信朋友圈");
        list.add(hashmap1);

        HashMap<String, Object> hashmap2 = new HashMap<String, Object>();
        hashmap2.put("itemsrc", R.mipmap.qq_friend);
        hashmap2.put("itemname", "发送给QQ好友");
        list.add(hashmap2);

        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, list, R.layout.item_dialog_share, from, to);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 0 is WeChat chat, 1 is WeChat Moments and 2 is QQ; any other position only
                // closes the dialog.
                if (position == 0) {
                    shareWeChatFriend();
                } else if (position == 1) {
                    shareWeChatCircle();
                } else if (position == 2) {
                    shareToQQ();
                }
                mDialog.dismiss();
                mDialog.cancel();
            }
        });
    }

    /**
     * 分享到微信好友
     */
    private void shareWeChatFriend() {
        // Builds a webpage message: the link, a title and description that fall back to generic
        // text when empty, and the launcher icon as the thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = TextUtils.isEmpty(shareTitle)? "标题" : shareTitle;
        msg.description = TextUtils.isEmpty(shareText)? "内容" : shareText;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction tag.
        req.transaction = "webpage_" + System.currentTimeMillis();
        req.message = msg;
        // The scene is the only difference from shareWeChatCircle: it selects a chat session
        // instead of the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到微信好友
        api.sendReq(req);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareWeChatCircle(){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = TextUtils.isEmpty(shareTitle)? "标题" : shareTitle;
        msg.description = TextUtils.isEmpty(shareText)? "内容" : shareText;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(bmp, true);  // 设置缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;  //分享到朋友圈
        api.sendReq(req);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        // The Tencent SDK reads the link, title and summary from these Bundle keys; empty title or
        // text falls back to generic strings, as in the WeChat methods.
        final Bundle params = new Bundle();
        params.putString("targetUrl", shareUrl);
        params.putString("title", TextUtils.isEmpty(shareTitle) ? "标题" : shareTitle);
        params.putString("summary", TextUtils.isEmpty(shareText) ? "内容" : shareText);

        // The share call is posted through ThreadManager's main-thread Handler, and it is skipped
        // if mTencent is null.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null)
                    mTencent.shareToQQ(ShareActivity.this, params, qqShareListener);
            }
        });
    }

    /**
     * Reports each share outcome as a toast; onComplete shows the SDK's raw response text.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            showToast("用户取消");
        }
        @Override
        public void onComplete(Object response) {
            showToast(response.toString());
        }
        @Override
        public void onError(UiError e) {
            showToast(e.errorMessage);
        }
    };
}
