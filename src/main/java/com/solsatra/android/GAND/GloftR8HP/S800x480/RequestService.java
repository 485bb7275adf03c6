/*
 * Contract for sending a tagged request whose result reaches a ResultCallback, with pause, cancel
 * and elapsed-time control.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

public interface RequestService
{

	public RequestHandle request(RequestParams params, RequestContext context, String tag, ResultCallback callback);

	public void setPaused(boolean paused);

	public void cancel();

	public long getElapsed();
}
