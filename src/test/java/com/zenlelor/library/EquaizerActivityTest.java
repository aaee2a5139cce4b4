/*
 * Drives the main screen under Robolectric with the helpers of EqualizerTestBase, such as
 * openScreen, click and drag. It then checks what the app's singletons, the shadowed effects and
 * the services hold afterwards. Each test covers one control: the preset and reverb lists, the
 * help and first-start dialogs, the play button, the visualizer's style, indicators and bars, the
 * volume bar, the settings panel, back handling and lifecycle callbacks. Settings persist across
 * openScreen calls within one test, which the prompt and style tests depend on.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.EqualizerEngine;
import com.zenlelor.library.view.VisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import music.bass.booster.equalizer.R;

public class EquaizerActivityTest extends EqualizerTestBase {
    @Test
    public void theEffectButtonListsThePresetsAndAppliesTheOneChosen() {
        EquaizerActivity screen = openScreen();
        click(screen, R.id.equalizer_effect);
        ListView list = latestList();

        // Twenty-three presets; only the selected one, index 0 at start, renders as focusable.
        assertEquals(23, list.getAdapter().getCount());
        assertTrue("the current preset is marked", list.getAdapter().getView(0, null, list).isFocusable());
        assertFalse(list.getAdapter().getView(9, null, list).isFocusable());
        // Index 9 is Rock, and choosing it also closes the dialog.
        choose(list, 9);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rock", text(screen, R.id.equalizer_effect));
        // The labels show decibels while the Equalizer holds millibels: band index 2, shown on
        // bar3 as -1db, reads -100.
        assertEquals("5db", text(screen, R.id.effect_value_bar1));
        assertEquals("-1db", text(screen, R.id.effect_value_bar3));
        assertEquals(-100, effect(android.media.audiofx.Equalizer.class).getBandLevel((short) 2));
    }

    @Test
    public void theReverbButtonListsTheReverbsAndAppliesTheOneChosen() {
        EquaizerActivity screen = openScreen();
        click(screen, R.id.equalizer_reverb);
        ListView list = latestList();

        // Seven reverbs; list index 4 is passed straight through as PresetReverb preset 4,
        // labelled Medium Hall.
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list).isFocusable());
        choose(list, 4);

        assertEquals("Medium Hall", text(screen, R.id.equalizer_reverb));
        assertEquals(4, effect(PresetReverb.class).getPreset());
    }

    @Test
    public void helpShowsTheTipWithOkOnly() {
        EquaizerActivity screen = openScreen();
        click(screen, R.id.equalizer_help);
        Dialog help = ShadowDialog.getLatestDialog();

        assertEquals(screen.getString(R.string.zenlelor_failed_tip), ((android.widget.TextView) help.findViewById(R.id.dialog_msg)).getText().toString());
        // The help dialog hides cancel, leaving OK as the only way to close it.
        assertEquals(View.GONE, help.findViewById(R.id.dialog_button_cancel).getVisibility());
        help.findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void theFirstStartShowsThePromptOnce() {
        EquaizerActivity screen = openScreen();
        // On a first start the prompt is the only dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(screen.getString(R.string.prompt_title), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        closeEverything();

        openScreen();
        // ShadowDialog keeps counting shown dialogs across both screens, so an unchanged count
        // means the prompt stayed away once its flag was stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void playAudioOpensAPlayerOrTheAudioViewerOrSaysThereIsNone() throws Exception {
        EquaizerActivity screen = openScreen();
        // With checkActivities on, startActivity fails for an intent no activity resolves, so the
        // first click finds nothing and shows a toast.
        shadowOf(app()).checkActivities(true);
        click(screen, R.id.equalizer_play_audio);
        assertEquals(screen.getString(R.string.open_player_failed), ShadowToast.getTextOfLatestToast());

        ComponentName viewer = new ComponentName("audio.viewer", "audio.viewer.Main");
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addCategory(Intent.CATEGORY_DEFAULT);
        audio.addDataType("audio/*");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, audio);
        click(screen, R.id.equalizer_play_audio);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        // Once a music player also resolves, it is chosen over the plain viewer.
        IntentFilter player = new IntentFilter("android.intent.action.MUSIC_PLAYER");
        player.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, player);
        click(screen, R.id.equalizer_play_audio);
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(screen).getNextStartedActivity().getAction());
        // Only the first click, which had nothing to open, showed a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theIndicatorsAndASwipeChangeTheVisualizerStyleForTheNextStartToo() {
        EquaizerActivity screen = openScreen();
        View visualizer = screen.findViewById(R.id.equalizer_visualizer);
        click(screen, R.id.equalizer_visualizer_indicator_right);
        // Styles run from 0 to 2 and every change is saved at once; the right indicator steps up
        // by one.
        assertEquals(1, AppSettings.getInstance().getVisualizerStyle());
        click(screen, R.id.equalizer_visualizer_indicator_left);
        click(screen, R.id.equalizer_visualizer_indicator_left);
        // From style 0, one more step left wraps around to 2.
        assertEquals("wraps to the last", 2, AppSettings.getInstance().getVisualizerStyle());
        // Dragging right to left, from x 200 to 20, steps back one style; a left-to-right drag
        // steps forward.
        drag(visualizer, 200, 50, 20, 50);
        assertEquals(1, AppSettings.getInstance().getVisualizerStyle());
        closeEverything();

        // The new screen starts from the saved style 1, so the forward swipe lands on 2.
        screen = openScreen();
        drag(screen.findViewById(R.id.equalizer_visualizer), 20, 50, 200, 50);
        assertEquals("the next start began at style 1", 2, AppSettings.getInstance().getVisualizerStyle());
    }

    @Test
    public void aTapOnTheVisualizerShowsTheIndicatorsForAWhile() {
        EquaizerActivity screen = openScreen();
        View left = screen.findViewById(R.id.equalizer_visualizer_indicator_left);
        View right = screen.findViewById(R.id.equalizer_visualizer_indicator_right);
        assertEquals("shown at start", View.VISIBLE, left.getVisibility());
        // Five idle seconds on the main looper are enough for the indicators to hide.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, left.getVisibility());

        // A drag without movement counts as a tap and brings both indicators back until the same
        // wait passes again.
        drag(screen.findViewById(R.id.equalizer_visualizer), 50, 50, 50, 50);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void aWaveformWhileMusicPlaysRaisesTheVisualizerBars() throws Exception {
        EquaizerActivity screen = openScreen();
        ShadowVisualizer capture = Shadow.extract(effect(Visualizer.class));
        // Fills each capture with a sine of amplitude 100, three periods per 32 samples, so the
        // bars get a clear signal.
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (100 * Math.sin(2 * Math.PI * 3 * i / 32));
                }
                return 0;
            }
        });
        AudioManager audio = screen.getSystemService(AudioManager.class);
        shadowOf(audio).setIsMusicActive(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Reads VisualizerView's private levels array by reflection.
        Field levels = VisualizerView.class.getDeclaredField("levels");
        levels.setAccessible(true);
        VisualizerView visualizer = screen.findViewById(R.id.equalizer_visualizer);

        // With music active, the engine passes live as true and at least one bar rises above 0.
        capture.triggerDataCapture();
        assertTrue(Arrays.toString((int[]) levels.get(visualizer)), Arrays.stream((int[]) levels.get(visualizer)).max().getAsInt() > 0);

        shadowOf(audio).setIsMusicActive(false);
        // The same waveform with music stopped arrives with live false, and every bar drops to 0.
        capture.triggerDataCapture();
        assertEquals("the bars fall once the music stops", 0, Arrays.stream((int[]) levels.get(visualizer)).max().getAsInt());
    }

    @Test
    public void theVolumeBarFollowsTheMusicVolumeAndSetsIt() {
        EquaizerActivity screen = openScreen();
        AudioManager audio = screen.getSystemService(AudioManager.class);
        // Set directly on the AudioManager; after idling, the screen's label shows the new volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("10", text(screen, R.id.effect_value_vol));

        // A touch without movement at x 5, y 0 on the bar sets the music stream to its maximum.
        drag(screen.findViewById(R.id.equalizer_bar_vol), 5, 0, 5, 0);

        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each volume step plays SoundPlayer's TONE_PROP_BEEP.
        assertTrue("a volume step beeps", ShadowToneGenerator.getPlayedTones().stream().anyMatch(tone -> tone.type() == ToneGenerator.TONE_PROP_BEEP));
    }

    @Test
    public void theSettingsPanelOpensClosesAndSwitchesTheNotification() {
        // The service is started first, so the intents sent by the switch are delivered to this
        // same instance.
        ServiceController<EqualizerService> service = startService();
        EquaizerActivity screen = openScreen();
        View panel = screen.findViewById(R.id.settings_panel);
        click(screen, R.id.equalizer_setting);
        assertEquals(View.VISIBLE, panel.getVisibility());
        CheckBox notify = screen.findViewById(R.id.settings_notify);
        // The notification setting defaults to on, so the switch starts checked.
        assertTrue(notify.isChecked());
        // Cleared so that the next started service is the one sent by the switch.
        shadowOf(app()).clearStartedServices();

        // Unchecking sends the close action; delivering it takes the service out of the foreground
        // and stores false.
        notify.performClick();
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertFalse(AppSettings.getInstance().isNotificationEnabled());

        // Checking again sends the show action, which puts the service back in the foreground.
        notify.performClick();
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
        assertFalse(shadowOf(service.get()).isForegroundStopped());

        click(screen, R.id.equalizer_setting);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backClosesThePanelFirstThenTheScreen() {
        EquaizerActivity screen = openScreen();
        click(screen, R.id.equalizer_setting);

        // The first back press only closes the open panel and leaves the activity running.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.settings_panel).getVisibility());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showingAndHidingTheScreenTellsTheAppOnceEach() {
        List<String> calls = new ArrayList<>();
        // A proxy records the name of every lifecycle callback the application receives.
        app().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        ActivityController<EquaizerActivity> screen = Robolectric.buildActivity(EquaizerActivity.class).setup();

        // setup must give exactly one start and one resume, so a doubled notification fails here.
        assertEquals(1, Collections.frequency(calls, "onActivityStarted"));
        assertEquals(1, Collections.frequency(calls, "onActivityResumed"));
        // Pausing and stopping must likewise reach the callbacks once each.
        screen.pause().stop();
        assertEquals(1, Collections.frequency(calls, "onActivityPaused"));
        assertEquals(1, Collections.frequency(calls, "onActivityStopped"));
        screen.destroy();
    }
}
