/*
 * Connects an equalizer screen to EqualizerEngine, the music-stream volume and the dialogs for
 * picking effects and reverbs. Slider fractions from 0 to 1 become engine levels or volume steps
 * here. Dialog choices come back through EffectClickListener and ReverbClickListener, which read
 * the activity and engine fields. It also starts an external player, falling back from the music
 * player to an audio viewer.
 */
package com.zenlelor.library.equalizer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenlelor.library.EquaizerActivity;
import com.zenlelor.library.dialog.ConfirmDialog;
import com.zenlelor.library.dialog.ListDialog;

import java.util.List;

import music.bass.booster.equalizer.R;

public final class EqualizerController {
    /**
     * Package-private so the click listeners can update the activity and the engine.
     */
    EquaizerActivity activity;
    EqualizerEngine engine;
    private AudioManager audioManager;
    /**
     * Read once in the constructor; getVolume and the volume conversions divide or scale by it.
     */
    private int maxVolume;
    private String[] reverbNames;
    public EqualizerController(EquaizerActivity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // Every volume call here uses the music stream.
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.engine = EqualizerEngine.getInstance();
        this.reverbNames = this.activity.getResources().getStringArray(R.array.zenlelor_reverb);
    }
    private boolean launchMusicPlayer() {
        boolean success = false;
        try {
            // A failure to start is caught and reported through the return value.
            Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setFlags replaces all flags with NEW_TASK, so the player starts in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }
    private boolean openAudioFile() {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Asks for any handler of audio content, passing a bare file URI as the data.
            intent.setDataAndType(Uri.parse("file://"), "audio/*");
            this.activity.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    public final float getVolume() {
        // Current music volume as a fraction of maxVolume; for example, 5 of 10 gives 0.5.
        return (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.maxVolume;
    }
    public final void setBassStrength(double fraction) {
        this.engine.setBassStrength(fraction, true);
    }

    public final void setVolume(float volume) {
        // Compares positions on a 15-step scale and plays a feedback sound only when the step
        // changes. For example, with maxVolume 10, moving from 5 (step 7) to 0.6 (step 9) plays
        // the sound and sets the volume to 6.
        if ((int) (this.getVolume() * 15.0F) != (int) (15.0F * volume)) {
            SoundPlayer.getInstance().play();
        }

        // Flags 0 means no system volume panel is shown.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (this.maxVolume * volume), 0);
    }
    public final void setBandLevel(int band, float fraction) {
        this.engine.setBandLevel(band, this.fractionToLevel(fraction));
    }
    /**
     * Returns the engine's isOn() reading after the request, not the argument itself.
     */
    public final boolean setEnabled(boolean enabled) {
        this.engine.setEnabled(enabled, true);
        return this.engine.isOn();
    }
    public final int getMaxVolume() {
        return this.maxVolume;
    }
    /**
     * Scales like setVolume, but without the sound or any volume change.
     */
    public final int volumeFromFraction(float fraction) {
        return (int) (this.maxVolume * fraction);
    }
    public final void setVirtualizerStrength(double fraction) {
        this.engine.setVirtualizerStrength(fraction, true);
    }
    /**
     * Maps 0..1 onto -halfLevel..+halfLevel. For example, with halfLevel 1500, 0.5 gives 1500 -
     * 1500 = 0 and 1 gives 1500.
     */
    public final int fractionToLevel(float fraction) {
        return (int) (this.getMaxLevel() * fraction) - this.engine.getHalfLevel();
    }
    public final boolean isEnabled() {
        return this.engine.isEnabled();
    }
    public final Band getCurrentBand() {
        return this.engine.getSelectedBand();
    }
    public final String getReverbName() {
        // The engine's reverb index must lie inside the zenlelor_reverb array.
        return this.reverbNames[EqualizerEngine.getReverbIndex()];
    }
    public final int getMaxLevel() {
        return this.engine.getHalfLevel() * 2;
    }
    public final float getBassStrength() {
        return EqualizerEngine.getBassStrength();
    }
    public final float getVirtualizerStrength() {
        return EqualizerEngine.getVirtualizerStrength();
    }

    public final void showReverbDialog() {
        // The array is read again here. Its order must match the engine's reverb indexes, since
        // the picked position goes straight to selectReverb.
        String[] reverbNames = this.activity.getResources().getStringArray(R.array.zenlelor_reverb);
        String title = this.activity.getString(R.string.zenlelor_reverb_msg);
        int index = EqualizerEngine.getReverbIndex();
        ListDialog dialog = new ListDialog(this.activity, title, reverbNames, index);
        dialog.setOnItemClickListener(new ReverbClickListener(this, dialog, reverbNames));
        dialog.show();
    }

    public final void showEffectDialog() {
        List<Band> bands = this.engine.getBands();
        String[] effectNames = new String[bands.size()];
        // Highlights the engine's current band. Band i becomes row i, so a picked row maps back to
        // the same band.
        int selectedIndex = this.engine.getCurrentIndex();

        for (int i = 0; i < effectNames.length; i++) {
            effectNames[i] = this.activity.getString(bands.get(i).labelResId);
        }

        String title = this.activity.getString(R.string.zenlelor_effect_msg);
        ListDialog dialog = new ListDialog(this.activity, title, effectNames, selectedIndex);
        dialog.setOnItemClickListener(new EffectClickListener(this, dialog, bands));
        dialog.show();
    }

    public final void showFailedTip() {
        String title = this.activity.getString(R.string.help);
        String msg = this.activity.getString(R.string.zenlelor_failed_tip);
        ConfirmDialog dialog = new ConfirmDialog(this.activity, title, msg);
        // Only an OK button remains and no positive listener is set, so OK just dismisses.
        dialog.hideNegativeButton();
        dialog.show();
    }

    public final void showPromptDialog() {
        String title = this.activity.getString(R.string.prompt_title);
        String msg = this.activity.getString(R.string.prompt_msg);
        ConfirmDialog dialog = new ConfirmDialog(this.activity, title, msg);
        dialog.hideNegativeButton();
        dialog.show();
    }

    public final boolean isMusicActive() {
        return this.audioManager.isMusicActive();
    }

    public final void openPlayer() {
        boolean success = this.launchMusicPlayer();
        // Tries the music player first, then the audio viewer. The toast appears only if both
        // fail.
        if (!(success ? success : this.openAudioFile())) {
            Toast.makeText(this.activity, R.string.open_player_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
