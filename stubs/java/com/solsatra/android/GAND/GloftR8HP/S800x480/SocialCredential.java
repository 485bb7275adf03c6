package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the online client: a credential, its type (such as "anonymous" or "facebook"), user
 * name and password or token. It reads as "type:name".
 */
public final class SocialCredential
{
    private String credentialType;
    private String username;
    private String password;

    public SocialCredential(String credentialType, String username, String password)
    {
        this.credentialType = credentialType;
        this.username = username;
        this.password = password;
    }

    public String getCredentialType()
    {
        return credentialType;
    }

    public void setCredentialType(String credentialType)
    {
        this.credentialType = credentialType;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String toString()
    {
        return credentialType + ":" + username;
    }
}
