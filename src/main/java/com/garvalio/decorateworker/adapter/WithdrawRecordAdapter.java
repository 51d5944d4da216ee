/*
 * Reuses the reward record rows unchanged, except that every amount shows a minus sign.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;

import com.garvalio.decorateworker.bean.Reward;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordAdapter extends RewardRecordAdapter {

    public WithdrawRecordAdapter(Context context, List<Reward> list) {
        super(context, list);
        mSign = "-";
    }
}
