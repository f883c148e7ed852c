package com.dortalio.uss.domain;

import com.dortalio.uss.pojo.IconStamp;

/**
 * A cached avatar (table icons): the user it belongs to, its address and stamp.
 */
public class UserIcon extends IconStamp {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
