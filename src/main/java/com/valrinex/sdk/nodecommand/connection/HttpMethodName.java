package com.valrinex.sdk.nodecommand.connection;

/**
 * Enumeration of HTTP methods.
 */
public enum HttpMethodName {
	/**
	 * Constant names match the HTTP method tokens exactly, in upper case.
	 */
	GET, 
	POST, 
	PUT,
	DELETE, 
	HEAD, 
	PATCH
}
