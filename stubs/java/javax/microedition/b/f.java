package javax.microedition.b;

/**
 * Stand-in for the maker's wrapper: its MIDlet base. The wrapper's Android activity makes the game's
 * MIDlet and calls its start hook {@link #ef()}; here the launcher in stubs/launcher does that.
 */
public abstract class f
{
    /** Where the host keeps the app's files; the host sets it before it calls ef(). */
    private java.io.File filesDir;

    /** The start hook that the wrapper calls once the activity is up. */
    public abstract void ef();

    public java.io.File getFilesDir()
    {
        return filesDir;
    }

    public void setFilesDir(java.io.File dir)
    {
        filesDir = dir;
    }
}
