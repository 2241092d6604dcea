// Stand-in for com.stephentuso:welcome (the registry does not serve it): a page with an image, a header and a text.
package com.stephentuso.welcome;

public class BasicPage extends WelcomePage<BasicPage> {
  public BasicPage(int drawableRes, String title, String description) {
    super(drawableRes, title, description);
  }
}
