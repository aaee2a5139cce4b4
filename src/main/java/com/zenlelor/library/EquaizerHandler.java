/*
 * Runs the activity's timed UI work on the thread that created it: a self-rescheduling playback
 * refresh and the delayed hiding of the visualizer indicators.
 */
package com.zenlelor.library;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// Message 0 refreshes the playback state every second; any other message hides the visualizer indicators.
final class EquaizerHandler extends Handler
{
  final EquaizerActivity activity;

  EquaizerHandler(EquaizerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 0)
    {
      boolean musicActive = this.activity.equalizer.isMusicActive();
      // The play button shows only when no music is active, and the visualizer runs only while
      // music is active.
      this.activity.playAudioButton.setVisibility(!musicActive ? View.VISIBLE : View.GONE);
      float volume = this.activity.equalizer.getVolume();
      this.activity.visualizer.setVisualizerEnabled(musicActive);
      this.activity.setVolume(volume);
      // Re-sending itself keeps the refresh going until onStop removes message 0.
      this.activity.handler.sendEmptyMessageDelayed(0, 1000L);
    }
    else
    {
      this.activity.leftIndicator.setVisibility(View.GONE);
      this.activity.rightIndicator.setVisibility(View.GONE);
    }
  }
}
