package com.elnoro.guanjia.module.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upgrade information of the app version check (LoginModel.appVersionUpgrades). Parcelable so
 * UpdateDialogFragment can keep it in its arguments.
 */
public class VersionUpBean implements Parcelable {

    /** 110: the upgrade is forced; 120: it may be put off. */
    public int upgrade_type;
    /** Where the new APK is downloaded from. */
    public String upgrade_url;
    /** What is new, shown in the update dialog. */
    public String upgrade_describe;
    /** The new version, dotted ("1.9.3"). */
    public String new_version_number;

    public VersionUpBean() {
    }

    protected VersionUpBean(Parcel in) {
        upgrade_type = in.readInt();
        upgrade_url = in.readString();
        upgrade_describe = in.readString();
        new_version_number = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upgrade_type);
        dest.writeString(upgrade_url);
        dest.writeString(upgrade_describe);
        dest.writeString(new_version_number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionUpBean> CREATOR = new Creator<VersionUpBean>() {
        @Override
        public VersionUpBean createFromParcel(Parcel in) {
            return new VersionUpBean(in);
        }

        @Override
        public VersionUpBean[] newArray(int size) {
            return new VersionUpBean[size];
        }
    };
}
