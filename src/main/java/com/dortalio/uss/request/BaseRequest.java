package com.dortalio.uss.request;

/**
 * Base of every request: where it is sent. RestService posts to
 * {host}/x5/UI2/common/{serverName}/{methodName}.j; the fields are transient so that they are not
 * posted inside the model nor kept in stored drafts.
 */
public class BaseRequest {

    private transient String host;
    private transient String serverName;
    private transient String methodName;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
