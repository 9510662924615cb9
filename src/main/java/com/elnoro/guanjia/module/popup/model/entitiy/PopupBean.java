/*
 * Holds one popup entry as parsed from the popup list response, and makes it Parcelable so it can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor copy the same seventeen
 * public fields, and CREATOR rebuilds an instance on the receiving side.
 */
package com.elnoro.guanjia.module.popup.model.entitiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field names match the server's keys as written, so renaming any field would stop it being filled
 * when the response is parsed.
 */
public class PopupBean implements Parcelable {
    public int id;
    public String title;
    public int position;
    public String img_url;
    public int url_type;
    public String web_jump_url;
    public String app_jump_url;
    public int start_date;
    public int end_date;
    public int interval_time;
    public int last_interval_time;
    public int times;
    public int is_open;
    public int pattern;
    public int sort;
    public String created_at;
    public String updated_at;

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names, so the write order here must stay exactly the same as the
        // read order in PopupBean(Parcel); adding a field means adding it at the same place in
        // both.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.position);
        dest.writeString(this.img_url);
        dest.writeInt(this.url_type);
        dest.writeString(this.web_jump_url);
        dest.writeString(this.app_jump_url);
        dest.writeInt(this.start_date);
        dest.writeInt(this.end_date);
        dest.writeInt(this.interval_time);
        dest.writeInt(this.last_interval_time);
        dest.writeInt(this.times);
        dest.writeInt(this.is_open);
        dest.writeInt(this.pattern);
        dest.writeInt(this.sort);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
    }

    public PopupBean() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reading one out of place would
     * shift every value after it.
     */
    protected PopupBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.position = in.readInt();
        this.img_url = in.readString();
        this.url_type = in.readInt();
        this.web_jump_url = in.readString();
        this.app_jump_url = in.readString();
        this.start_date = in.readInt();
        this.end_date = in.readInt();
        this.interval_time = in.readInt();
        this.last_interval_time = in.readInt();
        this.times = in.readInt();
        this.is_open = in.readInt();
        this.pattern = in.readInt();
        this.sort = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a PopupBean from a Parcel, and uses
     * newArray when it unparcels arrays.
     */
    public static final Parcelable.Creator<PopupBean> CREATOR = new Parcelable.Creator<PopupBean>() {
        @Override
        public PopupBean createFromParcel(Parcel source) {
            return new PopupBean(source);
        }

        @Override
        public PopupBean[] newArray(int size) {
            return new PopupBean[size];
        }
    };
}
