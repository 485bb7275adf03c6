/*
 * Holds a result's key, label and URL; only the label and URL are readable.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class ResultInfo
{

	String key;
	String label;
	String url;

	public final String getLabel()
	{
		return label;
	}

	public final String getUrl()
	{
		return url;
	}
}
