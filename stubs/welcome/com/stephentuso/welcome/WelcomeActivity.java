// Stand-in for com.stephentuso:welcome (the registry does not serve it): shows the pages that the subclass's
// configuration() gives one after the other; a swipe to the left or the button goes on, and it finishes past
// the last page (by swipe only when swipeToDismiss is set).
package com.stephentuso.welcome;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public abstract class WelcomeActivity extends AppCompatActivity {
  private WelcomeConfiguration configuration;
  private int current;
  private LinearLayout root;
  private ImageView image;
  private TextView title;
  private TextView description;
  private GestureDetector swipes;

  protected abstract WelcomeConfiguration configuration();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    configuration = configuration();
    root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setGravity(Gravity.CENTER);
    image = new ImageView(this);
    image.setId(android.R.id.icon);
    title = new TextView(this);
    title.setId(android.R.id.title);
    description = new TextView(this);
    description.setId(android.R.id.summary);
    Button next = new Button(this);
    next.setId(android.R.id.button1);
    next.setText(android.R.string.ok);
    next.setOnClickListener(v -> showPage(current + 1));
    root.addView(image);
    root.addView(title);
    root.addView(description);
    root.addView(next);
    setContentView(root);
    swipes = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A rightward fling never turns back a page here, unlike the library's pager, which lets
        // the user swipe back to earlier pages.
        if (velocityX >= 0) return false;
        if (current + 1 < configuration.pages.size() || configuration.swipeToDismiss) showPage(current + 1);
        return true;
      }
    });
    showPage(0);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return swipes.onTouchEvent(event) || super.dispatchTouchEvent(event);
  }

  private void showPage(int index) {
    if (index >= configuration.pages.size()) {
      finish();
      return;
    }
    current = index;
    WelcomePage<?> page = configuration.pages.get(index);
    image.setImageResource(page.drawableRes);
    title.setText(page.title);
    description.setText(page.description);
    root.setBackgroundResource(page.backgroundColorRes);
  }
}
