/*
 * Calls showControls on each tap of the visualizer, which shows the indicators or hides them if
 * they are visible.
 */
package com.zenlelor.library;

import android.view.View;

final class ShowControlsListener
  implements View.OnClickListener
{
  final EquaizerActivity activity;

  ShowControlsListener(EquaizerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.showControls();
  }
}
