// Stand-in for the app wall's (ads) store of entries, which no registry serves: it holds none.
package com.ijoysoft.appwall;

public class AppWallStore
{
  private static final AppWallStore instance = new AppWallStore();

  public static AppWallStore getInstance()
  {
    return instance;
  }
}
