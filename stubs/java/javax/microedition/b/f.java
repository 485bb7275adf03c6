package javax.microedition.b;

/**
 * Stand-in for the maker's wrapper: its MIDlet base. The wrapper's Android activity makes the game's
 * MIDlet and calls its start hook {@link #ef()}; here the launcher in stubs/launcher does that.
 */
public abstract class f
{
    /** The start hook that the wrapper calls once the activity is up. */
    public abstract void ef();
}
