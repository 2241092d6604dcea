// Stand-in for com.notbytes:barcode-reader's BarcodeReaderActivity (the registry does not serve it).
// It stands for a camera scanner: there is no camera here, so it ends at once with RESULT_CANCELED
// and no barcode. Tests hand LoginActivity a result the way a scan would, under KEY_CAPTURED_BARCODE.
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BarcodeReaderActivity extends Activity {
  /** Extra that carries the scanned com.google.android.gms.vision.barcode.Barcode. */
  public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";
  public static final String KEY_AUTO_FOCUS = "key_auto_focus";
  public static final String KEY_USE_FLASH = "key_use_flash";

  public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
    return new Intent(context, BarcodeReaderActivity.class)
        .putExtra(KEY_AUTO_FOCUS, autoFocus)
        .putExtra(KEY_USE_FLASH, useFlash);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_CANCELED);
    finish();
  }
}
