/*
 * Base for the app's home-screen widgets, which draw nothing themselves. Each static update takes
 * bitmaps from its caller, puts them on RemoteViews and pushes those to every placed widget of its
 * provider. onUpdate only asks the service for fresh frames through ACTION_WIDGET.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.zenlelor.library.EqualizerService;

import music.bass.booster.equalizer.R;

/**
 * Three bars; a tap opens the main screen. The other widgets build on its bars.
 */
public class Widget1x1Simple extends AppWidgetProvider {

    public static void update(Context context, Bitmap[] frames) {
        RemoteViews views = barViews(context, R.layout.widget_1x1_simple, frames);
        // A tap anywhere on the widget opens the main screen.
        views.setOnClickPendingIntent(R.id.widget_root, EqualizerService.activityIntent(context));
        show(context, Widget1x1Simple.class, views);
    }

    /**
     * The layout with frames 0 to 2 on its three bars.
     */
    static RemoteViews barViews(Context context, int layout, Bitmap[] frames) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        // frames must hold at least three bitmaps; indexes 0 to 2 go to the bars in order.
        views.setImageViewBitmap(R.id.widget_bar1, frames[0]);
        views.setImageViewBitmap(R.id.widget_bar2, frames[1]);
        views.setImageViewBitmap(R.id.widget_bar3, frames[2]);
        return views;
    }

    /**
     * Puts the views on every placed widget of the provider.
     */
    static void show(Context context, Class provider, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
        // When no widget of this provider is placed, nothing is sent.
        if (ids.length > 0) {
            manager.updateAppWidget(ids, views);
        }
    }

    /**
     * A placed or updated widget asks the service for its frames.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        // The ids are ignored, since every update pushes to all placed widgets anyway.
        EqualizerService.startWithAction(context, "ACTION_WIDGET");
    }
}
