// Stand-in for the Kuaishou SDK's load manager: builds a content page for a scene.
package com.kwad.sdk.api;

public class KsLoadManager {
  KsLoadManager() {
  }

  public KsContentPage loadContentPage(KsScene scene) {
    return new KsContentPage();
  }
}
