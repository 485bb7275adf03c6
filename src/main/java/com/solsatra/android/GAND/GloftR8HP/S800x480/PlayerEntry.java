/*
 * Pairs a profile with a record and builds the record's display name once, on first request, by
 * normalizing and then filtering it through Platform; later calls return the cached string.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class PlayerEntry
{
	ProfileData profile;
	ItemData record;
	String cachedName;

	public PlayerEntry(ProfileData profile, ItemData record)
	{
		this.profile = profile;
		this.record = record;
	}

	public final boolean isRecordActive()
	{
		return record.active;
	}

	public final ProfileData getProfile()
	{
		return profile;
	}

	public final ItemData getRecord()
	{
		return record;
	}

	public final String getDisplayName()
	{
		// With no record there is no name, and nothing is cached.
		if (record == null)
			return null;
		if (cachedName == null)
		{
			cachedName = record.getName();
			cachedName = Platform.normalizeText(cachedName);
			cachedName = Platform.filterText(cachedName);
		}
		return cachedName;
	}
}
