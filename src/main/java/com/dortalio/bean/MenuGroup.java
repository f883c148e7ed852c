/*
 * A named group of Menu entries, filled by Gson from Code, Name and Menu keys. Its parcel layout
 * puts the child list first and then Code and Name, which is the reverse of Menu's own layout, so
 * the Parcel constructor has to read in exactly this order.
 */
package com.dortalio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuGroup implements Parcelable {

    public static final Parcelable.Creator<MenuGroup> CREATOR = new Parcelable.Creator<MenuGroup>() {
        @Override
        public MenuGroup createFromParcel(Parcel source) {
            return new MenuGroup(source);
        }

        @Override
        public MenuGroup[] newArray(int size) {
            return new MenuGroup[size];
        }
    };
    @SerializedName("Code")
    private String Code;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Menu")
    private ArrayList<Menu> sonMenus = new ArrayList<Menu>();

    public MenuGroup() {
    }

    public MenuGroup(Parcel source) {
        // The list was created at field initialisation, so readList only appends here; it must run
        // before the two readString calls to match writeToParcel.
        source.readList(this.sonMenus, MenuGroup.class.getClassLoader());
        this.Code = source.readString();
        this.Name = source.readString();
    }

    public MenuGroup(String code) {
        Code = code;
    }

    public ArrayList<Menu> getSonMenus() {
        return sonMenus;
    }

    public void setSonMenus(ArrayList<Menu> sonMenus) {
        this.sonMenus = sonMenus;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is replaced on the object itself, so the reader always gets a list, possibly
        // an empty one.
        if (this.sonMenus == null) {
            this.sonMenus = new ArrayList<Menu>();
        }
        dest.writeList(this.sonMenus);
        dest.writeString(Code);
        dest.writeString(Name);
    }
}
