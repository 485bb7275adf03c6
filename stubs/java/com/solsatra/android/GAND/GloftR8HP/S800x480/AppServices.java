package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the maker's SDK: the app's online services. They are connected while the network is
 * (Connectivity); the match and the mode that the game hands them are kept. No store market is
 * reached from here, so market stays null.
 */
public final class AppServices
{
    private static final AppServices instance = new AppServices();

    /** The store market with its server clock; null while none is reached. */
    public Market market;
    private Object match;
    private int mode;

    public static AppServices getInstance()
    {
        return instance;
    }

    public boolean isConnected()
    {
        return Connectivity.isAvailable();
    }

    /** Hands the services the match to play. */
    public void setMatch(Object match)
    {
        this.match = match;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /** A store market: its server's clock. */
    public static final class Market
    {
        public final ServerClock serverClock = new ServerClock();
    }

    /** The market server's time, in ms since the epoch; with no server here, the device's. */
    public static final class ServerClock
    {
        public long getTime()
        {
            return System.currentTimeMillis();
        }
    }
}
