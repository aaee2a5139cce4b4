/*
 * Pushes one set of frame bitmaps to the three widget types. EqualizerService.onWaveform builds
 * each task, and the service's single-thread executor runs it. Each array goes to its own widget
 * class together with the service's application context.
 */
package com.zenlelor.library;

import android.graphics.Bitmap;

import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget1x1Simple;
import com.zenlelor.library.widget.Widget4x1;

final class WidgetUpdateTask
  implements Runnable
{
  final EqualizerService service;
  private final Bitmap[] bitmaps1x1;
  private final Bitmap[] bitmaps1x1Simple;
  private final Bitmap[] bitmaps4x1;

  WidgetUpdateTask(EqualizerService service, Bitmap[] bitmaps1x1, Bitmap[] bitmaps1x1Simple, Bitmap[] bitmaps4x1)
  {
    this.service = service;
    this.bitmaps1x1 = bitmaps1x1;
    this.bitmaps1x1Simple = bitmaps1x1Simple;
    this.bitmaps4x1 = bitmaps4x1;
  }

  @Override
  public final void run()
  {
    Widget1x1.update(this.service.getApplicationContext(), this.bitmaps1x1);
    Widget1x1Simple.update(this.service.getApplicationContext(), this.bitmaps1x1Simple);
    Widget4x1.update(this.service.getApplicationContext(), this.bitmaps4x1);
  }
}
