/*
 * Carries a status code, a user id and a message as public string fields.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class BindPhoneNumBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public String userid;
	public String message;
}
