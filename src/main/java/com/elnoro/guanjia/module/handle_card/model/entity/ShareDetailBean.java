/*
 * Share content (thumbnail, title, description and URL) nested inside HandleItemBean. It
 * implements Parcelable so it can be written inside its parent's parcel. writeToParcel and the
 * Parcel constructor handle the four strings in the same order.
 */
package com.elnoro.guanjia.module.handle_card.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareDetailBean implements Parcelable{
  public  String share_thumb_url;
  public  String share_title;
  public String share_descrition;
  public String share_url;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written in declaration order and read back in that order; null strings come back as null.
    dest.writeString(this.share_thumb_url);
    dest.writeString(this.share_title);
    dest.writeString(this.share_descrition);
    dest.writeString(this.share_url);
  }

  public ShareDetailBean() {
  }

  protected ShareDetailBean(Parcel in) {
    this.share_thumb_url = in.readString();
    this.share_title = in.readString();
    this.share_descrition = in.readString();
    this.share_url = in.readString();
  }

  /**
   * Used by HandleItemBean's readParcelable to rebuild the nested object.
   */
  public static final Parcelable.Creator<ShareDetailBean> CREATOR = new Parcelable.Creator<ShareDetailBean>() {
    @Override
    public ShareDetailBean createFromParcel(Parcel source) {
      return new ShareDetailBean(source);
    }

    @Override
    public ShareDetailBean[] newArray(int size) {
      return new ShareDetailBean[size];
    }
  };
}
