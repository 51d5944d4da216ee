package com.garvalio.baseframe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 在一个容器里切换显示一组 Fragment，第一个立即显示；可由 RadioGroup 的选中项切换
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private int mContentId;
    /** 已加入容器的 Fragment */
    private boolean[] mAdded;
    private int mCurrentTab = -1;

    /**
     * @param activity   宿主 Activity
     * @param fragments  各页的 Fragment
     * @param contentId  容器 id
     * @param radioGroup 切换用的 RadioGroup，第 i 个子控件对应第 i 页，可为 null
     */
    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int contentId,
                              RadioGroup radioGroup) {
        this(activity.getSupportFragmentManager(), fragments, contentId, radioGroup);
    }

    /**
     * @param fragment 宿主 Fragment（用它的子 FragmentManager）
     */
    public FragmentTabAdapter(Fragment fragment, List<Fragment> fragments, int contentId,
                              RadioGroup radioGroup) {
        this(fragment.getChildFragmentManager(), fragments, contentId, radioGroup);
    }

    private FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments,
                               int contentId, RadioGroup radioGroup) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        mContentId = contentId;
        mAdded = new boolean[fragments.size()];
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }
        setCurrentTab(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                setCurrentTab(i);
                return;
            }
        }
    }

    /** 显示第 index 页，隐藏其它页 */
    public void setCurrentTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                if (mAdded[i]) {
                    ft.show(fragment);
                } else {
                    ft.add(mContentId, fragment);
                    mAdded[i] = true;
                }
            } else if (mAdded[i]) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        mCurrentTab = index;
    }
}
