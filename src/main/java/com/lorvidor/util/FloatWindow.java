/*
 * Draws a text overlay over other apps through the WindowManager, using StaticVarUtil.appContext.
 * The nested handler owns the overlay views. A non-null rootLayout marks the overlay as added, so
 * a repeated add or remove does nothing. Styling data is read through JsonUtil, so its keys match
 * whatever their case.
 */
package com.lorvidor.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class FloatWindow {

	// The overlay window: message 1 adds it, 2 removes it, 3 sets its text and colours from a JSONObject.
	static class OverlayHandler extends Handler {
		private LinearLayout rootLayout;
		private FrameLayout container;
		private TextView textView;
	
		void removeWindowView() {
			if (rootLayout == null) {
				return;
			}
			WindowManager windowManager = (WindowManager) StaticVarUtil.appContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(rootLayout);
			rootLayout = null;
		}
		/**
		 * Builds new views on every call and stores them in the fields, so message 3 always styles
		 * the latest text view and container. Text starts at size 80.
		 */
		LinearLayout createViews() {
			rootLayout = new LinearLayout(StaticVarUtil.appContext);
			container = new FrameLayout(StaticVarUtil.appContext);
			container.setBackgroundColor(Color.parseColor("#00000000"));
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			rootLayout.addView(container,containerParams);
			textView = new TextView(StaticVarUtil.appContext);
			textView.setTextSize(80);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor("#80ff0000"));
			WindowManager.LayoutParams textParams = new WindowManager.LayoutParams();
			textParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			textParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			textParams.gravity = Gravity.TOP;
			container.addView(textView,textParams);
			return rootLayout;
		}
		void addWindowView() {
			if (rootLayout != null) {
				return;
			}
			try {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = Gravity.TOP | Gravity.LEFT;
				// From Android O, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
				// releases take TYPE_SYSTEM_ALERT.
				int sdk = Build.VERSION.SDK_INT;
				if (sdk >= Build.VERSION_CODES.O) {
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ;
				} else {
					params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ;
				}
				params.format = PixelFormat.RGBA_8888;
				// FLAG_NOT_TOUCHABLE lets touches fall through to the app underneath, and
				// FLAG_NOT_FOCUSABLE leaves key input with it too.
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE ;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				// From Android 12 the window wraps its content and sits centred horizontally, 70
				// pixels from the top, rather than filling the screen.
				if (sdk >= Build.VERSION_CODES.S) {
					params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP ;
					params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
					params.x = 0;
					params.y = 70;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				}
				LinearLayout view = createViews();
				WindowManager windowManager = (WindowManager) StaticVarUtil.appContext.getSystemService(Context.WINDOW_SERVICE);
				windowManager.addView(view,params);
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing rootLayout after a failed add lets a later message try again instead of
				// being treated as already shown.
				rootLayout = null;
			}
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				addWindowView();
			}else if (msg.what == 2) {
				removeWindowView();
			}else if (msg.what == 3) {
				JSONObject data = (JSONObject) msg.obj;
				if (data == null) {
					return;
				}
				if (rootLayout == null) {
					addWindowView();
				}
				JsonUtil j = new JsonUtil(data);
				if (j.hasKeys("text")) {
					textView.setText(j.getString("text",""));
				}
				if (j.hasKeys("textsize")) {
					// Colours must arrive as packed ARGB ints. A value that cannot be read as an
					// int gives the default, 12 for the size and 0 for colours.
					textView.setTextSize(j.getInt("textsize",12));
				}
				if (j.hasKeys("textcolor")) {
					int color = j.getInt("textcolor",0);
					textView.setTextColor(color);
				}
				if (j.hasKeys("bgcolor")) {
					int color = j.getInt("bgcolor",0);
					container.setBackgroundColor(color);
				}
			}
		}
	}
}
