/*
 * Applies the effect picked in the effect ListDialog: closes the dialog, selects the effect in the
 * engine and updates the activity's label and bars.
 */
package com.zenlelor.library.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.zenlelor.library.dialog.ListDialog;

import java.util.List;

final  class EffectClickListener implements AdapterView.OnItemClickListener {
    private final List<Band> bands;
    private final ListDialog dialog;
    final EqualizerController controller;
    EffectClickListener(EqualizerController controller, ListDialog dialog, List bands) {
        this.controller = controller;
        this.dialog = dialog;
        this.bands = bands;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.dialog.dismiss();
        // position indexes bands directly. This holds because showEffectDialog builds the rows
        // from this same list, in order.
        Band band = bands.get(position);
        controller.engine.selectEffect(position);
        controller.activity.setEffectLabel(band.labelResId);
        controller.activity.updateBars(band, controller.engine.getHalfLevel());
    }
}
