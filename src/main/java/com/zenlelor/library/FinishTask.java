/*
 * Finishes the given activity when run; onBackPressed hands it to the exit ad.
 */
package com.zenlelor.library;

final class FinishTask
  implements Runnable
{
  final EquaizerActivity activity;

  FinishTask(EquaizerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.finish();
  }
}
