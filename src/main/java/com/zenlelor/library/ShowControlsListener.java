package com.zenlelor.library;

import android.view.View;

/**
 * Tapping the visualizer shows the indicators or hides them if already visible.
 */
final class ShowControlsListener
  implements View.OnClickListener
{
  final EquaizerActivity activity;

  ShowControlsListener(EquaizerActivity paramEquaizerActivity)
  {
    this.activity = paramEquaizerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.showControls();
  }
}
