/*
 * Grid adapter for the work types under one category, showing each name with its selected state.
 * Every cell reports the category index as its id. Binding a selected item hands its TextView to
 * the hosting SelectJobActivity, so the context must be that activity.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.activity.SelectJobActivity;
import com.garvalio.decorateworker.bean.WorkType;

import java.util.List;

/**
 * 一个工种大类下的工种网格
 */
public class SelectJobAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkType> mList;
    private int mIndex;// 工种大类的下标

    public SelectJobAdapter(Context context, List<WorkType> list, int index) {
        mContext = context;
        mList = list;
        mIndex = index;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * SelectJobActivity以id取大类
     */
    @Override
    public long getItemId(int position) {
        // Every position returns the same value, unlike the other adapters, whose ids are
        // positions.
        return mIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_job, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        WorkType item = mList.get(position);
        tv.setText(item.getName());
        // The item's flag is copied to the view on each bind, so a recycled cell does not keep an
        // old state.
        tv.setSelected(item.isSelected());
        // 单选时下次点击要取消的条目
        if (item.isSelected()) {
            ((SelectJobActivity) mContext).setSelectedView(tv);
        }
        return convertView;
    }
}
