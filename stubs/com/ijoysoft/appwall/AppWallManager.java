// Stand-in for the app wall (ads), which no registry serves: it loads nothing.
package com.ijoysoft.appwall;

import android.content.Context;

public class AppWallManager
{
  private static final AppWallManager instance = new AppWallManager();

  public static AppWallManager getInstance()
  {
    return instance;
  }

  public void init(Context context, AppWallConfig config)
  {
  }
}
