/*
 * Shows and hides one panel view and keeps its notification switch in step with AppSettings. setup
 * must run before toggle or closeIfOpen, which would otherwise meet a null panel.
 */
package com.zenlelor.library.equalizer;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.zenlelor.library.EqualizerService;

import music.bass.booster.equalizer.R;

/**
 * The settings panel of the main screen. Its switch turns the service's notification on and off.
 */
public final class PanelManager implements CompoundButton.OnCheckedChangeListener {
    private final Activity activity;
    private View panel;

    public PanelManager(Activity activity) {
        this.activity = activity;
    }

    public final void setup() {
        this.panel = activity.findViewById(R.id.settings_panel);
        CompoundButton notifySwitch = activity.findViewById(R.id.settings_notify);
        // The checked state is set before the listener is attached, so restoring it starts no
        // service.
        notifySwitch.setChecked(AppSettings.getInstance().isNotificationEnabled());
        notifySwitch.setOnCheckedChangeListener(this);
    }

    public final void toggle() {
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the panel and says whether it was open.
     */
    public final boolean closeIfOpen() {
        boolean open = panel.getVisibility() == View.VISIBLE;
        // Hidden in both cases; the returned flag lets a back press be consumed only when the
        // panel was open.
        panel.setVisibility(View.GONE);
        return open;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Saves the choice first, then sends the matching show or close action to the service.
        AppSettings.getInstance().setNotificationEnabled(checked);
        EqualizerService.startWithAction(activity, checked ? "ACTION_SHOW_NOTIFY" : "ACTION_CLOSE_NOTIFY");
    }
}
