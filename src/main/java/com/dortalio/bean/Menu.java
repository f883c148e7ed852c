/*
 * Holds one menu node that Gson fills from the JSON keys in SerializedName; child nodes in
 * sonMenus make the menu a recursive tree. The Parcel constructor and writeToParcel must handle
 * fields in the same order: Code, Name, url, headTitle, then the child list. Group1, Group2 and
 * rightMenu are never parcelled, so they come back null after an object passes through a Parcel.
 */
package com.dortalio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Menu implements Parcelable {

    public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
    @SerializedName("Title")
    private String headTitle;
    @SerializedName("Code")
    private String Code;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Menu")
    private ArrayList<Menu> sonMenus = new ArrayList<Menu>();// 如果有子菜单，存放子菜单
    @SerializedName("Icon")
    private String url;
    @SerializedName("G1")
    private String Group1;
    @SerializedName("G2")
    private String Group2;

    /**
     * This is a plain field reference to another node; it is not part of the parcel.
     */
    private Menu rightMenu;

    public Menu() {

    }

    public Menu(Parcel source) {
        this.Code = source.readString();
        this.Name = source.readString();
        this.url = source.readString();
        this.headTitle = source.readString();
        // readList appends to the list that already exists, and the class loader lets it find the
        // CREATOR for each nested Menu, so a whole subtree is restored.
        source.readList(this.sonMenus, Menu.class.getClassLoader());

    }

    public Menu(String Code, String Name) {
        this.Code = Code;
        this.Name = Name;
    }

    public Menu(String code, String name, String url) {
        Code = code;
        Name = name;
        this.url = url;
    }

    /**
     * Same as the three-argument constructor, but it also stores the first group through its
     * setter.
     */
    public Menu(String code, String name, String url, String group1) {
        Code = code;
        Name = name;
        this.url = url;
        setGroup1(group1);
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Menu> getSonMenus() {
        return sonMenus;
    }

    public void setSonMenus(ArrayList<Menu> sonMenus) {
        this.sonMenus = sonMenus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroup1() {
        return Group1;
    }

    public void setGroup1(String group1) {
        Group1 = group1;
    }

    public String getGroup2() {
        return Group2;
    }

    public void setGroup2(String group2) {
        Group2 = group2;
    }

    public Menu getRightMenu() {
        return rightMenu;
    }

    public void setRightMenu(Menu rightMenu) {
        this.rightMenu = rightMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nested children through writeList, so the parcel for a deep tree grows with every
     * descendant.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Code);
        dest.writeString(Name);
        dest.writeString(url);
        dest.writeString(headTitle);
        dest.writeList(this.sonMenus);
    }
}
