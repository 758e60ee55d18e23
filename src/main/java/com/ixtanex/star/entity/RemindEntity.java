/*
 * Holds a list of reminder entries, each RemindInfo describing one reply or @ mention together
 * with the post, community and users it involves. The Data wrapper adds an int count and a message
 * to that list, and statusCode sits beside it. All RemindInfo values are strings, type and
 * alert_status included, so checking them against codes such as 2 or 1 means comparing strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 提醒信息entity
 * 
 */
public class RemindEntity implements Serializable{

    /**
     * 提醒信息 实体类
     */
    private static final long serialVersionUID = 1L;
    /**
     * RemindInfo is static, so instances can be built without a RemindEntity, unlike Data.
     */
    public static class RemindInfo{
        public String id;//表id
        public String reminder_id;//@和被回复的用户发帖id
        public String reminder_nickname;//@和被回复的用户发帖昵称
        public String reminder_portrait;//@和被回复的用户发帖头像
        public String forum_id;//星吧id
        public String post_id;//帖子ID
        public String reply_id;//回复id
        public String type;//  2 回复回帖 ；4 @回帖 ；5 @回复		 
        public String reply_author_id;// 回复者id
        public String nick_name;//回复者昵称
        public String portrait;//回复者头像
        public String update_time;//更新时间
        public String forum_name;//帖子所属社区
        public String picture;//图片
        public String r_author_id;
        public String alert_status;//查看状态 1未读，2已读
        public String post_author_id;//帖子作者id
        public String post_author_nickname;//帖子作者昵称
        public String reply_content_at;//@或回复内容
        public String star_name;//@明星姓名
        public String comment_id;
        public String r_nickname;//包括回复者昵称，也可指@或被回复的用户发帖昵称，注意区别
        public String r_portrait;//18270
        public String r_content;
        public String reply_content;//回复、评论的内容
        public String msg_count;
        public String post_content;

    }

    public class Data{
        public int count;
        public String message;
        public List<RemindInfo> data;
    }
    public String statusCode;
    public Data response;
}
