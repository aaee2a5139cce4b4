/*
 * Routes a ConfirmDialog OK click to its positive listener, or dismisses the dialog if none is
 * set.
 */
package com.zenlelor.library.dialog;

import android.view.View;

final class OkClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    OkClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog.positiveListener == null) {
            this.dialog.dismiss();
        } else {
            // Passes 0 as which, the same value the cancel button sends; closing the dialog is up
            // to the listener.
            this.dialog.positiveListener.onClick(this.dialog, 0);
        }

    }
}
