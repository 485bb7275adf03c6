package com.solsatra.android.GAND.GloftR8HP.S800x480;

/**
 * Stand-in for the store SDK's purchase service. Billing answers unpaid here: the pending purchase
 * is not ready unless a test's own call to markPaid() pays it. The service is there while the network
 * is (Connectivity).
 */
public final class PurchaseService
{
    private static final PurchaseService instance = new PurchaseService();
    private boolean paid;

    public static PurchaseService getInstance()
    {
        return instance;
    }

    public boolean isAvailable()
    {
        return Connectivity.isAvailable();
    }

    /** Whether the pending purchase is paid and may be handed over. */
    public boolean isReady()
    {
        return paid;
    }

    /** For tests only: the pending purchase is paid. */
    public void markPaid()
    {
        paid = true;
    }
}
