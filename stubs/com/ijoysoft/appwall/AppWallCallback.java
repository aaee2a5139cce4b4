// Stand-in for the app wall's (ads) change callback, which no registry serves.
package com.ijoysoft.appwall;

public interface AppWallCallback
{
  void onChanged(String entry);
}
