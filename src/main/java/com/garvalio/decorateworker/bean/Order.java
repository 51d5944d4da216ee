/*
 * Serializable order model filled from one JSON object through JSONTools, so it can be put in an
 * Intent or Bundle. Several JSON keys differ from the field names: worktype, add_time, work_time,
 * task_time, end_time, headimgurl, quality and server. Status and both scores have setters so the
 * local copy can be updated after an action; the other fields are fixed at construction.
 */
package com.garvalio.decorateworker.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单，时间均为秒
 */
public class Order implements Serializable {
    private int id;
    private int status;// -1 已取消，0 待分配，1 待确认，2 待完成，3 待评分，4 已评分
    private String workType;
    private String name;
    private String phone;
    private String address;
    private double lat;
    private double lng;
    private String description;
    /**
     * Multiply by 1000L before passing to millisecond-based formatting, as the record adapter does
     * with its times.
     */
    private long addTime;
    private long workTime;
    private long taskTime;
    private long endTime;
    private String headPic;// 工人头像
    private String nickname;// 工人昵称
    private float star;
    private float qualityScore;
    private float serviceScore;

    /**
     * Each field is read by its JSON key with the typed getter that matches the field's type, such
     * as getDouble for lat and lng and getLong for the times.
     */
    public Order(JSONObject obj) {
        id = JSONTools.getInt(obj, "id");
        status = JSONTools.getInt(obj, "status");
        workType = JSONTools.getString(obj, "worktype");
        name = JSONTools.getString(obj, "name");
        phone = JSONTools.getString(obj, "phone");
        address = JSONTools.getString(obj, "address");
        lat = JSONTools.getDouble(obj, "lat");
        lng = JSONTools.getDouble(obj, "lng");
        description = JSONTools.getString(obj, "description");
        addTime = JSONTools.getLong(obj, "add_time");
        workTime = JSONTools.getLong(obj, "work_time");
        taskTime = JSONTools.getLong(obj, "task_time");
        endTime = JSONTools.getLong(obj, "end_time");
        headPic = JSONTools.getString(obj, "headimgurl");
        nickname = JSONTools.getString(obj, "nickname");
        star = JSONTools.getFloat(obj, "star");
        qualityScore = JSONTools.getFloat(obj, "quality");
        // serviceScore comes from the key server, not service.
        serviceScore = JSONTools.getFloat(obj, "server");
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Moves the order to another code from the status list, for example from 3 to 4 once it is
     * scored.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getWorkType() {
        return workType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getDescription() {
        return description;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getWorkTime() {
        return workTime;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public float getStar() {
        return star;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    /**
     * Scores are writable so a submitted rating can be shown locally without parsing the JSON
     * again.
     */
    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    public float getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(float serviceScore) {
        this.serviceScore = serviceScore;
    }
}
