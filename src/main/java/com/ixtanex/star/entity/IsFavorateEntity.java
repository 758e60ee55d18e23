/*
 * Pairs a status code with a boolean response field.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class IsFavorateEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public boolean response;
}
