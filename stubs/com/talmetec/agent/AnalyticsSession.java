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

  private void keep(String paramString)
  {
    this.events.add(paramString);
    AgentLog.log(paramString);
  }

  public void onEvent(Context paramContext, String paramString)
  {
    keep("event " + paramString);
  }

  public void onEventWithParams(Context paramContext, String paramString, Map paramMap)
  {
    keep("event " + paramString + " " + paramMap);
  }

  public void onPause(Context paramContext)
  {
    keep("pause");
  }

  public void onResume(Context paramContext)
  {
    keep("resume");
  }
}
