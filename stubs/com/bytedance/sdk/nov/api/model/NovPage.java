// Stand-in for the Nov story SDK's page model: one page (0-based index) of a story.
package com.bytedance.sdk.nov.api.model;

public class NovPage {
  private final int index;
  private final String text;

  public NovPage(int index, String text) {
    this.index = index;
    this.text = text;
  }

  public int getIndex() {
    return index;
  }

  public String getText() {
    return text;
  }
}
