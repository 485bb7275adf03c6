package com.solsatra.online.social;

/**
 * Stand-in for the maker's online SDK: what hears the answer of a request that a service sent. The
 * status is 0 when there is no connection, else an HTTP status; the body is null without one.
 */
public interface ResponseListener
{
    void onResponse(String tag, int status, String body);
}
