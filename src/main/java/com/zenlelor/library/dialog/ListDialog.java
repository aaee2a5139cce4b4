/*
 * Shows a titled, scrollable list of strings in a ResizableDialog. ItemAdapter reads the items,
 * inflater and selectedIndex fields directly. Clicks reach whatever listener is passed to
 * setOnItemClickListener.
 */
package com.zenlelor.library.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import music.bass.booster.equalizer.R;

public final class ListDialog extends ResizableDialog {
    LayoutInflater inflater;
    private TextView titleView;
    private ListView listView;
    /**
     * Package-private and shared with ItemAdapter, like inflater and selectedIndex.
     */
    String[] items;
    /**
     * Index of the highlighted row; -1 means none.
     */
    int selectedIndex = -1;

    public ListDialog(Context ctx, String title, String[] items, int selectedIndex) {
        super(ctx);
        this.inflater = LayoutInflater.from(ctx);
        this.selectedIndex = selectedIndex;
        this.items = items;
        Window win = this.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_list);
        this.titleView = (TextView) this.findViewById(R.id.dialog_title);
        this.titleView.setText(title);
        this.listView = (ListView) this.findViewById(R.id.dialog_listview);
        this.listView.setAdapter(new ItemAdapter(this));
        // items must be non-null here. Beyond ten entries the height is fixed at 60% of the
        // display height, for example 1152 for a height of 1920, and it is applied later in
        // onStart.
        if (this.items.length > 10) {
            WindowManager manager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            this.setHeight((int) ((float) display.getHeight() * 0.6F));
        }
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    /**
     * Adds nothing to Dialog.show; the width and height are applied when onStart runs.
     */
    @Override
    public final void show() {
        super.show();
    }
}
