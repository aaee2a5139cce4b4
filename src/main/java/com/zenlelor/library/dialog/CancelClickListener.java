/*
 * Routes a ConfirmDialog cancel click to its negative listener, or dismisses the dialog if none is
 * set.
 */
package com.zenlelor.library.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog.negativeListener == null) {
            this.dialog.dismiss();
        } else {
            // The dialog stays open here; the listener must dismiss it.
            this.dialog.negativeListener.onClick(this.dialog, 0);
        }

    }
}
