/*
 * Same binding as the case list, with the item_worker layout set after the superclass constructor,
 * before any row is inflated.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;

import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.CaseSample;

import java.util.List;

/**
 * 首页工人样板网格
 */
public class WorkerAdapter extends CaseAdapter {

    public WorkerAdapter(Context context, List<CaseSample> list) {
        super(context, list);
        mLayoutId = R.layout.item_worker;
    }
}
