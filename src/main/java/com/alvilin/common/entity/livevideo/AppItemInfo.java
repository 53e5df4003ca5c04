/*
 * A plain holder copied through a Parcel. The constructor and writeToParcel must keep the same
 * field order: six strings, then the two flags as ints.
 */
package com.alvilin.common.entity.livevideo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app bound to the launcher (tile, bind record, download): id of its tile/record, package,
 * name, icon, download url and md5; silent = bound without a notice; install = installed.
 */
public class AppItemInfo implements Parcelable {
    public String id;
    public String packageName;
    public String name;
    public String icon;
    public String url;
    public String md5;
    public boolean silent;
    public boolean install;

    public AppItemInfo() {
    }

    protected AppItemInfo(Parcel in) {
        id = in.readString();
        packageName = in.readString();
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        md5 = in.readString();
        // Booleans travel as ints, and any nonzero value reads as true, matching the 1 or 0
        // written below.
        silent = in.readInt() != 0;
        install = in.readInt() != 0;
    }

    /**
     * An item counts only with a non-empty id and package name; name, url, md5 and the flags may
     * be missing.
     */
    public boolean isValid() {
        return id != null && id.length() > 0 && packageName != null && packageName.length() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(md5);
        // This order must match the Parcel constructor field for field, or every later value is
        // read into the wrong field.
        dest.writeInt(silent ? 1 : 0);
        dest.writeInt(install ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only id, package name and name appear here; icon, url, md5 and the flags are left out.
        return "AppItemInfo{id=" + id + ", packageName=" + packageName + ", name=" + name + "}";
    }

    public static final Creator<AppItemInfo> CREATOR = new Creator<AppItemInfo>() {
        @Override
        public AppItemInfo createFromParcel(Parcel in) {
            return new AppItemInfo(in);
        }

        @Override
        public AppItemInfo[] newArray(int size) {
            return new AppItemInfo[size];
        }
    };
}
