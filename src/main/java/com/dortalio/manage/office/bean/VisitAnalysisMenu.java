/*
 * Holds one visit-analysis menu entry's display name and an optional id. The one-argument
 * constructor leaves Id null.
 */
package com.dortalio.manage.office.bean;

/**
 * 拜访统计 - 相关菜单
 */
public class VisitAnalysisMenu {

    String Name;
    String Id;

    public VisitAnalysisMenu(String Name) {
        this.Name = Name;
    }

    public VisitAnalysisMenu(String Name, String Id) {
        this.Name = Name;
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
