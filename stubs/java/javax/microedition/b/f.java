package javax.microedition.b;

/**
 * Stand-in for the maker's wrapper: its MIDlet base. The wrapper's Android activity makes the game's
 * MIDlet and calls its start hook {@link #ef()}; here the launcher in stubs/launcher does that. A
 * MIDlet that ends calls {@link #notifyDestroyed()}, after which the launcher steps no frame.
 */
public abstract class f
{
    /** Where the host keeps the app's files; the host sets it before it calls ef(). */
    private java.io.File filesDir;

    /** The start hook that the wrapper calls once the activity is up. */
    public abstract void ef();

    /** Whether the MIDlet has ended (notifyDestroyed). */
    private boolean destroyed;

    /** The MIDlet tells the wrapper that it has ended: the activity finishes, no frame runs any more. */
    public final void notifyDestroyed()
    {
        destroyed = true;
    }

    public final boolean isDestroyed()
    {
        return destroyed;
    }

    public java.io.File getFilesDir()
    {
        return filesDir;
    }

    public void setFilesDir(java.io.File dir)
    {
        filesDir = dir;
    }
}
