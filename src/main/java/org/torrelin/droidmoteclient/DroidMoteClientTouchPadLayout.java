package org.torrelin.droidmoteclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

public class DroidMoteClientTouchPadLayout extends LinearLayout {

	/**
	 * Two-argument constructor so the layout can be inflated from XML.
	 */
	public DroidMoteClientTouchPadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Supplying an InputConnection lets the soft keyboard attach to this layout.
		return new TouchPadInputConnection(this, this, false);
	}

	// Key presses are not handled by this layout.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
