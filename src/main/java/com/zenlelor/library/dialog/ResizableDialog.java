/*
 * Base dialog that sizes its window each time it starts, using the screen width and an optional
 * fixed height, and sets the dim level.
 */
package com.zenlelor.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.zenlelor.library.crash.ScreenUtil;

public class ResizableDialog extends Dialog {
    /**
     * Window height in pixels; 0, the default, leaves the theme's height.
     */
    private int height;

    public ResizableDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    /**
     * Applied in onStart, so it must be set before show.
     */
    public final void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int orientation = this.getContext().getResources().getConfiguration().orientation;
        // In landscape the width is left to the theme.
        boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!land) {
            int screenWidth = ScreenUtil.getScreenWidth(this.getContext());
            // Portrait width is 90% of a screen of 480 pixels or less and 80% otherwise. For
            // example, 480 gives 432 and 1080 gives 864.
            lp.width = screenWidth <= 480 ? (int) ((float) screenWidth * 0.9F) : (int) ((float) screenWidth * 0.8F);
        }

        if (this.height > 0) {
            lp.height = this.height;
        }

        lp.horizontalMargin = 0.0F;
        lp.dimAmount = 0.3F;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }
}
