/*
 * Holds the reply of the message-count request: three categories, each with a count that
 * MessageCenterActivityUi shows as a badge and a first message whose create_time and content feed
 * the card preview.
 */
package com.elnoro.guanjia.module.message_center.model.entity;

public class MessageCountResponse {

    /**
     * Each of the three category objects, and the first entry inside it, is read without null
     * checks in MessageCenterActivityUi.setCount, so the reply must carry all of them.
     */
    public ActivityBean activity;
    public NoticeBean  notice;
    public PersonalBean personal;

    public static class ActivityBean {

        public int            count;
        public FirstBeanXX first;

        /**
         * Has the same fields as MessageResponse; here the activity start and end times are long,
         * while the notice and personal entries declare them as int.
         */
        public static class FirstBeanXX {

            public long activity_end_time;
            public long activity_start_time;
            public String content;
            public long   create_time;
            public int     detail_id;
            public int     id;
            public String image_url;
            public int    is_read;
            public String msg_type;
            public int    scene;
            public String title;
            public String to_user_id;
            public long update_time;
            public String web_url;
        }
    }

    /**
     * Feeds the announcement card of the message center.
     */
    public static class NoticeBean {

        public int            count;
        public FirstBeanX first;

        public static class FirstBeanX {

            public int activity_end_time;
            public int activity_start_time;
            public String content;
            public long create_time;
            public int  detail_id;
            public int     id;
            public String image_url;
            public int    is_read;
            public String msg_type;
            public int    scene;
            public String title;
            public String to_user_id;
            public long update_time;
            public String web_url;
        }
    }

    /**
     * Feeds the system-message card of the message center.
     */
    public static class PersonalBean {

        public int            count;
        public FirstBean first;

        public static class FirstBean {

            public int activity_end_time;
            public int activity_start_time;
            public String content;
            public long create_time;
            public int  detail_id;
            public int     id;
            public String image_url;
            public int    is_read;
            public String msg_type;
            public int    scene;
            public String title;
            public String to_user_id;
            public long update_time;
            public String web_url;
        }
    }
}
