/*
 * Exception for rund API failures. RundImpl wraps each NodeApiException in one, and its
 * status-code prefix is empty because rund defines no codes of its own.
 */
package com.valrinex.sdk.nodecommand.services.rund;

import com.valrinex.sdk.nodecommand.exception.NodeApiException;

public class RundException extends NodeApiException
{
	public RundException(String pMessage)
	{
		super(pMessage);
	}

	public RundException(String pMessage, NodeApiException pException)
	{
		super(pMessage, pException);
	}

	public RundException(String pMessage, Throwable pCause)
	{
		super(pMessage, pCause);
	}

	@Override
	protected String getStatusCodePrefix()
	{
		// currently no rund-specific status codes
		return "";
	}

}
