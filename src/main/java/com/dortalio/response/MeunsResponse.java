package com.dortalio.response;

import com.dortalio.bean.Menu;
import com.dortalio.uss.response.BaseResponse;

import java.util.List;

/**
 * The menus of the last login, kept in EnumDao under the type "Menus".
 */
public class MeunsResponse extends BaseResponse {

    private List<Menu> menus;

    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }
}
