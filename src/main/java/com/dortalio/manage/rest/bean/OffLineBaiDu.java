package com.dortalio.manage.rest.bean;

import java.util.List;

/**
 * A group of offline map cities under its title.
 */
public class OffLineBaiDu {
    private String catg;
    private List<OffLineInfo> list;

    public String getCatg() {
        return catg;
    }

    public void setCatg(String catg) {
        this.catg = catg;
    }

    public List<OffLineInfo> getList() {
        return list;
    }

    public void setList(List<OffLineInfo> list) {
        this.list = list;
    }
}
