/*
 * Plain holder for one queued request: its JSON body, the employee, the target server, url and
 * method, a version, a uuId and datastatus. It has no logic; every field starts null and is only
 * changed through its setter.
 */
package com.dortalio.manage.rest.bean;

/**
 * A call queued while offline (table offlinedata): its JSON body and where it goes; datastatus "1"
 * while it waits.
 */
public class OffLineData {
    /**
     * Kept as the raw text given to setJson; this class neither parses nor checks it.
     */
    private String json;
    private String datastatus;
    private String employeeId;
    private String version;
    private String url;
    private String uuId;
    private String server;
    private String method;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
