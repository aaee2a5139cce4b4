/*
 * Keeps the ongoing notification and the home screen widgets in step with the equalizer engine. As
 * an engine listener, it reloads all widget bitmaps and the notification on enable changes. Each
 * waveform is run through a 64-point FFT whose first three bins pick bar frames for each widget.
 * Widget pushes and bitmap recycling run in order on one single-thread executor. Intents carry an
 * ACTION_KEY extra that onStartCommand matches to show or hide the notification, toggle the
 * equalizer, refresh widgets, or exit; exit finishes all activities, releases the engine and ends
 * the process.
 */
package com.zenlelor.library;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.EqualizerEngine;
import com.zenlelor.library.equalizer.EqualizerListener;
import com.zenlelor.library.equalizer.Fft;
import com.zenlelor.library.math.Complex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import music.bass.booster.equalizer.R;

public class EqualizerService extends Service
  implements EqualizerListener
{
  private static boolean running = false;
  private Fft visualizerProcessor = new Fft();
  /**
   * Widget updates run in turn on one thread, so a bitmap recycled there is no longer in use.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * The engine state cached by the last refreshWidgets; onWaveform analyses a waveform only while
   * it is true.
   */
  private boolean enabled;
  /**
   * Set by the exit action so that onDestroy also releases the engine and ends the process.
   */
  private boolean exitRequested = false;
  /**
   * Frames are indexed by bar level: toBarLevel gives 0 to 3 with maximum 3 for these four frames,
   * and 0 to 4 with maximum 4 for the five 4x1 frames.
   */
  private int[] widget1x1Ids = { R.drawable.desktop_1and1_img01, R.drawable.desktop_1and1_img02, R.drawable.desktop_1and1_img03, R.drawable.desktop_1and1_img04 };
  private Bitmap[] widget1x1Frames;
  private int[] widget4x1Ids = { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05 };
  private Bitmap[] widget4x1Frames;
  private Bitmap toggleBitmap;
  private Bitmap iconBitmap;
  private Bitmap buttonBitmap;

  // Maps a spectrum value to a frame index; values above 60 keep the given maximum.
  private static int toBarLevel(Complex paramComplex, int paramInt)
  {
    if (paramComplex == null)
    {
      paramInt = 0;
    }
    else
    {
      // Worked cases: null gives 0, magnitude 15 gives 1, 35 gives 2, 50 gives 3, and 70 keeps the
      // maximum passed in, such as 4.
      int i = paramComplex.getMagnitude();
      if (i <= 60)
      {
        if (i > 40)
          paramInt = 3;
        else if (i > 20)
          paramInt = 2;
        else
          paramInt = 1;
      }
    }
    return paramInt;
  }

  public static PendingIntent activityIntent(Context context)
  {
    // CLEAR_TOP brings back an existing EquaizerActivity in the task.
    // FLAG_INCLUDE_STOPPED_PACKAGES is only added from API 12, where the flag exists.
    Intent intent = new Intent(context, EquaizerActivity.class);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    else
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    return PendingIntent.getActivity(context, 0, intent, 0);
  }

  public static PendingIntent serviceIntent(Context context, int requestCode, String action)
  {
    Intent intent = new Intent(context, EqualizerService.class);
    intent.putExtra("ACTION_KEY", action);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
      intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // Toggle and exit use different request codes because PendingIntents that differ only in
    // extras would otherwise match. FLAG_ONE_SHOT lets each one be used only once.
    return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
  }

  private Bitmap loadBitmap(Bitmap previous, int resId)
  {
    // Recycles the previous bitmap after the widget updates queued before, which still draw it.
    if (previous != null)
      this.executor.execute(previous::recycle);
    return BitmapFactory.decodeResource(getResources(), resId);
  }

  private void updateNotification()
  {
    // With notifications turned off, nothing is posted and the service is not moved to the
    // foreground.
    if (AppSettings.getInstance().isNotificationEnabled())
    {
      RemoteViews localRemoteViews = new RemoteViews(getPackageName(), R.layout.notify_layout);
      localRemoteViews.setOnClickPendingIntent(R.id.notify_toggle, serviceIntent(getApplicationContext(), 1, "ACTION_TOGGLE"));
      localRemoteViews.setOnClickPendingIntent(R.id.notify_exit, serviceIntent(getApplicationContext(), 2, "ACTION_EXIT_APPLICATION"));
      localRemoteViews.setImageViewResource(R.id.notify_toggle, EqualizerEngine.getInstance().isEnabled() ? R.drawable.toggle_on : R.drawable.toggle_off);
      Notification.Builder builder = new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon);
      builder.setContent(localRemoteViews).setContentIntent(activityIntent(getApplicationContext())).setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.app_name)).setOngoing(true).setOnlyAlertOnce(true).setPriority(Notification.PRIORITY_HIGH);
      // A fixed id means each call replaces the same ongoing notification instead of adding
      // another one.
      startForeground(4321, builder.build());
    }
  }

  public static void startWithAction(Context context, String action)
  {
    Intent intent = new Intent(context, EqualizerService.class);
    // A null action leaves the extra out, and onStartCommand then matches no action.
    if (action != null)
      intent.putExtra("ACTION_KEY", action);
    context.startService(intent);
  }

  private Bitmap[] loadBitmaps(Bitmap[] paramArrayOfBitmap, int[] paramArrayOfInt)
  {
    Bitmap[] arrayOfBitmap = paramArrayOfBitmap;
    // The array is reused when its length matches the id list and replaced otherwise. Each slot's
    // current bitmap, which is null in a new array, is handed to loadBitmap for recycling.
    if ((arrayOfBitmap == null) || (arrayOfBitmap.length != paramArrayOfInt.length))
      arrayOfBitmap = new Bitmap[paramArrayOfInt.length];
    for (int i = 0; ; i++)
    {
      if (i >= paramArrayOfInt.length)
        return arrayOfBitmap;
      arrayOfBitmap[i] = loadBitmap(arrayOfBitmap[i], paramArrayOfInt[i]);
    }
  }

  private void refreshWidgets()
  {
    // The state is cached first, because the bitmap choices below and later onWaveform calls
    // depend on it.
    this.enabled = EqualizerEngine.getInstance().isEnabled();
    this.widget1x1Frames = loadBitmaps(this.widget1x1Frames, this.widget1x1Ids);
    this.widget4x1Frames = loadBitmaps(this.widget4x1Frames, this.widget4x1Ids);
    this.toggleBitmap = loadBitmap(this.toggleBitmap, this.enabled ? R.drawable.toggle_on : R.drawable.toggle_off);
    this.iconBitmap = loadBitmap(this.iconBitmap, this.enabled ? R.drawable.desktop_4and1_icon : R.drawable.desktop_4and1_icon_off);
    this.buttonBitmap = loadBitmap(this.buttonBitmap, this.enabled ? R.drawable.desktop_4and1_button01 : R.drawable.desktop_4and1_button01_off);
    updateNotification();
    // Pushes the new images at once with an empty spectrum, so every bar shows frame 0 until a
    // waveform arrives.
    onWaveform(null, false);
  }

  @Override
  public final void onEnabledChanged(boolean enabled)
  {
    refreshWidgets();
  }

  @Override
  public final void onWaveform(byte[] waveform, boolean live)
  {
    int i = 0;
    Bitmap[] frames1x1 = new Bitmap[4];
    Bitmap[] frames1x1Simple = new Bitmap[3];
    Bitmap[] frames4x1 = new Bitmap[5];
    Complex[] spectrum = new Complex[64];
    // The FFT runs only when the effect is enabled and a waveform is present, and it reads the
    // first 64 bytes. Otherwise all 64 entries stay null and map to frame 0.
    if ((this.enabled) && (waveform != null))
    {
      for (int k = 0; k < 64; k++)
        spectrum[k] = new Complex(waveform[k]);
      this.visualizerProcessor.fft(spectrum, 64);
    }
    // Only the first three spectrum bins drive the three bar images of each widget.
    for (; i < 3; i++)
    {
      frames1x1[i] = this.widget1x1Frames[toBarLevel(spectrum[i], 3)];
      frames1x1Simple[i] = this.widget4x1Frames[toBarLevel(spectrum[i], 4)];
      frames4x1[i] = this.widget4x1Frames[toBarLevel(spectrum[i], 4)];
    }
    // The remaining slots hold the state images that refreshWidgets chose.
    frames1x1[3] = this.toggleBitmap;
    frames4x1[3] = this.iconBitmap;
    frames4x1[4] = this.buttonBitmap;
    // The arrays are created fresh on each call, so the queued task is their only user.
    this.executor.execute(new WidgetUpdateTask(this, frames1x1, frames1x1Simple, frames4x1));
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // The service is only started, never bound, so binding returns null.
    return null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Rebuilds the notification so that its layout follows the new configuration.
    updateNotification();
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    running = true;
    // Listening starts after refreshWidgets, so engine callbacks arrive only once the frame arrays
    // are loaded.
    refreshWidgets();
    EqualizerEngine.getInstance().addListener(this);
  }

  @Override
  public void onDestroy()
  {
    EqualizerEngine.getInstance().removeListener(this);
    // shutdown lets the queued widget and recycle tasks finish but accepts no new ones.
    this.executor.shutdown();
    running = false;
    stopForeground(true);
    super.onDestroy();
    // After an exit request, the service's own teardown runs first; then the engine is released
    // and System.exit ends the whole process.
    if (this.exitRequested)
    {
      EqualizerEngine.getInstance().release();
      System.exit(0);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Log.i("EqualizerService", "onStartCommand");
    if (intent != null)
    {
      String str = intent.getStringExtra("ACTION_KEY");
      Log.i("EqualizerService", "action:" + str);
      if ("ACTION_SHOW_NOTIFY".equals(str))
      {
        updateNotification();
      }
      else if ("ACTION_CLOSE_NOTIFY".equals(str))
      {
        stopForeground(true);
      }
      else if ("ACTION_TOGGLE".equals(str))
      {
        // The toggle flips the enabled value stored in AppSettings, not the cached field, and
        // passes it to the engine.
        boolean bool = !AppSettings.getInstance().isEqualizerEnabled();
        EqualizerEngine.getInstance().setEnabled(bool, true);
      }
      else if ("ACTION_EXIT_APPLICATION".equals(str))
      {
        // The flag is set before stopSelf so that onDestroy sees it.
        this.exitRequested = true;
        ((App)getApplication()).finishActivities();
        stopSelf();
      }
      else if ("ACTION_WIDGET".equals(str))
      {
        onWaveform(null, false);
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
