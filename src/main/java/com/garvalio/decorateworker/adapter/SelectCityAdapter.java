/*
 * Grid adapter that shows each city name in a TextView with id tv, inflating item_select_city only
 * when no cell is recycled.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.decorateworker.R;

import java.util.List;

/**
 * 城市名网格
 */
public class SelectCityAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public SelectCityAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        // Every bind sets the text again, so a recycled cell shows no stale name.
        tv.setText(mList.get(position));
        return convertView;
    }
}
