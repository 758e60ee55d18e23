/*
 * Holds the result of a registration call: a message, a user id and a status code.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class RegisterBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public String message;
	public String userid;
	public String statusCode;
	
}
