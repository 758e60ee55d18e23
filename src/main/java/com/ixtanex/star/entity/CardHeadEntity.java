/*
 * Pairs header fields and an int localPosFlag with a list of CardBodyEntity entries in data.
 * Unlike those entries, this class is not Serializable.
 */
package com.ixtanex.star.entity;

import java.util.List;

public class CardHeadEntity{
	public String group_id;
	public int localPosFlag;
	public int style;
	public int type;
	public String img;
	public String name;
	public String star_id;
	public String channel;
	public String badge;
	public String is_follow;
	public String create_time;
	public String group;
	public String intro;
	public List<CardBodyEntity> data;
}
