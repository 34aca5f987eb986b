// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsAdSDK): only the readiness check and the
// load manager that KsVideoContentSDK calls. The stand-in needs no setup, so it reports itself
// initialised; the short-video tab still waits for ToBid's Kuaishou network-init callback.
package com.kwad.sdk.api;

public final class KsAdSDK {
  private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

  private KsAdSDK() {
  }

  public static boolean haseInit() {
    return true;
  }

  public static KsLoadManager getLoadManager() {
    return LOAD_MANAGER;
  }
}
