/*
 * Checks the background service that carries the equalizer's on/off state into its foreground
 * notification, the home-screen widgets and the open screen, and that ends the app on request.
 * Actions arrive as start intents with an ACTION_KEY extra, delivered by the base class's send.
 * Widget images are drawn on the service's update executor, so every image check first waits on
 * that executor. One test swaps in its own executor to hold an update back while a toggle runs.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.ImageView;

import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.EqualizerEngine;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget1x1Simple;
import com.zenlelor.library.widget.Widget4x1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import music.bass.booster.equalizer.R;

public class EqualizerServiceTest extends EqualizerTestBase {
    /**
     * Follows the ImageView's drawable to its bitmap and asks Robolectric which drawable resource
     * created it. A drawable that is not a BitmapDrawable fails with ClassCastException.
     */
    private static int shownResource(View widget, int id) {
        return shadowOf(((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** Widget updates run in turn on the service's thread: waits for those queued, then reads the image. */
    private static void awaitImage(EqualizerService service, View widget, int id, int resource) throws Exception {
        // An empty task ends only after every task queued before it, because the updates run one
        // at a time. get throws TimeoutException after five seconds rather than hanging the test.
        updatesOf(service).submit(() -> { }).get(5, TimeUnit.SECONDS);
        // The resource's entry name labels a failure.
        assertEquals(widget.getResources().getResourceEntryName(resource), resource, shownResource(widget, id));
    }

    private static int notifyToggleImage(Notification notification) {
        // Inflates the notification's RemoteViews against the app with no parent, so the toggle
        // image can be read as a real view.
        View shown = notification.contentView.apply(org.robolectric.RuntimeEnvironment.getApplication(), null);
        return shadowOf(((ImageView) shown.findViewById(R.id.notify_toggle)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRunningServiceShowsTheNotificationWhileTheSettingIsOn() {
        // Creating the service is enough to get the notification; no start command is sent.
        Notification notification = shadowOf(startService().get()).getLastForegroundNotification();

        assertEquals(R.layout.notify_layout, notification.contentView.getLayoutId());
        assertEquals(R.drawable.toggle_on, notifyToggleImage(notification));
        assertEquals(EquaizerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Ends the first service before a second one is created under the changed setting.
        closeEverything();
        AppSettings.getInstance().setNotificationEnabled(false);
        // With the setting off, a newly created service shows no foreground notification.
        assertNull(shadowOf(startService().get()).getLastForegroundNotification());
    }

    @Test
    public void toggleTurnsTheEqualizerOffAndOnAndEverythingFollows() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        View widget = widgets.getViewFor(widgets.createWidget(Widget1x1.class, R.layout.widget_1x1));
        EquaizerActivity screen = openScreen();
        ServiceController<EqualizerService> service = startService();

        // Each toggle must reach the engine, its Equalizer, the open screen's toggler, the
        // notification and the widget. The widget check waits on the executor, because its image
        // is drawn there.
        send(service, "ACTION_TOGGLE");
        assertFalse(EqualizerEngine.getInstance().isEnabled());
        assertFalse(effect(Equalizer.class).getEnabled());
        assertFalse(screen.findViewById(R.id.equalizer_toggler).isSelected());
        assertEquals(R.drawable.toggle_off, notifyToggleImage(shadowOf(service.get()).getLastForegroundNotification()));
        awaitImage(service.get(), widget, R.id.widget_toggle, R.drawable.toggle_off);

        send(service, "ACTION_TOGGLE");
        assertTrue(effect(Equalizer.class).getEnabled());
        assertTrue(screen.findViewById(R.id.equalizer_toggler).isSelected());
        awaitImage(service.get(), widget, R.id.widget_toggle, R.drawable.toggle_on);
    }

    @Test
    public void aToggleWhileAWidgetUpdateWaitsLeavesItsFramesDrawable() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        View widget = widgets.getViewFor(widgets.createWidget(Widget1x1.class, R.layout.widget_1x1));
        ServiceController<EqualizerService> service = startService();
        // Drains and shuts down the service's own executor, so nothing from start-up runs on the
        // replacement.
        awaitUpdates(service.get());
        // The service's next updates wait on one thread of the test's until the toggle is done.
        ExecutorService updates = Executors.newSingleThreadExecutor();
        // The private field executor is replaced by reflection, so renaming that field breaks this
        // test and updatesOf.
        Field executor = EqualizerService.class.getDeclaredField("executor");
        executor.setAccessible(true);
        executor.set(service.get(), updates);
        CountDownLatch toggled = new CountDownLatch(1);
        // This first task blocks until the latch opens, holding every later task in the queue
        // behind it.
        updates.execute(() -> {
            try {
                toggled.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // An array, so that the lambda below can write the result.
        boolean[] recycled = new boolean[1];

        send(service, "ACTION_WIDGET");
        // Queued after ACTION_WIDGET's update, this check runs on the same thread once that update
        // is done, and records whether bar 1's bitmap is recycled.
        updates.execute(() -> recycled[0] = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.widget_bar1)).getDrawable()).getBitmap().isRecycled());
        // The toggle runs on the test's thread while the widget update is still held back.
        send(service, "ACTION_TOGGLE");
        // Releases the held thread. awaitUpdates then shuts down the replacement, which the field
        // now holds, and waits for it to finish.
        toggled.countDown();
        awaitUpdates(service.get());

        assertFalse("the waiting update drew a recycled frame", recycled[0]);
        // The toggle's own update, queued last, must leave the toggle image off.
        assertEquals(R.drawable.toggle_off, shownResource(widget, R.id.widget_toggle));
    }

    @Test
    public void placedWidgetsShowFramesThatAWaveformChanges() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        View oneByOne = widgets.getViewFor(widgets.createWidget(Widget1x1.class, R.layout.widget_1x1));
        View simple = widgets.getViewFor(widgets.createWidget(Widget1x1Simple.class, R.layout.widget_1x1_simple));
        View fourByOne = widgets.getViewFor(widgets.createWidget(Widget4x1.class, R.layout.widget_4x1));
        // Placing widgets starts the service with ACTION_WIDGET. Index 1 is read because index 0
        // is the start App makes at launch, which StartTest checks.
        assertEquals("a placed widget asks the service for frames", "ACTION_WIDGET",
                shadowOf(app()).getAllStartedServices().get(1).getStringExtra("ACTION_KEY"));
        ServiceController<EqualizerService> service = startService();
        // Before any waveform arrives, each widget shows its first frames, along with the 4x1's
        // icon and button.
        send(service, "ACTION_WIDGET");
        awaitImage(service.get(), oneByOne, R.id.widget_bar1, R.drawable.desktop_1and1_img01);
        awaitImage(service.get(), simple, R.id.widget_bar2, R.drawable.desktop_4and1_img01);
        awaitImage(service.get(), fourByOne, R.id.widget_icon, R.drawable.desktop_4and1_icon);
        awaitImage(service.get(), fourByOne, R.id.widget_button, R.drawable.desktop_4and1_button01);

        // A strong low tone fills the first bins past the top frame.
        byte[] waveform = new byte[64];
        // One cosine cycle of amplitude 100 over 64 samples gives 100 at i 0, 0 at i 16 and -100
        // at i 32. Every value fits in a byte, and the energy lies in bin 1 and its mirror, bin
        // 63.
        for (int i = 0; i < waveform.length; i++) {
            waveform[i] = (byte) (100 * Math.cos(2 * Math.PI * i / 64));
        }
        // Called directly on the service, so no audio capture is needed.
        service.get().onWaveform(waveform, true);

        // The low tone raises bar 2 on every widget kind: to img04 on the 1x1 and to img05 on the
        // other two.
        awaitImage(service.get(), oneByOne, R.id.widget_bar2, R.drawable.desktop_1and1_img04);
        awaitImage(service.get(), simple, R.id.widget_bar2, R.drawable.desktop_4and1_img05);
        awaitImage(service.get(), fourByOne, R.id.widget_bar2, R.drawable.desktop_4and1_img05);
    }

    @Test
    public void exitClosesEveryScreenAndEndsTheApp() {
        EquaizerActivity screen = openScreen();
        // Built without startService, so closeEverything never destroys it a second time. Its
        // destroy runs under exitStatus below.
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();

        // Exit must finish the open screen and make the service stop itself.
        send(service, "ACTION_EXIT_APPLICATION");
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Destroying the service ends the process with status 0. exitStatus catches that instead
        // of letting the JVM stop.
        assertEquals(0, exitStatus(service::destroy));
        // Lets the queued updates finish before checking that the engine let its effects go.
        awaitUpdates(service.get());
        assertFalse("the engine released its effects", EqualizerEngine.getInstance().isOn());
    }
}
