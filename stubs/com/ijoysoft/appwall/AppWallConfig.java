// Stand-in for the app wall's (ads) configuration, which no registry serves.
package com.ijoysoft.appwall;

public class AppWallConfig
{
  public AppWallConfig enableDefaults()
  {
    return this;
  }

  public AppWallConfig enableCache()
  {
    return this;
  }
}
