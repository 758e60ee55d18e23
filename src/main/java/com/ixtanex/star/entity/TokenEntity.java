/*
 * Holds a token response: a message, the token string and a status code.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class TokenEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	public String message;
	public String token;
	public String statusCode;
	
}
