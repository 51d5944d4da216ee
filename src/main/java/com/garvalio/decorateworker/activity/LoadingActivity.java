/*
 * Shows a swipeable intro of four full-screen images with a row of page dots, and offers login and
 * registration buttons on the last page. Leaving through either button stores "sp_is_first" as
 * false and finishes this screen. The adapter builds one ImageView per page, and the page listener
 * shows or hides the buttons by comparing the current position with mImageList's size.
 */
package com.garvalio.decorateworker.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalio.baseframe.adapter.LoopPageChangeListener;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.decorateworker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class LoadingActivity extends BaseActivity {
    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    private Button mLoginButton;
    private Button mRigisterButton;

    /**
     * Drawable ids in page order; the list size decides which page counts as last.
     */
    private List<Integer> mImageList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_loading);
        mViewPager = (ViewPager) this.findViewById(R.id.vp_banner);
        mDotLayout = (LinearLayout) this.findViewById(R.id.ll_dots);
        mLoginButton = (Button) this.findViewById(R.id.btn_login);
        mRigisterButton = (Button) this.findViewById(R.id.btn_register);
    }

    @Override
    protected void initData() {
        // The translucent status flag lets the images extend under the status bar.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mImageList = new ArrayList<>();
        mImageList.add(R.mipmap.loading1);
        mImageList.add(R.mipmap.loading2);
        mImageList.add(R.mipmap.loading3);
        mImageList.add(R.mipmap.loading4);

        mViewPager.setAdapter(new MyViewPagerAdapter(this, mImageList));
        // The dot container and a count of 0 are handed to the shared loop listener.
        mViewPager.setOnPageChangeListener(new MyLoopPageChangeListener(this, mDotLayout, 0));
    }

    @Override
    protected void initEvent() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goLogin();
            }
        });
        mRigisterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goRegister();
            }
        });
    }

    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Set after the next screen starts, so the flag is stored whichever button is used.
        SPHelper.setBoolean(this, "sp_is_first", false);
        finish();
    }

    private void goRegister() {
        Intent mRegisterIntent = new Intent(this, RegisterActivity.class);
        // Opens RegisterActivity in its registration mode.
        mRegisterIntent.putExtra(RegisterActivity.CLASS_TYPE, RegisterActivity.REGISTER);
        startActivity(mRegisterIntent);
        SPHelper.setBoolean(this, "sp_is_first", false);
        finish();
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        private Context context;
        private List<Integer> imageList;

        public MyViewPagerAdapter(Context context, List<Integer> imageList) {
            this.context = context;
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return imageList != null ? imageList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the page's view when the pager drops it, balancing the addView call in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Because the count equals the list size, the modulo leaves the position unchanged;
            // for example, position 3 of 4 gives index 3. A zero id is skipped and that page stays
            // blank.
            int resid = imageList.get(position % imageList.size());
            if (resid != 0) {
                iv.setImageResource(resid);
            }
            container.addView(iv);
            return iv;
        }

    }

    private class MyLoopPageChangeListener extends LoopPageChangeListener {

        /**
         * 构造函数
         *
         * @param context 上下文
         * @param ll_dots 点的容器
         */
        public MyLoopPageChangeListener(Context context, LinearLayout ll_dots,
                                        int count) {
            super(context, ll_dots, count);
        }

        @Override
        public void onPageSelected(int position) {

            // The base listener is called before the buttons are toggled.
            super.onPageSelected(position);

            // Only the last page, index 3 for four images, shows both buttons; swiping back hides
            // them again.
            if (position == mImageList.size() - 1) {
                mLoginButton.setVisibility(View.VISIBLE);
                mRigisterButton.setVisibility(View.VISIBLE);
            } else {
                mLoginButton.setVisibility(View.GONE);
                mRigisterButton.setVisibility(View.GONE);
            }

        }

    }
}
