package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * A user's profile on the social service: the credential ("type:name") that names the user, which
 * is its id, and the name that it shows.
 */
public final class ProfileData
{
    private final String credential;
    private final String name;

    public ProfileData(String credential, String name)
    {
        this.credential = credential;
        this.name = name;
    }

    public final String getCredential()
    {
        return credential;
    }

    public final String getUserId()
    {
        return credential;
    }

    public final String getId()
    {
        return credential;
    }

    public final String getAccountId()
    {
        return credential;
    }

    public final String getIdentity()
    {
        return credential;
    }

    public final String getName()
    {
        return name;
    }
}
