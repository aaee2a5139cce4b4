// Stand-in for the ad SDK, which no registry serves: it shows no ads. With no exit ad to show,
// showExitAd runs the task it is handed at once, so Back still closes the screen.
package com.ijoysoft.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class AdManager
{
  private static final AdManager instance = new AdManager();

  public static AdManager getInstance()
  {
    return instance;
  }

  public void init(Context context, AdConfig config)
  {
  }

  public void onActivityCreate(Activity activity)
  {
  }

  public void onActivityDestroy()
  {
  }

  public void loadBanner(Activity activity, ViewGroup container)
  {
  }

  public void showExitAd(Activity activity, Runnable onClosed)
  {
    onClosed.run();
  }
}
