package com.dortalio.manage.rest.bean;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

/**
 * One offline map city: the city, its download state (null before the first download) and the
 * status text shown instead of the ratio.
 */
public class OffLineInfo {
    private MKOLSearchRecord record;
    private MKOLUpdateElement element;
    private String status;

    public MKOLSearchRecord getRecord() {
        return record;
    }

    public void setRecord(MKOLSearchRecord record) {
        this.record = record;
    }

    public MKOLUpdateElement getElement() {
        return element;
    }

    public void setElement(MKOLUpdateElement element) {
        this.element = element;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
