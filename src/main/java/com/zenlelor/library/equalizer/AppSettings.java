/*
 * Keeps every equalizer setting as a key in one private preferences file behind a singleton. init
 * must run before any other call, because every getter and setter goes through prefs and throws a
 * NullPointerException while it is still null. Setters use apply, which updates the in-memory
 * values at once and writes the file in the background. Defaults apply whenever a key has never
 * been written, so a first start reads on, preset 0, zero levels and zero knobs.
 */
package com.zenlelor.library.equalizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state in one SharedPreferences file, so every setting survives a restart.
 */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings();
    /**
     * Null until init, then shared by every caller of the singleton.
     */
    private SharedPreferences prefs;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public final void init(Context context) {
        this.prefs = context.getSharedPreferences("equalizer", Context.MODE_PRIVATE);
    }

    public final boolean isEqualizerEnabled() {
        // Defaults to on, so a first start has the effects enabled.
        return prefs.getBoolean("enabled", true);
    }

    public final void setEqualizerEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public final int getSavedPreset() {
        return prefs.getInt("preset", 0);
    }

    public final void setPresetIndex(int index) {
        prefs.edit().putInt("preset", index).apply();
    }

    /**
     * The five levels of the user-defined preset, all 0 until the user changes one.
     */
    public final short[] getUserLevels() {
        // Reads the keys user_level0 to user_level4; each is stored as an int and narrowed back to
        // short here.
        short[] levels = new short[5];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = (short) prefs.getInt("user_level" + i, 0);
        }
        return levels;
    }

    public final void saveUserLevels(short[] levels) {
        // One editor for all levels, so the whole set lands in a single apply; the array's length
        // decides how many keys are written.
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < levels.length; i++) {
            editor.putInt("user_level" + i, levels[i]);
        }
        editor.apply();
    }

    public final void saveBandLevel(int index, int level) {
        // Writes one key of the same user_level series that getUserLevels reads, so an index
        // outside 0..4 is stored but never read back.
        prefs.edit().putInt("user_level" + index, level).apply();
    }

    public final int getReverbIndex() {
        return prefs.getInt("reverb", 0);
    }

    public final void saveReverbIndex(int index) {
        prefs.edit().putInt("reverb", index).apply();
    }

    /**
     * The bass knob's position as a 0..1 fraction.
     */
    public final float getBassStrength() {
        return prefs.getFloat("preamp", 0f);
    }

    public final void saveBassStrength(float fraction) {
        prefs.edit().putFloat("preamp", fraction).apply();
    }

    /**
     * The virtual knob's position as a 0..1 fraction.
     */
    public final float getVirtualizerStrength() {
        return prefs.getFloat("bass_level", 0f);
    }

    public final void saveVirtualizerStrength(float fraction) {
        prefs.edit().putFloat("bass_level", fraction).apply();
    }

    public final int getVisualizerStyle() {
        // Same key that saveRenderer writes.
        return prefs.getInt("renderer", 0);
    }

    public final void saveRenderer(int index) {
        prefs.edit().putInt("renderer", index).apply();
    }

    public final boolean shouldShowPrompt() {
        // Inverted flag: the key is absent on a first start, so the prompt shows until
        // markPromptShown stores true.
        return !prefs.getBoolean("prompt_shown", false);
    }

    public final void markPromptShown() {
        prefs.edit().putBoolean("prompt_shown", true).apply();
    }

    public final boolean isNotificationEnabled() {
        // Defaults to on, like the equalizer switch.
        return prefs.getBoolean("notification", true);
    }

    public final void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("notification", enabled).apply();
    }
}
