package com.google.android.material.theme.a;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

public class a_2 {
	/**
	 * Index 0 holds the platform theme attribute and index 1 the library one; a() reads them by
	 * these positions.
	 */
	private static final int[] a = new int[] {android.R.attr.theme, R.attr.theme};
	private static final int[] b_4 = new int[] {R.attr.materialThemeOverlay};

	private static int a(Context context, AttributeSet set) {
		TypedArray array = context.obtainStyledAttributes(set, a);
		int theme = array.getResourceId(0, 0);
		int materialTheme = array.getResourceId(1, 0);
		array.recycle();
		// The platform theme takes precedence; 0 is returned only when neither attribute is set.
		return theme == 0 ? materialTheme : theme;
	}

	private static int b(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
		TypedArray array = context.obtainStyledAttributes(set, b_4, defStyleAttr, defStyleRes);
		int res = array.getResourceId(0, 0);
		array.recycle();
		return res;
	}

	// Wraps the context with the overlay theme unless it is already wrapped with the same one.
	public static Context c(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
		int overlayResId = b(context, set, defStyleAttr, defStyleRes);
		boolean wrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId;
		// A zero overlay means none is declared, so the caller's context is returned unchanged.
		if (overlayResId != 0 && !wrapped) {
			ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayResId);
			int themeResId = a(context, set);
			// Applied with force after the overlay, so a theme set directly on the view overrides
			// the overlay's values.
			if (themeResId != 0) {
				themedContext.getTheme().applyStyle(themeResId, true);
			}
			return themedContext;
		}

		return context;
	}
}
