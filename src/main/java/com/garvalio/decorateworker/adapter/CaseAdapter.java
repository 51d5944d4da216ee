/*
 * List adapter that shows each CaseSample as an image, loaded by URL through the shared
 * ImageLoader, and a title. The row layout is a protected field, so subclasses can swap it and
 * keep the binding, which expects views with ids iv and tv.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.CaseSample;

import java.util.List;

/**
 * 首页案例列表
 */
public class CaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<CaseSample> mList;
    /** 列表项布局：案例为 item_case，工人样板为 item_worker */
    protected int mLayoutId = R.layout.item_case;

    public CaseAdapter(Context context, List<CaseSample> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView assume a non-null list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; recycled rows are fully rebound
            // below.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        CaseSample item = mList.get(position);
        // Called on every bind, so a recycled ImageView gets the current row's image.
        ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) convertView.findViewById(R.id.iv));
        ((TextView) convertView.findViewById(R.id.tv)).setText(item.getTitle());
        return convertView;
    }
}
