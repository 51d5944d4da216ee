/*
 * Models work types as a tree: a category's child list holds its work types, parsed recursively
 * from the JSON child array. It is Serializable, and selected is UI-only state that starts false
 * and is never read from JSON.
 */
package com.garvalio.decorateworker.bean;

import com.garvalio.baseframe.utils.JSONTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工种，大类的child为其下的工种
 */
public class WorkType implements Serializable {
    private String id;
    private String name;
    private int count;// 该工种的工人数
    private List<WorkType> child;
    private boolean selected;

    public WorkType(JSONObject obj) {
        id = JSONTools.getString(obj, "id");
        name = JSONTools.getString(obj, "name");
        count = JSONTools.getInt(obj, "count");
        // child is created before the loop, so a leaf type ends up with an empty list.
        child = new ArrayList<>();
        JSONArray array = JSONTools.getJSONArray(obj, "child");
        for (int i = 0; i < array.length(); i++) {
            // Each element goes back through this constructor, so nesting depth follows the JSON.
            child.add(new WorkType(JSONTools.getJSONObject(array, i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<WorkType> getChild() {
        return child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
