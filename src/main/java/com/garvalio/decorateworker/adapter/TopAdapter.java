/*
 * Adapter for the children of one work-type category, chosen by mTab. setTab switches the category
 * and refreshes. Count, items and rows all read mList.get(mTab).getChild(). Clicking a cell flips
 * the WorkType's selected flag and the view's selected state together, so the selection lives in
 * the shared data objects.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.WorkType;

import java.util.List;

/**
 * 首页工种面板：显示第tab个大类下的工种，点击切换选中
 */
public class TopAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkType> mList;
    /**
     * Defaults to 0, the first category.
     */
    private int mTab;

    public TopAdapter(Context context, List<WorkType> list) {
        mContext = context;
        mList = list;
    }

    public void setTab(int tab) {
        mTab = tab;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An out-of-range tab shows nothing instead of throwing: with 3 categories, tab 3 gives a
        // count of 0.
        return mList.size() > mTab ? mList.get(mTab).getChild().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(mTab).getChild().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_top, parent, false);
        }
        final WorkType item = mList.get(mTab).getChild().get(position);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        tv.setText(item.getName());
        tv.setSelected(item.isSelected());
        // A new listener is set on each bind, so a recycled cell toggles the item it now shows.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model changes first and the view copies it, keeping both in step without a
                // data refresh.
                item.setSelected(!item.isSelected());
                v.setSelected(item.isSelected());
            }
        });
        return convertView;
    }
}
