/*
 * Numbers the request states 1 to 8, from idle through sending and waiting to the end states
 * success, failure, timeout, cancel and close.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public final class RequestStateIds
{

	public final static int stateIdle = 1;
	public final static int stateSending = 2;
	public final static int stateWaiting = 3;
	public final static int stateSuccess = 4;
	public final static int stateFailed = 5;
	public final static int stateTimeout = 6;
	public final static int stateCancelled = 7;
	public final static int stateClosed = 8;

	private static final int[] allStates = { stateIdle, stateSending, stateWaiting, stateSuccess, stateFailed, stateTimeout, stateCancelled, stateClosed };

	public final static int[] getAllStates()
	{
		// Returns a clone, so changes made by the caller never reach the shared array.
		return (int[]) allStates.clone();
	}

	protected RequestStateIds()
	{
	}
}
