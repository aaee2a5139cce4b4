// Stand-in for the app wall's (ads) change receiver, which no registry serves: with no wall
// entries to change, it never calls back.
package com.ijoysoft.appwall;

import android.content.Context;

public class AppWallReceiver
{
  public AppWallReceiver(AppWallCallback callback)
  {
  }

  public void register(Context context)
  {
  }

  public void unregister(Context context)
  {
  }
}
