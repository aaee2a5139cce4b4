/*
 * Starts the app-wide singletons once per process and keeps a list of live activities. onCreate
 * installs the crash handler, then sets up settings, sound and the equalizer engine. Next it
 * starts EqualizerService with no action, and finally sets up the app wall and ads. Activities add
 * and remove themselves from the list, and finishActivities asks each listed activity to finish.
 */
package com.zenlelor.library;

import android.app.Activity;
import android.app.Application;

import com.zenlelor.library.crash.CrashHandler;
import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.EqualizerEngine;
import com.zenlelor.library.equalizer.SoundPlayer;
import com.ijoysoft.ads.AdConfig;
import com.ijoysoft.ads.AdManager;
import com.ijoysoft.appwall.AppWallConfig;
import com.ijoysoft.appwall.AppWallManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class App extends Application
{
  /**
   * EquaizerActivity adds itself in onCreate and removes itself in onDestroy. The service reads
   * this list through finishActivities when it handles its exit action.
   */
  public List<Activity> activities;

  public App()
  {
    this.activities = new ArrayList<>();
  }

  public final void finishActivities()
  {
    Iterator<Activity> iterator = this.activities.iterator();
    while (iterator.hasNext())
    {
      iterator.next().finish();
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    CrashHandler.getInstance().install();
    AppSettings.getInstance().init(getApplicationContext());
    SoundPlayer.getInstance().init(getApplicationContext());
    EqualizerEngine.getInstance().init(getApplicationContext());
    // A null action starts the service without the ACTION_KEY extra, so onStartCommand matches
    // none of its actions and only the service's own creation work runs.
    EqualizerService.startWithAction(this, null);
    AppWallConfig config = new AppWallConfig().enableDefaults().enableCache();
    AppWallManager.getInstance().init(getApplicationContext(), config);
    AdManager.getInstance().init(getApplicationContext(), new AdConfig().enableBanner().enableInterstitial().enableExitDialog().enableSplash().enableNative().enableFullScreen().enableIcon().enableRate().enableGift());
  }
}
