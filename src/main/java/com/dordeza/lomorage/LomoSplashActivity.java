package com.dordeza.lomorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public final class LomoSplashActivity extends AppCompatActivity {
  private final long splashDelayMillis;

  public LomoSplashActivity() {
    // The delay is 3000 ms, so MainActivity opens three seconds after onCreate.
    this.splashDelayMillis = 3000L;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // new Handler() uses the main looper here, so the delayed run executes on the UI thread.
    setContentView(R.layout.activity_lomo_splash);

    // Use a handler to delay the transition to the MainActivity
    new Handler().postDelayed(new Runnable() {
      @Override
      public final void run() {
        // Start the MainActivity after the delay
        startActivity(new Intent(LomoSplashActivity.this, MainActivity.class));
        // Close the SplashActivity
        finish();
      }
    }, splashDelayMillis);
  }
}
