// Stand-in for com.stephentuso:welcome (the registry does not serve it): the pages and options of a welcome screen.
package com.stephentuso.welcome;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Builder gathers pages and a swipe-to-dismiss flag; build() gives every page whose background
 * color resource is zero the builder's default.
 */
public class WelcomeConfiguration {
  final List<WelcomePage<?>> pages;
  final boolean swipeToDismiss;

  private WelcomeConfiguration(Builder builder) {
    pages = builder.pages;
    swipeToDismiss = builder.swipeToDismiss;
    for (WelcomePage<?> page : pages) {
      if (page.backgroundColorRes == 0) page.backgroundColorRes = builder.defaultBackgroundColorRes;
    }
  }

  public static class Builder {
    private final List<WelcomePage<?>> pages = new ArrayList<>();
    private int defaultBackgroundColorRes;
    private boolean swipeToDismiss;

    public Builder(Context context) {}

    public Builder defaultBackgroundColor(int colorRes) {
      defaultBackgroundColorRes = colorRes;
      return this;
    }

    public Builder page(WelcomePage<?> page) {
      pages.add(page);
      return this;
    }

    public Builder swipeToDismiss(boolean swipeToDismiss) {
      this.swipeToDismiss = swipeToDismiss;
      return this;
    }

    public WelcomeConfiguration build() {
      return new WelcomeConfiguration(this);
    }
  }
}
