/*
 * Shared harness for the app's Robolectric tests. It opens screens and services and records them,
 * so that closeEverything can destroy them and release the engine after every test. It also
 * provides the gestures and reflection the tests use. Screens and services must be made through
 * openScreen and startService to be cleaned up. Each gesture helper idles the main looper
 * afterwards, so posted work has run before a test checks anything. The service's executor and the
 * engine's effects are private and are reached by field name or by field type.
 */
package com.zenlelor.library;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlelor.library.equalizer.EqualizerEngine;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app as Robolectric's host joins it: App is made from the manifest before each test,
 * and what a test opens is closed after it, so the engine's singletons start fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EqualizerTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<EqualizerService>> services = new ArrayList<>();

    @After
    public void closeEverything() {
        for (ActivityController<?> screen : screens) {
            // Skips screens already destroyed, so a test may call closeEverything itself before
            // @After calls it again.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        for (ServiceController<EqualizerService> service : services) {
            service.destroy();
            awaitUpdates(service.get());
        }
        EqualizerEngine.getInstance().release();
    }

    App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    EquaizerActivity openScreen() {
        // setup runs create, start, post-create, resume and the visible step, and idling then runs
        // whatever those steps posted.
        ActivityController<EquaizerActivity> screen = Robolectric.buildActivity(EquaizerActivity.class).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    ServiceController<EqualizerService> startService() {
        // Only create runs here; tests deliver actions with send, so onStartCommand is not called
        // by this method.
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();
        services.add(service);
        return service;
    }

    /** The thread that runs the service's widget updates in turn. */
    static ExecutorService updatesOf(EqualizerService service) {
        try {
            Field field = EqualizerService.class.getDeclaredField("executor");
            field.setAccessible(true);
            // Reads the private field named executor, so a rename breaks every test that waits on
            // updates.
            return (ExecutorService) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the widget updates that the service has queued, so none outlives the test. */
    static void awaitUpdates(EqualizerService service) {
        try {
            ExecutorService updates = updatesOf(service);
            // shutdown lets queued tasks finish but refuses new ones. After this call the service
            // cannot queue more updates on this executor unless a new one is put in the field.
            updates.shutdown();
            if (!updates.awaitTermination(5, TimeUnit.SECONDS)) {
                throw new AssertionError("the widget updates did not end");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the service an action the way its PendingIntents and startWithAction do. */
    static void send(ServiceController<EqualizerService> service, String action) {
        // The intent has no component, only the ACTION_KEY extra; startCommand passes flags 0 and
        // start id 1.
        service.withIntent(new android.content.Intent().putExtra("ACTION_KEY", action)).startCommand(0, 1);
    }

    /** The engine's effect of the given kind, an AudioEffect or the Visualizer. */
    static <T> T effect(Class<T> kind) {
        try {
            // Matches the declared type exactly, so a field typed as a subclass or supertype is
            // not found. The first match wins, and it may hold null if the engine has not made
            // that effect.
            for (Field field : EqualizerEngine.class.getDeclaredFields()) {
                if (field.getType() == kind) {
                    field.setAccessible(true);
                    return kind.cast(field.get(EqualizerEngine.getInstance()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("the engine holds no " + kind);
    }

    static void click(EquaizerActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work the click posted, such as a dialog or a toast, before the test looks.
        ShadowLooper.idleMainLooper();
    }

    static String text(EquaizerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger put down and lifted at (x, y) of the view, moved between the two points. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        // The events go straight to the view, not through the window, so the coordinates are the
        // view's own, measured from its top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }

    static ListView latestList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the list in the most recently shown dialog; with no dialog shown, this fails with
        // NullPointerException.
        return (ListView) dialog.findViewById(music.bass.booster.equalizer.R.id.dialog_listview);
    }

    static void choose(ListView list, int position) {
        // A fresh row view is built from the adapter for the click, and the position also serves
        // as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the task and returns the status it ended the process with, or -1 when it did not. */
    static int exitStatus(Runnable task) {
        // Stays -1 when the task returns without calling exit.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit from ending the JVM; the exception reaches the catch
                // below.
                throw new SecurityException("exit " + code);
            }

            // Every other check passes, including the restore of the previous manager in finally.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        // Any SecurityException from the task is caught, not only the one thrown by checkExit.
        try {
            task.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
