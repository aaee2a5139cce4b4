/*
 * A singleton around one ToneGenerator on the music stream. init must run before play or
 * playClick, which would otherwise hit a null generator.
 */
package com.zenlelor.library.equalizer;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short feedback tones from the system's tone generator: a beep for a volume step and a shorter
 * acknowledge tone for a band step.
 */
public final class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();
    private ToneGenerator tones;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public final void init(Context context) {
        // Volume 50 on the generator's 0..100 scale.
        this.tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
    }

    public final void play() {
        // Durations are in milliseconds: 80 here and 40 for the click.
        this.tones.startTone(ToneGenerator.TONE_PROP_BEEP, 80);
    }

    public final void playClick() {
        this.tones.startTone(ToneGenerator.TONE_PROP_ACK, 40);
    }
}
