/*
 * Keeps a single set of effects on session 0. The set is built lazily the first time the equalizer
 * is switched on and reused until release. init reads the saved on/off state, and setEnabled
 * builds the effects, restores the saved levels, knobs and reverb into them, and tells the
 * listeners. Presets live in EffectPresets and reach the equalizer through applyLevels whenever
 * the selection or a band changes. Visualizer waveform callbacks are forwarded to the listeners
 * along with whether music is playing. The equalizer field stands for the whole set: it is null
 * whenever the effects are absent.
 */
package com.zenlelor.library.equalizer;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the audio effects on the global output mix (session 0) and the presets, and tells its
 * listeners when the effects are switched and when the visualizer captures a waveform.
 */
public final class EqualizerEngine implements Visualizer.OnDataCaptureListener {
    private static final EqualizerEngine instance = new EqualizerEngine();
    // The largest capture size of stock Android, longer than any bar count the views ask for.
    private static final int CAPTURE_SIZE = 1024;
    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without a
     * ConcurrentModificationException.
     */
    private final List<EqualizerListener> listeners = new CopyOnWriteArrayList<EqualizerListener>();
    private AudioManager audioManager;
    private EffectPresets presets;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private Visualizer visualizer;
    /**
     * The requested state; it stays true when building the effects failed, which is why isOn
     * checks the equalizer itself.
     */
    private boolean enabled;
    // Kept until an Equalizer reports its own band level range.
    private int halfLevel = 1500;

    private EqualizerEngine() {
    }

    public static EqualizerEngine getInstance() {
        return instance;
    }

    /**
     * Needs AppSettings to be initialised first; puts back the saved presets, knobs, reverb and
     * on/off state.
     */
    public final void init(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.presets = new EffectPresets();
        // save is false because the value was just read from the settings; turning on here also
        // builds the effects.
        setEnabled(AppSettings.getInstance().isEqualizerEnabled(), false);
    }

    public final void addListener(EqualizerListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(EqualizerListener listener) {
        listeners.remove(listener);
    }

    // Makes the effects once and applies the saved state to them; on failure none are kept.
    private void createEffects() {
        // Builds only once; release clears all fields together, so a later call rebuilds the whole
        // set.
        if (equalizer != null) {
            return;
        }
        try {
            equalizer = new Equalizer(0, 0);
            bassBoost = new BassBoost(0, 0);
            virtualizer = new Virtualizer(0, 0);
            reverb = new PresetReverb(0, 0);
            visualizer = new Visualizer(0);
            visualizer.setCaptureSize(CAPTURE_SIZE);
            // Half the maximum rate, with waveform capture on and FFT capture off, so only
            // onWaveFormDataCapture is called.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
            short[] range = equalizer.getBandLevelRange();
            // Skips an empty or inverted range. For a range of -1500..1500 mB, halfLevel becomes
            // 3000 / 2 = 1500.
            if (range[1] > range[0]) {
                halfLevel = (range[1] - range[0]) / 2;
            }
            // Restores the saved state with save false, so nothing is written back while
            // rebuilding.
            applyLevels();
            setBassStrength(getBassStrength(), false);
            setVirtualizerStrength(getVirtualizerStrength(), false);
            reverb.setPreset((short) getReverbIndex());
        } catch (RuntimeException e) {
            Log.e("EqualizerEngine", "audio effects unavailable", e);
            release();
        }
    }

    private void applyLevels() {
        if (equalizer != null) {
            short[] levels = presets.getCurrentBand().getLevels();
            // Applies only bands that both the preset and the device have; any other device band
            // keeps its current level.
            int count = Math.min(levels.length, equalizer.getNumberOfBands());
            for (int i = 0; i < count; i++) {
                equalizer.setBandLevel((short) i, levels[i]);
            }
        }
    }

    /**
     * Switches the effects and the capture, saves the state when asked and tells the listeners.
     */
    public final void setEnabled(boolean enabled, boolean save) {
        this.enabled = enabled;
        if (save) {
            AppSettings.getInstance().setEqualizerEnabled(enabled);
        }
        // Turning off never builds the effects; with none present, only the flag and the listeners
        // change.
        if (enabled) {
            createEffects();
        }
        if (equalizer != null) {
            for (AudioEffect effect : effects()) {
                effect.setEnabled(enabled);
            }
            visualizer.setEnabled(enabled);
        }
        // Listeners hear the requested state even when no effects could be built.
        for (EqualizerListener listener : listeners) {
            listener.onEnabledChanged(enabled);
        }
    }

    /**
     * The state the app asked for.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether the effects really are on.
     */
    public final boolean isOn() {
        return equalizer != null && equalizer.getEnabled();
    }

    // The sound effects, without the visualizer, which is no AudioEffect.
    private AudioEffect[] effects() {
        return new AudioEffect[]{equalizer, bassBoost, virtualizer, reverb};
    }

    public final void release() {
        // Null-checked because release also runs from the catch in createEffects on a half-built
        // set.
        for (AudioEffect effect : effects()) {
            if (effect != null) {
                effect.release();
            }
        }
        if (visualizer != null) {
            visualizer.release();
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
        visualizer = null;
    }

    /**
     * The bass knob: a 0..1 fraction onto the bass boost's strength of 0..1000.
     */
    public final void setBassStrength(double fraction, boolean save) {
        if (bassBoost != null) {
            // The cast truncates: a fraction of 0.3456 gives a strength of 345.
            bassBoost.setStrength((short) (fraction * 1000));
        }
        if (save) {
            // Saved even without effects, so createEffects picks the value up later.
            AppSettings.getInstance().saveBassStrength((float) fraction);
        }
    }

    /**
     * The virtual knob: a 0..1 fraction onto the virtualizer's strength of 0..1000.
     */
    public final void setVirtualizerStrength(double fraction, boolean save) {
        if (virtualizer != null) {
            virtualizer.setStrength((short) (fraction * 1000));
        }
        if (save) {
            AppSettings.getInstance().saveVirtualizerStrength((float) fraction);
        }
    }

    /**
     * Sets one band and keeps it in the user-defined preset, which becomes the selected one.
     */
    public final void setBandLevel(int band, int level) {
        // Stored in the presets first, so the level survives while there are no effects and is
        // applied by applyLevels once they are built.
        presets.setBandLevel(band, level);
        // A band number past the device's count only updates the stored preset.
        if (equalizer != null && band < equalizer.getNumberOfBands()) {
            equalizer.setBandLevel((short) band, (short) level);
        }
    }

    public final int getHalfLevel() {
        return halfLevel;
    }

    public final Band getSelectedBand() {
        return presets.getCurrentBand();
    }

    public final List<Band> getBands() {
        return presets.getBands();
    }

    public final int getCurrentIndex() {
        return presets.getCurrentIndex();
    }

    public final void selectEffect(int index) {
        presets.selectPreset(index);
        // Does nothing to the effects when they are absent; the selection still sticks in presets.
        applyLevels();
    }

    public final void selectReverb(int index) {
        if (reverb != null) {
            reverb.setPreset((short) index);
        }
        // Saved whether or not the reverb exists, so createEffects can read it back.
        AppSettings.getInstance().saveReverbIndex(index);
    }

    public static int getReverbIndex() {
        return AppSettings.getInstance().getReverbIndex();
    }

    /**
     * The bass knob's saved position.
     */
    public static float getBassStrength() {
        return AppSettings.getInstance().getBassStrength();
    }

    /**
     * The virtual knob's saved position.
     */
    public static float getVirtualizerStrength() {
        return AppSettings.getInstance().getVirtualizerStrength();
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        // Checked on every capture; the waveform goes out as given, together with whether any
        // music is playing at this moment.
        boolean live = audioManager.isMusicActive();
        for (EqualizerListener listener : listeners) {
            listener.onWaveform(waveform, live);
        }
    }

    @Override
    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
