// Stand-in for the ad SDK's configuration, which no registry serves: with no ads, every switch
// only hands the config back.
package com.ijoysoft.ads;

public class AdConfig
{
  public AdConfig enableBanner()
  {
    return this;
  }

  public AdConfig enableInterstitial()
  {
    return this;
  }

  public AdConfig enableExitDialog()
  {
    return this;
  }

  public AdConfig enableSplash()
  {
    return this;
  }

  public AdConfig enableNative()
  {
    return this;
  }

  public AdConfig enableFullScreen()
  {
    return this;
  }

  public AdConfig enableIcon()
  {
    return this;
  }

  public AdConfig enableRate()
  {
    return this;
  }

  public AdConfig enableGift()
  {
    return this;
  }
}
