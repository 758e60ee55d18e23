/*
 * Holds a title, a total kept as text and a list of HotDetailEntity records. Each record has an
 * int id, an image, a name and an int isTake.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class HotRecommedEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<HotDetailEntity> stars;
	public String total;
	public String title;
	public class HotDetailEntity{
		public int id;
		public String img;
		public String name;
		public int isTake;
	}
}
