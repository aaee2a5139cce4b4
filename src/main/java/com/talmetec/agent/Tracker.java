/*
 * Forwards analytics events and pause or resume calls to one shared AnalyticsSession through
 * static methods. Event maps and resume contexts are checked for null first; a null value is
 * logged and not forwarded.
 */
package com.talmetec.agent;

import analytics.log.AgentLog;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Tracker
{

    /**
     * One session is created when the class loads and is shared by every static call.
     */
    private static final AnalyticsSession delegate = new AnalyticsSession();

    public Tracker()
    {
    }

    public static void logEvent(Context context, String event)
    {
        delegate.onEvent(context, event);
    }

    public static void logEventWithParams(Context context, String event, Map map)
    {
        // A null map is only logged. Otherwise the session gets a new HashMap holding the same
        // entries, so later changes to the caller's map do not reach it.
        if(map == null)
            AgentLog.log("input map is null");
        else
            delegate.onEventWithParams(context, event, new HashMap(map));
    }

    public static void pause(Context context)
    {
        delegate.onPause(context);
    }

    public static void resume(Context context)
    {
        // Only resume checks for a null context; pause passes its context straight through.
        if(context == null)
        {
            AgentLog.log("unexpected null context in onResume");
            return;
        } else
        {
            delegate.onResume(context);
            return;
        }
    }
}
