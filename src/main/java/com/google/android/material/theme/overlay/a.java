package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import f.a.o.d;

import g.c.a.b.b;

public class a {
  private static final int[] a = new int[] {
      android.R.attr.theme,
      b.G
  };
  private static final int[] b_4 = new int[] {b.w};

  // Returns the android:theme resource, falling back to the second attribute when it is unset.
  private static int a(Context context, AttributeSet set) {
    TypedArray typedArray = context.obtainStyledAttributes(set, a);
    int themeId = typedArray.getResourceId(0, 0);
    int themeOverlayId = typedArray.getResourceId(1, 0);
    typedArray.recycle();

    return themeId == 0 ? themeOverlayId : themeId;
  }

  /**
   * Reads only the first attribute of b_4, using defStyleAttr and defStyleRes as defaults. Returns
   * 0 when none is set.
   */
  private static int b(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(set, b_4, defStyleAttr, defStyleRes);
    int themeId = typedArray.getResourceId(0, 0);
    typedArray.recycle();

    return themeId;
  }

  // Wraps the context in a theme wrapper unless it already carries the same theme.
  public static Context c(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int themeId = b(context, set, defStyleAttr, defStyleRes);
    boolean isNewThemeWrapper = true;

    if (context instanceof d) {
      d original = (d) context;

      // The same id means the context already carries this theme, so it is returned unwrapped.
      if (original.c() == themeId) {
        isNewThemeWrapper = false;
      }
    }

    if (themeId != 0 && isNewThemeWrapper) {
      Context themedContext = new d(context, themeId);

      int themeOverlayId = a(context, set);
      if (themeOverlayId != 0) {
        // Passing true lets the overlay replace values that the wrapper theme already set.
        themedContext.getTheme().applyStyle(themeOverlayId, true);
      }

      return themedContext;
    }

    return context;
  }
}
