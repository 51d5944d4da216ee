/*
 * Drives the side menu: the header shows the current user's picture and name, and each of the five
 * entries opens its screen when clicked. The user is read fresh from SharedPreferences in onResume
 * instead of being kept, so coming back from the edit screen shows what was saved. onClick here
 * replaces the base version without calling it, so a title-bar left click does not close the host
 * activity.
 */
package com.garvalio.decorateworker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.activity.EditDataActivity;
import com.garvalio.decorateworker.activity.FeedbackActivity;
import com.garvalio.decorateworker.activity.OrderActivity;
import com.garvalio.decorateworker.activity.RegisterActivity;
import com.garvalio.decorateworker.activity.RewardActivity;
import com.garvalio.decorateworker.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 侧滑菜单：当前用户的头像、昵称和个人入口
 */
public class LeftFragment extends BaseFragment {

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_order, tv_edit, tv_reward, tv_feedback, tv_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the base class's view field, which onActivityCreated and initView then read; with a
        // null parent the layout is inflated unattached.
        view = inflater.inflate(R.layout.fragment_left, null);
        return view;
    }

    @Override
    protected void initView() {
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_reward = (TextView) view.findViewById(R.id.tv_reward);
        tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
        tv_password = (TextView) view.findViewById(R.id.tv_password);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        tv_order.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_password.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // iv_head and tv_name are set by now, since onActivityCreated, which runs initView, comes
        // before onResume.
        super.onResume();
        // 每次显示时重新读取，编辑资料后即更新
        User mUser = User.getUserFromSp(mContext);
        // With no picture URL the bundled default head is shown, which also replaces any picture
        // left from an earlier user.
        if (StringUtils.isNotEmpty(mUser.getHeadPic())) {
            ImageLoader.getInstance().displayImage(mUser.getHeadPic(), iv_head);
        } else {
            iv_head.setImageResource(R.mipmap.default_head);
        }
        // Falls back to the phone when the nickname is empty, so a user who never set a nickname
        // sees their phone number.
        tv_name.setText(StringUtils.isNotEmpty(mUser.getNickname()) ? mUser.getNickname() : mUser.getPhone());
    }

    @Override
    public void onClick(View view) {
        // Ids without a case, including any title-bar view, are ignored.
        switch (view.getId()) {
            case R.id.tv_order://我的订单
                startActivity(new Intent(mContext, OrderActivity.class));
                break;
            case R.id.tv_edit://编辑资料
                startActivity(new Intent(mContext, EditDataActivity.class));
                break;
            case R.id.tv_reward://我的奖励
                startActivity(new Intent(mContext, RewardActivity.class));
                break;
            case R.id.tv_feedback://意见反馈
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.tv_password://修改密码
                // Password change reuses RegisterActivity, put into that mode by the CLASS_TYPE
                // extra.
                Intent mIntent = new Intent(mContext, RegisterActivity.class);
                mIntent.putExtra(RegisterActivity.CLASS_TYPE, RegisterActivity.MODIFY_PASSWORD);
                startActivity(mIntent);
                break;
        }
    }
}
