/*
 * Main equalizer screen. It binds five band bars, a volume bar, bass and virtualizer knobs, effect
 * and reverb labels, and a visualizer to an EqualizerController. It also listens to the
 * EqualizerEngine for enable changes and waveform data. User input flows from bars and knobs into
 * the controller, while controller state is read back in onCreate and refreshed by EquaizerHandler
 * about once a second between onStart and onStop. In onCreate the activity registers with
 * App.activities, the engine and an app wall receiver, and onDestroy undoes all three.
 */
package com.zenlelor.library;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetec.agent.Tracker;
import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.Band;
import com.zenlelor.library.equalizer.EqualizerController;
import com.zenlelor.library.equalizer.EqualizerEngine;
import com.zenlelor.library.equalizer.EqualizerListener;
import com.zenlelor.library.equalizer.PanelManager;
import com.zenlelor.library.equalizer.SoundPlayer;
import com.zenlelor.library.view.LevelListener;
import com.zenlelor.library.view.RotatListener;
import com.zenlelor.library.view.RotatView;
import com.zenlelor.library.view.VerticalBar;
import com.zenlelor.library.view.VisualizerView;
import com.ijoysoft.ads.AdManager;
import com.ijoysoft.appwall.AppWallReceiver;
import com.ijoysoft.appwall.AppWallStore;
import com.ijoysoft.appwall.AppWallView;

import music.bass.booster.equalizer.R;

public class EquaizerActivity extends Activity
  implements EqualizerListener, RotatListener, LevelListener
{
  /**
   * Package-visible so that EquaizerHandler and VolumeUpdateTask can read playback state and
   * volume from it.
   */
  EqualizerController equalizer;
  private App app;
  private AppWallReceiver appWallReceiver;
  private ImageView toggler;
  private RotatView bassKnob;
  private RotatView virtualKnob;
  private TextView effectLabel;
  private TextView reverbLabel;
  private PanelManager settingsPanel;
  /**
   * Indexes 0 to 4 are band bars and the last index is the volume bar. bars, barIds, barLabels and
   * labelIds are matched by index, so all four must keep the same length.
   */
  private VerticalBar[] bars = new VerticalBar[6];
  private int[] barIds = { R.id.equalizer_bar1, R.id.equalizer_bar2, R.id.equalizer_bar3, R.id.equalizer_bar4, R.id.equalizer_bar5, R.id.equalizer_bar_vol };
  private TextView[] barLabels = new TextView[6];
  private int[] labelIds = { R.id.effect_value_bar1, R.id.effect_value_bar2, R.id.effect_value_bar3, R.id.effect_value_bar4, R.id.effect_value_bar5, R.id.effect_value_vol };
  VisualizerView visualizer;
  View playAudioButton;
  View leftIndicator;
  View rightIndicator;
  /**
   * Message 0 drives the repeating playback refresh and message 1 hides the visualizer indicators;
   * both are handled in EquaizerHandler.
   */
  Handler handler = new EquaizerHandler(this);

  // Shows the visualizer indicators for a while, or hides them at once if they are visible.
  final void showControls()
  {
    // A pending hide is dropped first, so whichever branch runs, at most one hide message is
    // queued. A tap while the indicators are visible hides them at once, and a tap while they are
    // hidden restarts the full 5000 ms countdown.
    this.handler.removeMessages(1);
    if (this.leftIndicator.getVisibility() == View.VISIBLE)
    {
      this.handler.sendEmptyMessage(1);
      return;
    }
    this.leftIndicator.setVisibility(View.VISIBLE);
    this.rightIndicator.setVisibility(View.VISIBLE);
    this.handler.sendEmptyMessageDelayed(1, 5000L);
  }

  public final void setVolume(float volume)
  {
    // The volume bar is always the last bar, index 5 with six bars.
    this.bars[(-1 + this.bars.length)].setLevel(volume);
  }

  public final void setEffectLabel(int labelResId)
  {
    this.effectLabel.setText(labelResId);
  }

  /**
   * Maps each band level from the range -halfLevel..halfLevel onto 0..1. With halfLevel 1500:
   * -1500 gives 0, 0 gives 0.5, 1500 gives 1. Levels fill bars from index 0, so there must be
   * fewer levels than bars to leave the volume bar alone.
   */
  public final void updateBars(Band band, float halfLevel)
  {
    short[] levels = band.getLevels();
    for (int i = 0; i < levels.length; i++)
      this.bars[i].setLevel((levels[i] + halfLevel) / (2.0F * halfLevel));
  }

  @Override
  public final void onRotate(RotatView rotatView, float percentage)
  {
    // The bass knob drives the bass boost and the virtual knob drives the virtualizer; any other
    // rotating view sets the volume.
    if (rotatView.getId() == R.id.equalizer_bass)
      this.equalizer.setBassStrength(percentage);
    else if (rotatView.getId() == R.id.equalizer_virtual)
      this.equalizer.setVirtualizerStrength(percentage);
    else
      this.equalizer.setVolume(percentage);
  }

  @Override
  public final void onLevelChanged(VerticalBar verticalBar, boolean fromUser, float percentage, boolean stepChanged)
  {
    // onCreate set each bar's tag to its index, so the tag selects both the matching label and the
    // band number.
    int i = (Integer) verticalBar.getTag();
    String label;
    // The volume bar shows the controller's volume value. A band bar shows the level from
    // fractionToLevel divided by 100, followed by "db".
    if (i == -1 + this.bars.length)
      label = String.valueOf(this.equalizer.volumeFromFraction(percentage));
    else
      label = this.equalizer.fractionToLevel(percentage) / 100 + "db";
    this.barLabels[i].setText(label);
    // The label always follows the bar, but the equalizer is changed only when fromUser is
    // set.
    if (fromUser)
    {
      // The click sound plays only when the bar has crossed a step, not on every small move.
      if (stepChanged)
        SoundPlayer.getInstance().playClick();
      if (i == -1 + this.bars.length)
      {
        this.equalizer.setVolume(percentage);
      }
      else
      {
        // Any manual band change switches the effect label to user defined.
        this.equalizer.setBandLevel(i, percentage);
        setEffectLabel(R.string.zenlelor_effect_user_defined);
      }
    }
  }

  public final void setReverbLabel(String name)
  {
    this.reverbLabel.setText(name);
  }

  @Override
  public final void onEnabledChanged(boolean enabled)
  {
    this.toggler.setSelected(enabled);
    // The loop stops before the last index, so the volume bar stays usable while the effect is
    // off.
    for (int i = 0; i < -1 + this.bars.length; i++)
      this.bars[i].setEnabled(enabled);
    // Disabled labels take the fixed colour value -9078144 instead of white.
    this.effectLabel.setTextColor(enabled ? Color.WHITE : -9078144);
    this.reverbLabel.setTextColor(enabled ? Color.WHITE : -9078144);
    this.bassKnob.setEnabled(enabled);
    this.virtualKnob.setEnabled(enabled);
    this.effectLabel.setEnabled(enabled);
    this.reverbLabel.setEnabled(enabled);
  }

  @Override
  public final void onWaveform(byte[] waveform, boolean live)
  {
    this.visualizer.feedWaveform(waveform, live);
  }

  public final boolean isLandscape()
  {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public void handleClicked(View view)
  {
    switch (view.getId())
    {
    case R.id.equalizer_setting:
      this.settingsPanel.toggle();
      return;
    case R.id.equalizer_toggler:
      // The toggler's selected state mirrors the enabled state set in onCreate and
      // onEnabledChanged, so a selected toggler means the user wants to turn the effect off.
      if (this.toggler.isSelected())
      {
        this.equalizer.setEnabled(false);
        return;
      }
      // Enabling can fail; when setEnabled(true) returns false, a short toast tells the user.
      if (!this.equalizer.setEnabled(true))
        Toast.makeText(this, R.string.zenlelor_failed_tip, Toast.LENGTH_SHORT).show();
      return;
    case R.id.equalizer_effect:
      this.equalizer.showEffectDialog();
      return;
    case R.id.equalizer_reverb:
      this.equalizer.showReverbDialog();
      return;
    case R.id.equalizer_visualizer_indicator_left:
      this.visualizer.switchRenderer(1);
      return;
    case R.id.equalizer_visualizer_indicator_right:
      this.visualizer.switchRenderer(2);
      return;
    case R.id.equalizer_play_audio:
      this.equalizer.openPlayer();
      return;
    case R.id.equalizer_help:
      this.equalizer.showFailedTip();
      return;
    default:
      return;
    }
  }

  @Override
  public void onBackPressed()
  {
    // Back first closes the settings panel if it is open. Only when nothing was closed does the
    // exit ad run, with a FinishTask that finishes this activity when it runs.
    if (!this.settingsPanel.closeIfOpen())
      AdManager.getInstance().showExitAd(this, new FinishTask(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The ad manager is told about the activity before the layout is set and before any banner is
    // loaded at the end of this method.
    AdManager.getInstance().onActivityCreate(this);
    this.app = ((App)getApplication());
    setContentView(R.layout.activity_equalizer);
    this.settingsPanel = new PanelManager(this);
    this.settingsPanel.setup();
    // The controller is built before the views, because the steps below read its enabled state,
    // volume, knob strengths, band and reverb name.
    this.equalizer = new EqualizerController(this);
    this.visualizer = ((VisualizerView)findViewById(R.id.equalizer_visualizer));
    this.visualizer.setRenderer(AppSettings.getInstance().getVisualizerStyle());
    this.toggler = ((ImageView)findViewById(R.id.equalizer_toggler));
    this.toggler.setSelected(this.equalizer.isEnabled());
    LinearLayout barParent = findViewById(R.id.equalizer_progressbar_parent);
    // Each bar gets this activity as its listener and its own index as its tag; onLevelChanged
    // depends on that tag.
    for (int i = 0; i < this.bars.length; i++)
    {
      this.bars[i] = barParent.findViewById(this.barIds[i]);
      this.bars[i].setListener(this);
      this.bars[i].setTag(Integer.valueOf(i));
      this.barLabels[i] = barParent.findViewById(this.labelIds[i]);
    }
    // The volume bar first gets getMaxVolume, and the setVolume call below then overwrites it with
    // the current volume.
    this.bars[(-1 + this.bars.length)].setLevel(this.equalizer.getMaxVolume());
    this.playAudioButton = findViewById(R.id.equalizer_play_audio);
    this.bassKnob = ((RotatView)findViewById(R.id.equalizer_bass));
    this.virtualKnob = ((RotatView)findViewById(R.id.equalizer_virtual));
    this.effectLabel = ((TextView)findViewById(R.id.equalizer_effect));
    this.reverbLabel = ((TextView)findViewById(R.id.equalizer_reverb));
    setReverbLabel(this.equalizer.getReverbName());
    setVolume(this.equalizer.getVolume());
    this.bassKnob.setProgress(this.equalizer.getBassStrength());
    this.virtualKnob.setProgress(this.equalizer.getVirtualizerStrength());
    this.bassKnob.setListener(this);
    this.virtualKnob.setListener(this);
    // Half of the maximum level is the range passed to updateBars; for example, a maximum of 3000
    // gives 1500.
    updateBars(this.equalizer.getCurrentBand(), this.equalizer.getMaxLevel() / 2);
    setEffectLabel(this.equalizer.getCurrentBand().labelResId);
    // Listed in App.activities so that the service's exit action can finish this activity.
    this.app.activities.add(this);
    EqualizerEngine.getInstance().addListener(this);
    // Applies the current enabled state to every control once, since only later engine changes
    // arrive through the listener.
    onEnabledChanged(this.equalizer.isEnabled());
    // After the prompt dialog is shown, AppSettings records that it was shown.
    if (AppSettings.getInstance().shouldShowPrompt())
    {
      this.equalizer.showPromptDialog();
      AppSettings.getInstance().markPromptShown();
    }
    // The indicators must be found before showControls, which reads their visibility.
    this.leftIndicator = findViewById(R.id.equalizer_visualizer_indicator_left);
    this.rightIndicator = findViewById(R.id.equalizer_visualizer_indicator_right);
    this.visualizer.setOnClickListener(new ShowControlsListener(this));
    showControls();
    AppWallView localAppWallView = (AppWallView)findViewById(R.id.app_wall);
    getApplicationContext();
    localAppWallView.attach(AppWallStore.getInstance());
    // The receiver sends app wall changes to AppWallListener, which refreshes this view; onDestroy
    // unregisters it.
    this.appWallReceiver = new AppWallReceiver(new AppWallListener(this, localAppWallView));
    this.appWallReceiver.register(this);
    AdManager.getInstance().loadBanner(this, (ViewGroup)findViewById(R.id.main_adv_banner_layout));
  }

  @Override
  protected void onDestroy()
  {
    // Undoes each registration made in onCreate, so the engine, the receiver and App no longer
    // hold this activity.
    AdManager.getInstance().onActivityDestroy();
    this.appWallReceiver.unregister(this);
    EqualizerEngine.getInstance().removeListener(this);
    this.app.activities.remove(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = super.onKeyDown(keyCode, event);
    // Volume keys: refresh the volume bar once the system volume has changed.
    if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP))
      this.handler.postDelayed(new VolumeUpdateTask(this), 100L);
    return handled;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    Tracker.pause(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    Tracker.resume(this);
  }

  @Override
  protected void onStart()
  {
    // Removing before sending keeps a single refresh chain. Each message 0 reschedules itself, so
    // a duplicate would double the refresh rate.
    this.handler.removeMessages(0);
    this.handler.sendEmptyMessage(0);
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    // Removing message 0 ends the refresh chain while the activity is stopped; onStart restarts
    // it.
    this.handler.removeMessages(0);
    super.onStop();
  }
}
