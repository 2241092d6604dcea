package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = new int[] {
      android.R.attr.theme,
      R.attr.theme
  };
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {R.attr.materialThemeOverlay};

  // Returns the android:theme resource, falling back to the second attribute when it is unset.
  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet set) {
    TypedArray typedArray = context.obtainStyledAttributes(set, ANDROID_THEME_OVERLAY_ATTRS);
    int themeId = typedArray.getResourceId(0, 0);
    int themeOverlayId = typedArray.getResourceId(1, 0);
    typedArray.recycle();

    return themeId == 0 ? themeOverlayId : themeId;
  }

  /**
   * Reads only the first attribute of MATERIAL_THEME_OVERLAY_ATTR, using defStyleAttr and defStyleRes as defaults. Returns
   * 0 when none is set.
   */
  private static int obtainMaterialThemeOverlayId(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(set, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    int themeId = typedArray.getResourceId(0, 0);
    typedArray.recycle();

    return themeId;
  }

  // Wraps the context in a theme wrapper unless it already carries the same theme.
  public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int themeId = obtainMaterialThemeOverlayId(context, set, defStyleAttr, defStyleRes);
    boolean isNewThemeWrapper = true;

    if (context instanceof ContextThemeWrapper) {
      ContextThemeWrapper original = (ContextThemeWrapper) context;

      // The same id means the context already carries this theme, so it is returned unwrapped.
      if (original.getThemeResId() == themeId) {
        isNewThemeWrapper = false;
      }
    }

    if (themeId != 0 && isNewThemeWrapper) {
      Context themedContext = new ContextThemeWrapper(context, themeId);

      int themeOverlayId = obtainAndroidThemeOverlayId(context, set);
      if (themeOverlayId != 0) {
        // Passing true lets the overlay replace values that the wrapper theme already set.
        themedContext.getTheme().applyStyle(themeOverlayId, true);
      }

      return themedContext;
    }

    return context;
  }
}
