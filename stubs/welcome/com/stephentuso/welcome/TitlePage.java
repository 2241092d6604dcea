// Stand-in for com.stephentuso:welcome (the registry does not serve it): a page with an image and a title.
package com.stephentuso.welcome;

public class TitlePage extends WelcomePage<TitlePage> {
  public TitlePage(int drawableRes, String title) {
    super(drawableRes, title, "");
  }
}
