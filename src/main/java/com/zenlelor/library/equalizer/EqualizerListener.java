/*
 * Registered through EqualizerEngine.addListener and dropped with removeListener; every registered
 * listener gets every call.
 */
package com.zenlelor.library.equalizer;

/**
 * Told by EqualizerEngine when the effects are switched and when the visualizer captures a
 * waveform; live is true while music plays.
 */
public interface EqualizerListener {
    void onEnabledChanged(boolean enabled);

    void onWaveform(byte[] waveform, boolean live);
}
