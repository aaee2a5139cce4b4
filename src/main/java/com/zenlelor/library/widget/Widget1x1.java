/*
 * Builds the 1x1 widget from frames rendered elsewhere: the three shared bars plus a toggle image,
 * whose tap sends the toggle action to the service.
 */
package com.zenlelor.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.zenlelor.library.EqualizerService;

import music.bass.booster.equalizer.R;

/**
 * Three bars and the toggle, which turns the equalizer on and off.
 */
public class Widget1x1 extends Widget1x1Simple {

    public static void update(Context context, Bitmap[] frames) {
        RemoteViews views = barViews(context, R.layout.widget_1x1, frames);
        // frames needs at least four entries; index 3 is the toggle's image.
        views.setImageViewBitmap(R.id.widget_toggle, frames[3]);
        views.setOnClickPendingIntent(R.id.widget_toggle, EqualizerService.serviceIntent(context, 1, "ACTION_TOGGLE"));
        show(context, Widget1x1.class, views);
    }
}
