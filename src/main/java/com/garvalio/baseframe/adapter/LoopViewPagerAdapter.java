package com.garvalio.baseframe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 循环轮播图的适配器，图片地址用 Universal Image Loader 显示
 */
public class LoopViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImageList;
    private DisplayImageOptions mOptions;

    public LoopViewPagerAdapter(Context context, List<String> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    /**
     * 设置加载中、地址为空和加载失败时显示的图片
     *
     * @param resId 图片资源 id
     * @return 本适配器
     */
    public LoopViewPagerAdapter setDefaultImg(int resId) {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return this;
    }

    @Override
    public int getCount() {
        // 有图片时页数不限，位置对图片数取余
        return mImageList == null || mImageList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mImageList.get(position % mImageList.size()), iv, mOptions);
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
