package com.garvalio.baseframe.region;

/**
 * 省、市、区的一条记录（id 与名称；城市另有首字母 capital）
 */
public class CityInfo {
    private String id;
    private String name;
    private String capital;

    public CityInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CityInfo(String id, String name, String capital) {
        this(id, name);
        this.capital = capital;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
