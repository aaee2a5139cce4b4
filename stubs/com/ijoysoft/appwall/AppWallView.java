// Stand-in for the app wall's (ads) view, which no registry serves: a plain view that
// holds no entries.
package com.ijoysoft.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppWallView extends LinearLayout
{
  public AppWallView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void attach(AppWallStore store)
  {
  }

  public void refresh(String entry)
  {
  }
}
