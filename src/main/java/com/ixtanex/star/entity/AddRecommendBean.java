/*
 * Holds a status code and a message as public strings and supports Java serialization.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class AddRecommendBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public String message;
}
