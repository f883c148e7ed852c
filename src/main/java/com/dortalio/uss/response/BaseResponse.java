package com.dortalio.uss.response;

/**
 * The reply envelope {status, msg, result}: status 1 is success, below 0 a failure. Each subclass
 * declares its own typed result.
 */
public class BaseResponse {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
