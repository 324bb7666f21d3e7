/*
 * Rund REST resource paths. RundImpl appends slash-separated segments to each constant's path.
 */
package com.valrinex.sdk.nodecommand.services.rund;

public enum RundResource
{
	SERVICES("/rund/services");

	private String mUrlPath;

	private RundResource(String pUrlPath)
	{
		mUrlPath = pUrlPath;
	}

	public String urlPath()
	{
		return mUrlPath;
	}
}
