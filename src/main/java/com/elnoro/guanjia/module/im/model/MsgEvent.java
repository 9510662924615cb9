/*
 * Holds a message event, its text plus an optional extras payload, as a Parcelable so it can
 * travel inside Intents or Bundles. The outer object writes its text first, then nests ExtrasBean
 * with writeParcelable. Each Parcel constructor reads fields back in exactly the order
 * writeToParcel wrote them, and the CREATOR fields are how Android rebuilds both objects.
 */
package com.elnoro.guanjia.module.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgEvent implements Parcelable {

    public ExtrasBean extras;
    public String text;

    public static class ExtrasBean implements Parcelable {
        public String msg_type;
        public String image_url;
        public String content;
        public String web_url;
        public String title;
        public String detail_id;
        public int scene;

        @Override
        public int describeContents() {
            // Returning 0 reports no file descriptors in the payload.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (web_url, title, image_url, content, detail_id, msg_type, scene)
            // differs from the declaration order. The Parcel constructor must match it field by
            // field, so a new field has to go in the same position in both places.
            dest.writeString(this.web_url);
            dest.writeString(this.title);
            dest.writeString(this.image_url);
            dest.writeString(this.content);
            dest.writeString(this.detail_id);
            dest.writeString(this.msg_type);
            dest.writeInt(this.scene);
        }

        public ExtrasBean() {
        }

        protected ExtrasBean(Parcel in) {
            this.web_url = in.readString();
            this.title = in.readString();
            this.image_url = in.readString();
            this.content = in.readString();
            this.detail_id = in.readString();
            this.msg_type = in.readString();
            this.scene = in.readInt();
        }

        /**
         * Android finds this static field by reflection when unparceling. It must stay public
         * static final and named CREATOR.
         */
        public static final Creator<ExtrasBean> CREATOR = new Creator<ExtrasBean>() {
            @Override
            public ExtrasBean createFromParcel(Parcel source) {
                return new ExtrasBean(source);
            }

            @Override
            public ExtrasBean[] newArray(int size) {
                return new ExtrasBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // writeParcelable records the class name before the contents and accepts null, which reads
        // back as null extras.
        dest.writeParcelable(this.extras, flags);
    }

    public MsgEvent() {
    }

    protected MsgEvent(Parcel in) {
        this.text = in.readString();
        // ExtrasBean's class loader lets readParcelable find the class from the name recorded by
        // writeParcelable.
        this.extras = in.readParcelable(ExtrasBean.class.getClassLoader());
    }

    public static final Creator<MsgEvent> CREATOR = new Creator<MsgEvent>() {
        @Override
        public MsgEvent createFromParcel(Parcel source) {
            return new MsgEvent(source);
        }

        @Override
        public MsgEvent[] newArray(int size) {
            return new MsgEvent[size];
        }
    };
}
