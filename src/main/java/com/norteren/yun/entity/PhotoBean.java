/*
 * Pairs an image path with a Bitmap so both can pass through a Parcel between Android components.
 */
package com.norteren.yun.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBean implements Parcelable {
    public String path;
    public Bitmap bitmap;

    public PhotoBean(Parcel in) {
        // The read order matches writeToParcel: path first, then the bitmap, loaded with Bitmap's
        // class loader.
        path = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public PhotoBean(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // The bitmap travels as a nested Parcelable after the path, using the caller's flags.
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
