/*
 * Drives the main equalizer screen through Robolectric and checks that its controls reach the
 * engine's audio effects and the saved settings. The controls checked are the on/off toggle, a
 * failed enable, a band bar and the two knobs, plus a restart that must bring every choice back.
 * Each test opens the screen through the base class and acts through clicks, list choices and
 * synthetic touches. It then reads the effects straight from the engine's private fields and the
 * stored values from AppSettings.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ToneGenerator;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.view.View;

import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.EqualizerEngine;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import music.bass.booster.equalizer.R;

public class EqualizerEngineTest extends EqualizerTestBase {
    private static void assertEffectsOn(boolean on) {
        // Checks the four AudioEffect kinds the engine holds, and the simple class name labels any
        // failure.
        for (Class<? extends AudioEffect> kind : java.util.List.of(Equalizer.class, BassBoost.class, Virtualizer.class, PresetReverb.class)) {
            assertEquals(kind.getSimpleName(), on, effect(kind).getEnabled());
        }
    }

    private static short[] levels(Equalizer equalizer) {
        // Reads bands 0 to 4 only, because the expected arrays below hold five levels.
        short[] levels = new short[5];
        for (short band = 0; band < 5; band++) {
            levels[band] = equalizer.getBandLevel(band);
        }
        return levels;
    }

    @Test
    public void togglerTurnsTheEffectsOffAndOnAndGreysTheControls() {
        EquaizerActivity screen = openScreen();
        assertEffectsOn(true);

        // One click switches everything off: the effects, the stored setting, the toggler's
        // selected state and the sound controls.
        click(screen, R.id.equalizer_toggler);
        assertEffectsOn(false);
        assertFalse(AppSettings.getInstance().isEqualizerEnabled());
        assertFalse(screen.findViewById(R.id.equalizer_toggler).isSelected());
        for (int id : new int[]{R.id.equalizer_bar1, R.id.equalizer_bar5, R.id.equalizer_bass, R.id.equalizer_virtual, R.id.equalizer_effect}) {
            assertFalse(screen.findViewById(id).isEnabled());
        }
        assertTrue("volume stays adjustable", screen.findViewById(R.id.equalizer_bar_vol).isEnabled());

        click(screen, R.id.equalizer_toggler);
        assertEffectsOn(true);
        assertTrue(screen.findViewById(R.id.equalizer_toggler).isSelected());
        assertTrue(screen.findViewById(R.id.equalizer_bar1).isEnabled());
        // Neither switch may show a toast, because the failure toast belongs to a failed enable,
        // as the next test shows.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void effectsThatCannotBeEnabledShowTheFailureToast() {
        EquaizerActivity screen = openScreen();
        // The toggle is switched off first so that the next click enables the effects anew, this
        // time against an Equalizer set to fail.
        click(screen, R.id.equalizer_toggler);
        ((ShadowAudioEffect) Shadow.extract(effect(Equalizer.class))).setErrorCode(AudioEffect.ERROR_INVALID_OPERATION);

        // The Equalizer's shadow now reports ERROR_INVALID_OPERATION, so switching on must leave
        // the engine off and show the failed-tip string as the latest toast.
        click(screen, R.id.equalizer_toggler);

        assertFalse(EqualizerEngine.getInstance().isOn());
        assertEquals(screen.getString(R.string.zenlelor_failed_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingABandBarSetsThatBandAndKeepsItInTheUserPreset() {
        EquaizerActivity screen = openScreen();
        View bar = screen.findViewById(R.id.equalizer_bar1);

        // A press at x 5, y 0 sits on the bar's top edge. The expected 1500 is in millibels, the
        // unit of Equalizer band levels, and the label shows it as 15db.
        drag(bar, 5, 0, 5, 0);

        assertArrayEquals(new short[]{1500, 0, 0, 0, 300}, levels(effect(Equalizer.class)));
        // The saved user preset matches the Equalizer band for band, so the drag is stored at once
        // as well as applied.
        assertArrayEquals("the other bands keep Normal's levels", new short[]{1500, 0, 0, 0, 300}, AppSettings.getInstance().getUserLevels());
        assertEquals("Custom", text(screen, R.id.equalizer_effect));
        assertEquals("15db", text(screen, R.id.effect_value_bar1));
        // Only the first tone played is checked; it must be the acknowledge tone.
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    @Test
    public void theKnobsSetTheBassBoostAndTheVirtualizer() {
        EquaizerActivity screen = openScreen();
        View bass = screen.findViewById(R.id.equalizer_bass);
        View virtual = screen.findViewById(R.id.equalizer_virtual);

        // The top of the arc is half way, its right side four fifths.
        drag(bass, bass.getWidth() / 2, 10, bass.getWidth() / 2, 10);
        drag(virtual, virtual.getWidth() / 2 + 40, virtual.getHeight() / 2, virtual.getWidth() / 2 + 40, virtual.getHeight() / 2);

        // BassBoost and Virtualizer strengths run from 0 to 1000, so half way gives 500 and four
        // fifths gives 800. The engine's own getters keep the fractions 0.5 and 0.8.
        assertEquals(500, effect(BassBoost.class).getRoundedStrength());
        assertEquals(800, effect(Virtualizer.class).getRoundedStrength());
        assertEquals(0.5f, EqualizerEngine.getBassStrength(), 0.001f);
        assertEquals(0.8f, EqualizerEngine.getVirtualizerStrength(), 0.001f);
    }

    @Test
    public void everySettingComesBackAfterARestart() {
        EquaizerActivity screen = openScreen();
        // Position 9 of the preset list is Rock, as the final check's message states.
        click(screen, R.id.equalizer_effect);
        choose(latestList(), 9);
        drag(screen.findViewById(R.id.equalizer_bar1), 5, 0, 5, 0);
        // Position 4 is Medium Hall, which PresetReverb also numbers 4, so the list index matches
        // the preset number.
        click(screen, R.id.equalizer_reverb);
        choose(latestList(), 4);
        View bass = screen.findViewById(R.id.equalizer_bass);
        drag(bass, bass.getWidth() / 2, 10, bass.getWidth() / 2, 10);
        View virtual = screen.findViewById(R.id.equalizer_virtual);
        drag(virtual, virtual.getWidth() / 2 + 40, virtual.getHeight() / 2, virtual.getWidth() / 2 + 40, virtual.getHeight() / 2);
        // The toggle is switched off last, so the restart must also bring back the off state.
        click(screen, R.id.equalizer_toggler);
        // Ends the screen and the engine's effects, so nothing from before the restart stays in
        // memory.
        closeEverything();

        // Runs App's start-up again over the stored settings, acting as a fresh launch.
        app().onCreate();
        screen = openScreen();
        assertFalse(screen.findViewById(R.id.equalizer_toggler).isSelected());
        assertEquals("Custom", text(screen, R.id.equalizer_effect));
        assertEquals("Medium Hall", text(screen, R.id.equalizer_reverb));
        // Switches the effects on again, and the checks below read what that applied.
        click(screen, R.id.equalizer_toggler);

        // Rock's levels with band 1 replaced by the dragged 1500, so Custom is Rock plus that one
        // change.
        assertArrayEquals("Rock with band 1 raised", new short[]{1500, 300, -100, 300, 500}, levels(effect(Equalizer.class)));
        assertEquals(4, effect(PresetReverb.class).getPreset());
        assertEquals(500, effect(BassBoost.class).getRoundedStrength());
        assertEquals(800, effect(Virtualizer.class).getRoundedStrength());
    }
}
