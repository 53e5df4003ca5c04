/*
 * Rebuilds DataHelper.DataWrapper from a Parcel through its protected constructor, serving as
 * DataWrapper.CREATOR; newArray supplies typed arrays.
 */
package com.alvilin.easyvideo.util;

import android.os.Parcel;
import android.os.Parcelable;

final class DataWrapperCreator implements Parcelable.Creator {
    public DataHelper.DataWrapper createFromParcel(Parcel source) {
        return new DataHelper.DataWrapper(source);
    }

    public DataHelper.DataWrapper[] newArray(int size) {
        return new DataHelper.DataWrapper[size];
    }
}
