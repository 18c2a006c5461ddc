// Stand-in for CityPicker's ProvinceBean (not served by the registry).
package com.lljjcoder.bean;

public class ProvinceBean {

    private String id;
    private String name;

    public ProvinceBean() {
    }

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
