/*
 * Checks the launch: App's start-up must have asked for EqualizerService, and the launcher intent
 * must resolve to EquaizerActivity. The opened screen must hold every listed view, with the Normal
 * preset and no reverb chosen.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import music.bass.booster.equalizer.R;

public class StartTest extends EqualizerTestBase {
    @Test
    public void appStartsTheServiceAndTheLauncherOpensTheMainScreen() {
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(EqualizerService.class.getName(), service.getComponent().getClassName());
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(EquaizerActivity.class.getName(), launcher.getComponent().getClassName());

        EquaizerActivity screen = openScreen();
        int[] views = {R.id.equalizer_bar1, R.id.equalizer_bar2, R.id.equalizer_bar3, R.id.equalizer_bar4,
                R.id.equalizer_bar5, R.id.equalizer_bar_vol, R.id.effect_value_bar1, R.id.effect_value_vol,
                R.id.equalizer_bass, R.id.equalizer_virtual, R.id.equalizer_effect, R.id.equalizer_reverb,
                R.id.equalizer_toggler, R.id.equalizer_visualizer, R.id.equalizer_play_audio,
                R.id.equalizer_help, R.id.equalizer_setting, R.id.app_wall, R.id.main_adv_banner_layout};
        for (int id : views) {
            // The resource entry name identifies a missing view in the failure message.
            assertNotNull(screen.getResources().getResourceEntryName(id), screen.findViewById(id));
        }
        // A fresh start shows Normal and None; EqualizerEngineTest's band drag expects Normal's
        // levels on the bands it leaves alone.
        assertEquals("Normal", text(screen, R.id.equalizer_effect));
        assertEquals("None", text(screen, R.id.equalizer_reverb));
    }
}
