package com.zenlelor.library;

final class VolumeUpdateTask
  implements Runnable
{
  final EquaizerActivity activity;

  VolumeUpdateTask(EquaizerActivity paramEquaizerActivity)
  {
    this.activity = paramEquaizerActivity;
  }

  @Override
  public final void run()
  {
    this.activity.setVolume(this.activity.equalizer.getVolume());
  }
}
