/*
 * Builds a titled message dialog whose OK and cancel clicks go through OkClickListener and
 * CancelClickListener. These read the two listener fields and, when a field is null, just dismiss
 * the dialog.
 */
package com.zenlelor.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import music.bass.booster.equalizer.R;

public final class ConfirmDialog extends ResizableDialog {

    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context ctx, String title, String msg) {
        super(ctx);

        Window win = this.getWindow();

        // Clears the window frame so the layout's own background is the one that shows.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before any findViewById, which looks up views in this layout.
        this.setContentView(R.layout.dialog_commen);
        // A null title or message leaves the layout's default text in place.
        if (null != title) {
            TextView t = (TextView) findViewById(R.id.dialog_title);
            t.setText(title);
        }
        if (null != msg) {
            TextView t = (TextView) findViewById(R.id.dialog_msg);
            t.setText(msg);
        }

        findViewById(R.id.dialog_button_cancel).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.dialog_button_ok).setOnClickListener(new OkClickListener(this));
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Leaves only the OK button; GONE also frees the space taken by the button and its divider.
     */
    public final void hideNegativeButton() {
        findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_cancel_divider).setVisibility(View.GONE);
    }
}
