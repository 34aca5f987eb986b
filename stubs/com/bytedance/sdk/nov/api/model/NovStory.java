// Stand-in for the Nov story SDK's story model: one story of the catalogue (nov_catalogue.json).
package com.bytedance.sdk.nov.api.model;

import java.util.List;

public class NovStory {
  private final long id;
  private final String title;
  private final String category;
  private final List<String> pages;

  public NovStory(long id, String title, String category, List<String> pages) {
    this.id = id;
    this.title = title;
    this.category = category;
    this.pages = pages;
  }

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getCategory() {
    return category;
  }

  public int getPageCount() {
    return pages.size();
  }

  public NovPage getPage(int index) {
    return new NovPage(index, pages.get(index));
  }
}
