/*
 * Kinds of rund service that create configures, each with a short prefix from getArnPrefix.
 */
package com.valrinex.sdk.nodecommand.services.rund;

public enum ServiceType
{
	WATCHD("wd"),
	WATCHFOLDERD("wfd");


	private final String mPrefix;

	private ServiceType(String pPrefix)
	{
		mPrefix = pPrefix;
	}

	public String getArnPrefix()
	{
		return mPrefix;
	}
}
