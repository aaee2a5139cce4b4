/*
 * Builds the 4x1 widget from the shared bars plus two more frames: an icon that opens the main
 * screen and a button that sends the toggle action to the service.
 */
package com.zenlelor.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.zenlelor.library.EqualizerService;

import music.bass.booster.equalizer.R;

/**
 * Three bars, the icon, which opens the main screen, and the button, which turns the equalizer on
 * and off.
 */
public class Widget4x1 extends Widget1x1Simple {

    public static void update(Context context, Bitmap[] frames) {
        RemoteViews views = barViews(context, R.layout.widget_4x1, frames);
        // frames needs at least five entries: index 3 for the icon and 4 for the button.
        views.setImageViewBitmap(R.id.widget_icon, frames[3]);
        views.setImageViewBitmap(R.id.widget_button, frames[4]);
        views.setOnClickPendingIntent(R.id.widget_icon, EqualizerService.activityIntent(context));
        // Uses the same request code and action as Widget1x1's toggle.
        views.setOnClickPendingIntent(R.id.widget_button, EqualizerService.serviceIntent(context, 1, "ACTION_TOGGLE"));
        show(context, Widget4x1.class, views);
    }
}
