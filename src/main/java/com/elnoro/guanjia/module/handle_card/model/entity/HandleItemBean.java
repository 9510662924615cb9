/*
 * Card handle list entry, parsed from getHandleList responses. It implements Parcelable so it can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields
 * in exactly the same order, or the values will be misread. share_detail is nested as its own
 * Parcelable.
 */
package com.elnoro.guanjia.module.handle_card.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HandleItemBean implements Parcelable {
  public  int id;
  public  String profit_money;
  public String card_logo_url;
  public String title;
  public String keywords;
  public String card_url;

    public float level_1_direct;
    public float level_1_indirect;
    public float level_2_direct;
    public float level_2_indirect;
    public ShareDetailBean share_detail;
    public float user_level;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order differs from the field declarations: title comes before card_url, which comes
        // before card_logo_url. The constructor mirrors this order, so a new field must go at the
        // same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.profit_money);
        dest.writeString(this.title);
        dest.writeString(this.keywords);
        dest.writeString(this.card_url);
        dest.writeString(this.card_logo_url);
        dest.writeFloat(this.level_1_direct);
        dest.writeFloat(this.level_1_indirect);
        dest.writeFloat(this.level_2_direct);
        dest.writeFloat(this.level_2_indirect);
        dest.writeFloat(this.user_level);
        // Written last and read last. A null share_detail comes back as null.
        dest.writeParcelable(this.share_detail, flags);
    }

    public HandleItemBean() {
    }

    protected HandleItemBean(Parcel in) {
        this.id = in.readInt();
        this.profit_money = in.readString();
        this.title = in.readString();
        this.keywords = in.readString();
        this.card_url = in.readString();
        this.card_logo_url = in.readString();
        this.level_1_direct = in.readFloat();
        this.level_1_indirect = in.readFloat();
        this.level_2_direct = in.readFloat();
        this.level_2_indirect = in.readFloat();
        this.user_level = in.readFloat();
        // ShareDetailBean's class loader lets the nested object be recreated.
        this.share_detail = in.readParcelable(ShareDetailBean.class.getClassLoader());
    }

    /**
     * Parcelable requires CREATOR to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<HandleItemBean> CREATOR = new Parcelable.Creator<HandleItemBean>() {
        @Override
        public HandleItemBean createFromParcel(Parcel source) {
            return new HandleItemBean(source);
        }

        @Override
        public HandleItemBean[] newArray(int size) {
            return new HandleItemBean[size];
        }
    };
}
