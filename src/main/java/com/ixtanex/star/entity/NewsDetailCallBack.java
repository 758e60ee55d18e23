/*
 * Holds a type, comment id, cursor, star id and size as strings, plus two int positions and a
 * callback type.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class NewsDetailCallBack implements Serializable{
	private static final long serialVersionUID = 1L;
	public String type;
	public String commentId;
	public String cursor;
	public String starId;
	public String size;
	public int pos;
	public int totalpPos;
	public String callBackType;
}
