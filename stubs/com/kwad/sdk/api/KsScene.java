// Stand-in for the Kuaishou SDK's KsScene: a placement, built with KsScene.Builder(posId).build(). The
// stand-in's feed is the same for every placement.
package com.kwad.sdk.api;

public class KsScene {
  private KsScene() {
  }

  public static class Builder {
    public Builder(long posId) {
    }

    public KsScene build() {
      return new KsScene();
    }
  }
}
