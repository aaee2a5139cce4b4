package com.zenlelor.library;

final class FinishTask
  implements Runnable
{
  final EquaizerActivity activity;

  FinishTask(EquaizerActivity paramEquaizerActivity)
  {
    this.activity = paramEquaizerActivity;
  }

  @Override
  public final void run()
  {
    this.activity.finish();
  }
}
