// Replacement for the analytics SDK's log, which no registry serves: hands on to android.util.Log.
package analytics.log;

import android.util.Log;

public final class AgentLog
{
  public static final String TAG = "AgentLog";

  public static void log(String message)
  {
    Log.i(TAG, message);
  }
}
