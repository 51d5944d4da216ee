/*
 * Holds one reward or withdrawal record read from a JSON object; the constructor copies money,
 * remark and add_time, and the getters only read them.
 */
package com.garvalio.decorateworker.bean;

import com.garvalio.baseframe.utils.JSONTools;

import org.json.JSONObject;

/**
 * 奖励记录与提现记录
 */
public class Reward {
    /**
     * Kept as the string the JSON gives, not parsed to a number.
     */
    private String money;
    private String remark;
    private long addTime;// 秒

    public Reward(JSONObject obj) {
        money = JSONTools.getString(obj, "money");
        remark = JSONTools.getString(obj, "remark");
        addTime = JSONTools.getLong(obj, "add_time");
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }

    public long getAddTime() {
        return addTime;
    }
}
