/*
 * Shows rich content in a WebView, titled from the intent's "Title" extra, or "详情" when that extra
 * is empty. It then loads an HTML string from the "text" extra, or a page from the "url" extra. If
 * both are present, the HTML loads first and the URL load is issued after it, so the URL page
 * replaces the HTML.
 */
package com.garvalio.decorateworker.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.garvalio.decorateworker.R;

public class RichTextActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData; callers must put their values under these exact strings.
     */
    public static final String TITLE = "Title";

    public static final String TEXT = "text";
    public static final String URL = "url";

    private WebView wv_text;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rich_text);

        wv_text = (WebView) findViewById(R.id.wv_text);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(TITLE);
        mBaseTitle.setTitle(TextUtils.isEmpty(title) ? "详情" : title);
        String text = getIntent().getStringExtra(TEXT);

        if (!TextUtils.isEmpty(text)) {
            // 图片宽度统一设为页面宽度
            text = text.replace("<img ","<img width=100% ");
            // The base URL is null, so relative links and image paths inside the HTML have no page
            // to resolve against.
            wv_text.loadDataWithBaseURL(null, text, "text/html", "utf-8", "");
        }

        String url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(url)) {
            wv_text.loadUrl(url);
        }
    }

    @Override
    protected void initEvent() {
    }
}
