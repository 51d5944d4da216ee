/*
 * Holds the logged-in user's profile, built either from a JSON object or from SharedPreferences
 * through SPHelper. setUserToSp writes each field under an account_user_ key that getUserFromSp
 * reads back, so the two key lists must stay matched. The setters change only this in-memory
 * object; nothing is stored until setUserToSp runs.
 */
package com.garvalio.decorateworker.bean;

import android.content.Context;

import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.utils.SPHelper;

import org.json.JSONObject;

/**
 * 登录用户，存于SharedPreferences
 */
public class User {
    private String isWork;// 0 用户，1 服务商，空为未选择
    private String jobState;// 服务商审核状态
    private String nickname;
    private String phone;
    private String sex;// 0 未知，1 男，2 女
    private String headPic;

    /**
     * Used only by getUserFromSp, which fills every field from preferences.
     */
    private User() {
    }

    /**
     * The JSON key headimgurl feeds headPic; the other fields take the snake_case form of their
     * names, such as is_work and job_state.
     */
    public User(JSONObject obj) {
        isWork = JSONTools.getString(obj, "is_work");
        jobState = JSONTools.getString(obj, "job_state");
        nickname = JSONTools.getString(obj, "nickname");
        phone = JSONTools.getString(obj, "phone");
        sex = JSONTools.getString(obj, "sex");
        headPic = JSONTools.getString(obj, "headimgurl");
    }

    public static User getUserFromSp(Context context) {
        User user = new User();
        // Each key must match the one written in setUserToSp; a key never written yields whatever
        // SPHelper returns for a missing value.
        user.isWork = SPHelper.getString(context, "account_user_is_work");
        user.jobState = SPHelper.getString(context, "account_user_job_state");
        user.nickname = SPHelper.getString(context, "account_user_nickname");
        user.phone = SPHelper.getString(context, "account_user_phone");
        user.sex = SPHelper.getString(context, "account_user_sex");
        user.headPic = SPHelper.getString(context, "account_user_head_pic");
        return user;
    }

    public void setUserToSp(Context context) {
        SPHelper.setString(context, "account_user_is_work", isWork);
        SPHelper.setString(context, "account_user_job_state", jobState);
        SPHelper.setString(context, "account_user_nickname", nickname);
        SPHelper.setString(context, "account_user_phone", phone);
        SPHelper.setString(context, "account_user_sex", sex);
        SPHelper.setString(context, "account_user_head_pic", headPic);
    }

    public String getIsWork() {
        return isWork;
    }

    public String getJobState() {
        return jobState;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * 修改昵称
     */
    public void setName(String name) {
        nickname = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
