// Replacement for the analytics SDK's session, whose server can't be had: it keeps each event
// in memory and logs it through AgentLog instead of sending it.
package com.talmetec.agent;

import analytics.log.AgentLog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsSession
{
  private final List events = new ArrayList();

  private void keep(String event)
  {
    this.events.add(event);
    AgentLog.log(event);
  }

  public void onEvent(Context context, String event)
  {
    keep("event " + event);
  }

  public void onEventWithParams(Context context, String event, Map params)
  {
    keep("event " + event + " " + params);
  }

  public void onPause(Context context)
  {
    keep("pause");
  }

  public void onResume(Context context)
  {
    keep("resume");
  }
}
