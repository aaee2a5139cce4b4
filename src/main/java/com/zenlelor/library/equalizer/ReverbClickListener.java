/*
 * Applies the reverb picked in the reverb ListDialog: closes the dialog, selects the reverb in the
 * engine and shows its name on the activity.
 */
package com.zenlelor.library.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.zenlelor.library.dialog.ListDialog;

final class ReverbClickListener implements AdapterView.OnItemClickListener {
   
   private final  ListDialog dialog;
    private final String[] reverbNames;
    final EqualizerController controller;
    ReverbClickListener(EqualizerController controller, ListDialog dialog, String[] reverbNames) {
      this.controller = controller;
        this.dialog = dialog;
        this.reverbNames = reverbNames;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.dialog.dismiss();
        this.controller.engine.selectReverb(position);
        // position indexes reverbNames, the same array the dialog's rows came from.
        this.controller.activity.setReverbLabel(this.reverbNames[position]);
    }
}
