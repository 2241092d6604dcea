// Stand-in for com.stephentuso:welcome (the registry does not serve it): one page of a welcome screen.
package com.stephentuso.welcome;

public abstract class WelcomePage<T extends WelcomePage<T>> {
  final int drawableRes;
  final String title;
  final String description;
  int backgroundColorRes;

  WelcomePage(int drawableRes, String title, String description) {
    this.drawableRes = drawableRes;
    this.title = title;
    this.description = description;
  }

  @SuppressWarnings("unchecked")
  public T background(int colorRes) {
    backgroundColorRes = colorRes;
    return (T) this;
  }
}
