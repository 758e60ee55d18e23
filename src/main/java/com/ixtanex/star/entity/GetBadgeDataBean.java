/*
 * Pairs a status code with one BadgeDataInfo from the database package, stored in the field named
 * list.
 */
package com.ixtanex.star.entity;

import com.ixtanex.star.database.BadgeDataInfo;

import java.io.Serializable;

public class GetBadgeDataBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public BadgeDataInfo list;
}
