/*
 * Detects whether the soft keyboard is shown and reports each change to a listener. As a global
 * layout listener, onGlobalLayout compares the root view with its visible window frame. It calls
 * the listener only when the state differs from the last one reported; the first call always
 * reports.
 */
package com.lorvidor.util;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardUtil  implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardToggleListener {
		void onSoftKeyboardToggled(boolean isShow);
	}

	private ViewGroup rootView;
	private SoftKeyboardToggleListener listener;
	private Boolean lastState;

	private static HashMap instances = new HashMap<>();

	public KeyboardUtil(ViewGroup rootView, SoftKeyboardToggleListener listener) {
		this.rootView = rootView;
		this.listener = listener;
	}
	public static boolean isKeyboardShowing(ViewGroup rootView) {
		if (rootView == null) return false;
		int height = rootView.getHeight();
		Rect outRect = new Rect();
		int keyboardHeight;
		int navigationHeight;
		rootView.getWindowVisibleDisplayFrame(outRect);
		navigationHeight = DensityUtil.getNavigationBarHeight();
		// With a root height of 2000, a visible bottom of 1200 and a navigation bar of 100, the
		// result is 700, so the keyboard counts as shown.
		keyboardHeight = height - outRect.bottom - navigationHeight;
		return (keyboardHeight > 0);
	}
	@Override
	public void onGlobalLayout() {
		boolean isShow = isKeyboardShowing(rootView);

		if (listener != null && ((lastState == null) || (isShow != lastState))) {
			lastState = isShow;
			listener.onSoftKeyboardToggled(isShow);
		}
	}


}
