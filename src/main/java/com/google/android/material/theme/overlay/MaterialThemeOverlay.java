/*
 * Wraps a view's Context in a ContextThemeWrapper built from the materialThemeOverlay attribute,
 * resolved from the attribute set or the given default style. Any android:theme or app:theme value
 * in the set is then layered on top, so explicit view themes win over the overlay.
 */
package com.google.android.material.theme.overlay;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

public class MaterialThemeOverlay {
	/**
	 * Index 0 holds the platform theme attribute and index 1 the library one; obtainAndroidThemeOverlayId
	 * reads them by these positions.
	 */
	private static final int[] ANDROID_THEME_OVERLAY_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
	/**
	 * Single-entry array; its one attribute is read at index 0.
	 */
	private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {R.attr.materialThemeOverlay};

	private static int obtainAndroidThemeOverlayId(Context context, AttributeSet set) {
		TypedArray array = context.obtainStyledAttributes(set, ANDROID_THEME_OVERLAY_ATTRS);
		int theme = array.getResourceId(0, 0);
		int materialTheme = array.getResourceId(1, 0);
		array.recycle();
		// The platform attribute wins. For example, if android:theme is 0 and app:theme is set,
		// the app:theme value is returned.
		return theme == 0 ? materialTheme : theme;
	}

	/**
	 * Unlike the theme lookup, this resolves through defStyleAttr and defStyleRes, so a style can
	 * supply the overlay.
	 */
	private static int obtainMaterialThemeOverlayId(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
		TypedArray array = context.obtainStyledAttributes(set, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
		int res = array.getResourceId(0, 0);
		array.recycle();
		return res;
	}

	// Wraps the context with the overlay theme unless it is already wrapped with the same one.
	public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
		int overlayResId = obtainMaterialThemeOverlayId(context, set, defStyleAttr, defStyleRes);
		// Checking the existing wrapper's theme ID stops the same overlay from being wrapped
		// twice.
		boolean wrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId;
		if (overlayResId != 0 && !wrapped) {
			ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayResId);
			// Read from the original context and attribute set, not from the overlay-themed one.
			int themeResId = obtainAndroidThemeOverlayId(context, set);
			if (themeResId != 0) {
				// Passing force=true lets the view's own theme values replace any the overlay
				// already set.
				themedContext.getTheme().applyStyle(themeResId, true);
			}
			return themedContext;
		}

		return context;
	}
}
