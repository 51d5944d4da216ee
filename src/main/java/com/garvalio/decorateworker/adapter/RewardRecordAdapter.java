/*
 * List adapter for money records. Each row shows a Reward's remark, its time formatted to the
 * minute, and its amount after a sign prefix that subclasses can change.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.baseframe.utils.TimeUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.Reward;

import java.util.List;

/**
 * 奖励记录
 */
public class RewardRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<Reward> mList;
    /** 金额前的符号：奖励为 +，提现为 - */
    protected String mSign = "+";

    public RewardRecordAdapter(Context context, List<Reward> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false);
        }
        // The time is stored in seconds and scaled by 1000L to milliseconds in long arithmetic.
        // The sign is added as text, so a sign of - and a money of 50 shows -50.
        Reward item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getRemark());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtils.dateFormat(item.getAddTime() * 1000L, "yyyy-MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(mSign + item.getMoney());
        return convertView;
    }
}
