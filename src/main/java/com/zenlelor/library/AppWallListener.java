package com.zenlelor.library;

import com.ijoysoft.appwall.AppWallCallback;
import com.ijoysoft.appwall.AppWallView;

final class AppWallListener
  implements AppWallCallback
{
  final EquaizerActivity activity;
  private final AppWallView wallView;

  AppWallListener(EquaizerActivity paramEquaizerActivity, AppWallView paramAppWallView)
  {
    this.activity = paramEquaizerActivity;
    this.wallView = paramAppWallView;
  }

  /**
   * Ignored when there is no wall view; otherwise refreshes it with the changed entry.
   */
  @Override
  public final void onChanged(String paramString)
  {
    if (this.wallView != null)
      this.wallView.refresh(paramString);
  }
}
