/*
 * A flat record whose field names and int or string types match the columns of main_data_table in
 * StarSqlData, except that the table's groupname column appears here as group. The six int fields
 * match the table's six integer columns.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class NewInfoEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String group;
	public String group_id;
	public String id;
	public String img;
	public String star_id;
	public String channel;
	public String badge;
	public String is_follow;
	public String create_time;
	public String landing_param;
	public String name;
	public int style;
	public String intro;
	public int type;
	public String link_type;
	public String list_images;
	public int list_images_style;
	public String news_intro;
	public String news_source;
	public String info_badge;
	public String news_title;
	public String pub_time;
	public int count;
	public int is_first;
	public int is_read;
}
