/*
 * Keeps one Band per named preset, followed by a user-defined Band loaded from AppSettings. A
 * current index picks one of them and is saved on every selection. Editing a level copies the
 * current band into the user-defined slot and makes that slot current, so built-in presets stay
 * unchanged.
 */
package com.zenlelor.library.equalizer;

import java.util.ArrayList;
import java.util.List;

import music.bass.booster.equalizer.R;

public final class EffectPresets {
    /**
     * Each row gives the five levels for the preset at the same index in presetNameIds.
     */
    private static final short[][] presetGains = new short[][]{{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}, {500, 300, 200, 400, 400}, {600, 400, 100, 0, 0}, {0, 0, 100, 400, 600}, {600, 300, 100, 300, 600}, {-300, -200, 300, 280, -100}, {600, 500, 0, 300, 50}, {500, 50, 350, 0, -480}, {500, 30, 0, 30, 500}, {350, 0, -100, -50, 300}, {550, 0, -120, -400, 300}, {-300, 0, 300, -100, 100}, {300, 200, 250, 420, 410}, {520, 300, -300, 250, 400}};
    private static final int[] presetNameIds = new int[]{R.string.effect_Normal, R.string.effect_Classical, R.string.effect_Dance, R.string.effect_Straightness, R.string.effect_Folk, R.string.effect_Heavy_Metal, R.string.effect_Hip_Hop, R.string.effect_Jazz, R.string.effect_Pop, R.string.effect_Rock, R.string.effect_Acoustic, R.string.effect_Bass_Boost, R.string.effect_TrebleBoost, R.string.effect_Vocal_Boost, R.string.effect_HeadPhone, R.string.effect_Deep, R.string.effect_Electronic, R.string.effect_Latin, R.string.effect_Loud, R.string.effect_Lounge, R.string.effect_Piano, R.string.effect_RB};
    private final List<Band> bands = new ArrayList<Band>();
    private int currentIndex;

    public EffectPresets() {
        this.bands.clear();
        // Loops over presetNameIds. With 22 names the list ends up with 23 bands, and the
        // user-defined band sits at index 22.
        for (int i = 0; i < presetNameIds.length; i++) {
            Band band = new Band();
            band.labelResId = presetNameIds[i];
            band.setLevels(presetGains[i]);
            this.bands.add(band);
        }

        Band band = new Band();
        band.labelResId = R.string.zenlelor_effect_user_defined;
        band.setLevels(AppSettings.getInstance().getUserLevels());
        this.bands.add(band);
        // Must run after the user band is added, since the modulo in selectPreset uses the final
        // list size.
        this.selectPreset(AppSettings.getInstance().getSavedPreset());
    }

    public final List<Band> getBands() {
        return bands;
    }

    /**
     * The raw index is saved before wrapping; for example, 25 with 23 bands makes band 2 current.
     * Expects index >= 0, since % keeps the sign.
     */
    public final void selectPreset(int index) {
        AppSettings.getInstance().setPresetIndex(index);
        this.currentIndex = index % bands.size();
    }

    public final void setBandLevel(int index, int value) {
        // Editing the user band in place saves only the changed level.
        if (currentIndex == bands.size() - 1) {
            bands.get(bands.size() - 1).setLevel(index, value);
            AppSettings.getInstance().saveBandLevel(index, value);
        } else {
            // setLevels copies values, so the preset's own array is untouched. For example,
            // setting level 2 to 200 while on Rock gives a user band of {500, 300, 200, 300, 500}.
            short[] lvs = this.bands.get(this.currentIndex).getLevels();
            this.bands.get(this.bands.size() - 1).setLevels(lvs);
            this.bands.get(this.bands.size() - 1).setLevel(index, value);
            AppSettings.getInstance().saveUserLevels(this.bands.get(this.bands.size() - 1).getLevels());
        }
        this.selectPreset(this.bands.size() - 1);
    }

    public final Band getCurrentBand() {
        return bands.get(currentIndex);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }
}
