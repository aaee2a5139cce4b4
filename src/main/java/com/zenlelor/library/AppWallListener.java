/*
 * Passes each app wall change entry to the view it was built with, and skips the refresh when that
 * view is null.
 */
package com.zenlelor.library;

import com.ijoysoft.appwall.AppWallCallback;
import com.ijoysoft.appwall.AppWallView;

final class AppWallListener
  implements AppWallCallback
{
  final EquaizerActivity activity;
  private final AppWallView wallView;

  AppWallListener(EquaizerActivity activity, AppWallView wallView)
  {
    this.activity = activity;
    this.wallView = wallView;
  }

  @Override
  public final void onChanged(String entry)
  {
    if (this.wallView != null)
      this.wallView.refresh(entry);
  }
}
