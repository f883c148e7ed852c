/*
 * Fragment for the "我的" tab that shows a fixed settings menu in an always-expanded
 * ExpandableListView and sends each tap to a screen. findView builds the groups in initMenu, then
 * attaches a SetMenuAdapter in updateListView. Group clicks are swallowed, so groups never
 * collapse. onClick maps the tapped view's string tag to an Intent and blocks demo users from the
 * profile and password screens; "Exit" sends a logout broadcast instead of starting an activity.
 * Which items appear depends on the device language and on the UssContext demo flag at the time
 * initMenu runs.
 */
package com.dortalio.manage.rest;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortalio.adapter.SetMenuAdapter;
import com.dortalio.bean.Menu;
import com.dortalio.bean.MenuGroup;
import com.dortalio.manage.R;
import com.dortalio.manage.WebActivity;
import com.dortalio.manage.broadcast.CommandReceiver;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.lbs.SignAlertActivity;
import com.dortalio.uss.UssConstant;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class RestMain extends BaseMain {

    TextView headTitle;
    ExpandableListView listView;

    SetMenuAdapter adapter;
    List<MenuGroup> menus;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup menu,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.main_rest,menu,false);

    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        // The views are looked up through getView(), so this has to run after onCreateView has
        // returned the layout.
        headTitle = (TextView) getView().findViewById(R.id.toolbar_title);
        headTitle.setText(getResources().getString(R.string.menu_me));
        listView = (ExpandableListView) getView().findViewById(R.id.rest_listView);


        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true consumes the group click, so groups expanded in updateListView
                // can't be collapsed by the user.
                return true;
            }
        });

        initMenu();

        updateListView();

    }


    @Override
    public void setListener() {
        super.setListener();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.menu_LinearLayout:

                // The tapped row's tag is expected to be a menu key string such as "UserInfo", and
                // a row with no tag does nothing.
                String key = (String) v.getTag();

                if (key == null) {
                    return;
                }

                Intent intent;
                intent = null;

                if (key.equals("UserInfo")) {

                    // Demo users still see the UserInfo and ChangePassword items; they are only
                    // blocked here, when tapped.
                    if (UssContext.getInstance(getContext()).isDemo()){
                        ToastUtils.show(getContext(), "体验用户不能修改个人资料");
                        return;
                    }

                    intent = new Intent(getActivity(), OfficeUserInfo.class);
                } else if (key.equals("ChangePassword")) {

                    if (UssContext.getInstance(getContext()).isDemo()){
                        ToastUtils.show(getContext(), "体验用户不能修改密码");
                        return;
                    }

                    intent = new Intent(getActivity(), OfficeUserPassword.class);
                } else if (key.equals("SetHand")) {
                    intent = new Intent(getActivity(), GuideGesturePasswordActivity.class);
                } else if (key.equals("About")) {
                    intent = new Intent(getActivity(), AboutActivity.class);

                } else if(key.equals("AboutProduct")) {

                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "系统简介");
                    intent.putExtra("url", UssConstant.getPMProductUrl());

                } else if(key.equals("AboutCompany")) {

                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "公司简介");
                    intent.putExtra("url", UssConstant.getPMCompanyUrl());

                } else if(key.equals("AboutSale")) {

                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "联系客服");
                    intent.putExtra("url", UssConstant.getPMSaleUrl());

                } else if (key.equals("DownMap")) {
                    intent = new Intent(getActivity(), OfflineMap.class);
                } else if (key.equals("AlertOption")) {
                    intent = new Intent(getActivity(), SignAlertActivity.class);
                } else if (key.equals("Idea")) {

                    intent = new Intent(getActivity(), TellUsActivity.class);
                } else if (key.equals("NewVer")) {
                    intent = new Intent(getActivity(), CheckNewActivity.class);

                } else if (key.equals("Exit")) {
                    // Exit returns here because it has no Intent to start.
                    ExitApp();
                    return;
                }

                // An unrecognized key leaves intent null, so the tap is ignored.
                if (intent == null) {
                    return;
                }

                startActivity(intent);
                // A fade transition replaces the default animation for every screen opened from
                // this menu.
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);

                break;

            default:
                break;
        }
    }

    /**
     * 退出软件
     *
     */

    private void ExitApp() {
        // Only sends a broadcast with the "com.dortalio.logout" action; the logout itself is left
        // to whatever receives it.
        Intent intent = new Intent("com.dortalio.logout");
        getActivity().sendBroadcast(intent);

    }

    /**
     * 关闭定时器
     *
     */
    private void closeAlarm() {
        AlarmManager am = (AlarmManager) getActivity().getSystemService(
            Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), CommandReceiver.class);
        intent.setAction("openservice");
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0,
            intent, 0);
        am.cancel(sender);
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {

        // The list is created once and cleared on each run, so calling initMenu again does not
        // duplicate groups.
        if (menus == null) {
            menus = new ArrayList<MenuGroup>();
        }

        menus.clear();

        // 用户
        MenuGroup group = new MenuGroup("User");
        group.getSonMenus().add(
            new Menu("UserInfo", getActivity().getResources().getString(
                R.string.menu_my_profile), "opc_menu_icon_myinfo"));
        group.getSonMenus().add(
            new Menu("ChangePassword", getActivity().getResources()
                .getString(R.string.menu_password), "opc_menu_icon_password"));
        // Only the language code is compared, so any Chinese locale, for example zh_TW or zh_CN,
        // gives "zh" and shows the gesture item.
        if ((OPCApplication.getInstance().getResources().getConfiguration().locale
            .getLanguage().toLowerCase().equals("zh"))) {
            // 手势菜单只在中文显示
            group.getSonMenus().add(
                new Menu("SetHand", getActivity().getResources().getString(
                    R.string.menu_gestures), "opc_menu_icon_gesture"));
        }

        menus.add(group);


        // 离线地图
        MenuGroup offlineGroup = new MenuGroup("Offline");
        if ((OPCApplication.getInstance().getResources().getConfiguration().locale
            .getLanguage().toLowerCase().equals("zh"))) {
            offlineGroup.getSonMenus().add(
                new Menu("DownMap", getActivity().getResources().getString(
                    R.string.menu_download_map), "opc_menu_icon_downmap"));
        }
        // The offline group is added even when the language check leaves it with no items.
        menus.add(offlineGroup);

        //体验用户
        if (UssContext.getInstance(getContext()).isDemo()){
            MenuGroup helpGroup = new MenuGroup("Help");
            helpGroup.getSonMenus().add(
                new Menu("AboutProduct", "系统简介", "opc_menu_icon_about"));
            helpGroup.getSonMenus().add(
                    new Menu("AboutCompany", "公司简介", "opc_menu_icon_about"));
            helpGroup.getSonMenus().add(
                    new Menu("AboutSale", "联系客服", "opc_menu_icon_about"));
            menus.add(helpGroup);
        }


        // The About group is always added last, with Exit as its final item.
        MenuGroup about = new MenuGroup("About");

        about.getSonMenus().add(
            new Menu("Idea", getActivity().getResources().getString(
                R.string.menu_idea), "opc_menu_icon_feedback"));

        about.getSonMenus().add(
            new Menu("NewVer", getActivity().getResources().getString(
                R.string.menu_check_update), "opc_menu_icon_check"));

        about.getSonMenus().add(
            new Menu("About", getActivity().getResources().getString(
                R.string.menu_about), "opc_menu_icon_about"));

        about.getSonMenus().add(
            new Menu("Exit", getActivity().getResources().getString(
                R.string.menu_logout), "opc_menu_icon_exit"));

        menus.add(about);

    }

    /**
     * 刷新列表
     */
    private void updateListView() {

        // The adapter is created only once. Later calls reuse it without giving it a new list, and
        // only expand the groups again.
        if (adapter == null) {
            adapter = new SetMenuAdapter(getActivity(), menus, this);
            listView.setAdapter(adapter);
        }

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
}
