package com.dortalio.manage.common;

import android.app.Application;

import com.dortalio.bean.Menu;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.dao.EnumDao;
import com.dortalio.response.MeunsResponse;
import com.dortalio.uss.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds what the screens and services share while the process lives (the last
 * position, the menus of the login, the SMS countdown, whether an update is downloading).
 */
public class OPCApplication extends Application {

    private static OPCApplication instance;

    public volatile CurrentLocation currentLocation;
    public volatile int timeLength;
    public String currentActivity;
    public String failUrl;

    private boolean download;
    private List<Menu> menus;

    public static OPCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /**
     * The menus of the login; after a restart of the process they come back from the copy that
     * the login stored under the type "Menus".
     */
    public List<Menu> getMenus() {
        if (menus == null) {
            String json = new EnumDao(this).getEnumDataByType("Menus");
            MeunsResponse saved = json == null ? null : GsonUtils.fromJson(json, MeunsResponse.class);
            menus = saved == null || saved.getMenus() == null ? new ArrayList<Menu>() : saved.getMenus();
        }
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }
}
