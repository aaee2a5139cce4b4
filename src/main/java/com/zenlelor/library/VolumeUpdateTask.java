/*
 * Copies the controller's current volume into the activity's volume bar; it is posted after volume
 * key presses.
 */
package com.zenlelor.library;

final class VolumeUpdateTask
  implements Runnable
{
  final EquaizerActivity activity;

  VolumeUpdateTask(EquaizerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.setVolume(this.activity.equalizer.getVolume());
  }
}
