/*
 * Holds one card entry as public fields: group, ids, link and landing data, an image list with an
 * int style, news title, intro and source, a badge, a publish time and an int count.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class CardBodyEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String group;
	public String id;
	public String card_id;
	public String landing_param;
	public String link_type;
	public String list_images;
	public int list_images_style;
	public String news_intro;
	public String news_source;
	public String news_title;
	public String info_badge;
	public String pub_time;
	public int count;
}
