/*
 * Lets the user pick work types from up to three categories and returns the chosen WorkType list
 * as the "result" extra when the title's right button ("确定") is tapped. Previously chosen items
 * arrive in the "list" extra, plus an "item" extra in single mode. When category data is parsed,
 * first from the "sp_work_type" cache and then from the POST reply if it differs, these items mark
 * matching children as selected. Tapping a grid item toggles that child in mSelectedList; in
 * single mode the list is cleared first and the previous view is deselected. The summary line
 * joins the selected names with "+".
 */
package com.garvalio.decorateworker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvalio.baseframe.utils.HttpUtil;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.adapter.SelectJobAdapter;
import com.garvalio.decorateworker.bean.WorkType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectJobActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set from the IS_MULTI extra; false, the default, means single selection.
     */
    private boolean isMulti;
    private TextView tv_job;
    private TextView tv_type_0;
    private TextView tv_type_1;
    private TextView tv_type_2;
    private NoScrollGridView gv_job_0;
    private NoScrollGridView gv_job_1;
    private NoScrollGridView gv_job_2;

    /**
     * mTypeList holds the top-level categories, and each category's children feed one grid;
     * mSelectedList is what gets returned.
     */
    private List<WorkType> mTypeList;
    private List<WorkType> mSelectedList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_job);

        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_type_0 = (TextView) findViewById(R.id.tv_type_0);
        gv_job_0 = (NoScrollGridView) findViewById(R.id.gv_job_0);
        tv_type_1 = (TextView) findViewById(R.id.tv_type_1);
        gv_job_1 = (NoScrollGridView) findViewById(R.id.gv_job_1);
        tv_type_2 = (TextView) findViewById(R.id.tv_type_2);
        gv_job_2 = (NoScrollGridView) findViewById(R.id.gv_job_2);
    }

    protected static final String IS_MULTI = "is_multi";

    @Override
    protected void initData() {
        mBaseTitle.setTitle("选择工种");

        mTypeList = new ArrayList<>();
        mSelectedList = new ArrayList<>();
        isMulti = getIntent().getBooleanExtra(IS_MULTI, false);
        mBaseTitle.setRightText("确定");

        if (isMulti) {
            // Unchecked cast: callers must pass a serializable List of WorkType, or a
            // ClassCastException follows when it is used.
            List<WorkType> temp = (List<WorkType>) getIntent().getSerializableExtra("list");
            if (temp != null && temp.size() > 0) {
                mSelectedList.clear();
                mSelectedList.addAll(temp);
            }
        } else {
            List<WorkType> temp = (List<WorkType>) getIntent().getSerializableExtra("list");
            if (temp != null && temp.size() > 0) {
                mSelectedList.clear();
                mSelectedList.addAll(temp);
            }
            // In single mode an "item" extra is appended after any "list" entries.
            WorkType item = (WorkType) getIntent().getSerializableExtra("item");
            if (item != null) {
                mSelectedList.add(item);
            }
        }

        // Cached data is parsed first; getData then requests fresh data.
        parseWorkType(SPHelper.getString(this, "sp_work_type"));
        getData();
    }

    private static final int REQUEST_ID_WORK_TYPE = 0x64;

    private void getData() {
        post(REQUEST_ID_WORK_TYPE, "http://www.decorate.example/index.php/Api/Index/workType", null);
    }

    @Override
    public void httpCallBack(int requestId, int responseCode, String returnStr) {
        super.httpCallBack(requestId, responseCode, returnStr);
        switch (requestId) {
            case REQUEST_ID_WORK_TYPE:
                if (responseCode == HttpUtil.CODE_SUCCESS) {
                    // 仅在数据与缓存不同时更新
                    if (!returnStr.equals(SPHelper.getString(this, "sp_work_type"))) {
                        parseWorkType(returnStr);
                        SPHelper.setString(this, "sp_work_type", returnStr);
                    }
                } else {
                    showToast(returnStr);
                }
                break;
        }
    }

    @Override
    protected void initEvent() {
        gv_job_0.setOnItemClickListener(this);
        gv_job_1.setOnItemClickListener(this);
        gv_job_2.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_right:
                Intent mResultIntent = new Intent();
                // The cast to Serializable holds because mSelectedList is created as an ArrayList.
                mResultIntent.putExtra("result", (Serializable) mSelectedList);
                setResult(RESULT_OK, mResultIntent);
                finish();
                break;
        }
    }

    /**
     * The TextView selected last in single mode, so the next tap can deselect it; setSelectedView
     * lets code outside this class seed it.
     */
    private View lastView;

    public void setSelectedView(View view) {
        lastView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The TextView's selection is flipped first, and its new state decides below whether the
        // item is added or removed.
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setSelected(!tv.isSelected());

        // id为工种大类的下标
        WorkType item = mTypeList.get((int) id).getChild().get(position);

        if (tv.isSelected()) {
            if (!isMulti) {
                mSelectedList.clear();
            }
            mSelectedList.add(item);
        } else {
            // Removal matches by id, not by object, so entries that came from the intent extras
            // can still be removed.
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (mSelectedList.get(i).getId().equals(item.getId())) {
                    mSelectedList.remove(i);
                }
            }
        }

        // 单选时取消上一次选中的条目
        if (!isMulti) {
            // The comparison uses tv, the inner TextView, which is also what gets stored.
            if (lastView != null && lastView != tv) {
                lastView.setSelected(false);
            }

            lastView = tv;
        }
        updateTxt();
    }

    private void updateTxt() {
        // The summary is rebuilt from scratch on every call from the current mSelectedList.
        StringBuilder strBuilder = new StringBuilder("已选择：");
        for (int i = 0; i < mSelectedList.size(); i++) {
            strBuilder.append(mSelectedList.get(i).getName()).append("+");
        }
        // Drops the trailing "+", e.g. "已选择：A+B+" becomes "已选择：A+B"; with none it stays "已选择：".
        tv_job.setText(mSelectedList.isEmpty() ? strBuilder : strBuilder.subSequence(0, strBuilder.length() - 1));
    }

    /**
     * Builds each category with the WorkType JSON constructor, replaces mTypeList entirely, then
     * refreshes the three grids.
     */
    private void parseWorkType(String returnStr) {
        JSONArray data = JSONTools.parseArray(returnStr);

        mTypeList.clear();
        for (int i = 0; i < data.length(); i++) {
            WorkType type = new WorkType(JSONTools.getJSONObject(data, i));
            mTypeList.add(type);
        }

        updateType();
    }

    /**
     * Only the first three categories are shown because there are three fixed grids; with two
     * categories, grid 2 keeps whatever adapter it had.
     */
    private void updateType() {
        if (mTypeList.size() > 0) {
            WorkType item = mTypeList.get(0);
            tv_type_0.setText(item.getName());
            // Selected flags are set on the child list before the adapter is created over that
            // same list.
            updateSelectedList(item.getChild());
            // The third argument is the category index, matching the grid it belongs to.
            gv_job_0.setAdapter(new SelectJobAdapter(this, item.getChild(), 0));
        }

        if (mTypeList.size() > 1) {
            WorkType item = mTypeList.get(1);
            tv_type_1.setText(item.getName());
            updateSelectedList(item.getChild());
            gv_job_1.setAdapter(new SelectJobAdapter(this, item.getChild(), 1));
        }

        if (mTypeList.size() > 2) {
            WorkType item = mTypeList.get(2);
            tv_type_2.setText(item.getName());
            updateSelectedList(item.getChild());
            gv_job_2.setAdapter(new SelectJobAdapter(this, item.getChild(), 2));
        }
    }

    // 将已选中的工种标记为选中状态
    private void updateSelectedList(List<WorkType> child) {
        // Skipped when either list is empty. Otherwise each child whose id equals any selected id
        // is flagged; e.g. selected ids {"3"} and child ids "1","3" flag only the second. Flags
        // are only set here, never cleared.
        if (child != null && child.size() > 0 && mSelectedList != null && mSelectedList.size() > 0) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                for (int j = 0; j < child.size(); j++) {
                    if (child.get(j).getId().equals(mSelectedList.get(i).getId())) {
                        child.get(j).setSelected(true);
                    }
                }
            }
        }

        // Runs once per category, so the summary is refreshed even when nothing matched.
        updateTxt();
    }
}
