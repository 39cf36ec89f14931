package org.torrelin.droidmoteclient;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * InputConnection that DroidMoteClientTouchPadLayout hands to the soft keyboard. It keeps the
 * BaseInputConnection behaviour, so key events from the keyboard reach the target view.
 */
public class TouchPadInputConnection extends BaseInputConnection {

	/**
	 * @param target     the view the keyboard is attached to
	 * @param owner      the layout that created this connection
	 * @param fullEditor false: no editable text, only key events
	 */
	public TouchPadInputConnection(View target, DroidMoteClientTouchPadLayout owner, boolean fullEditor) {
		super(target, fullEditor);
	}
}
