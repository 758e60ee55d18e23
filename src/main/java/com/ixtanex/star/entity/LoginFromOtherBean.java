/*
 * Holds a status code and a user id as public strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class LoginFromOtherBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public String userid;
}
