/*
 * Supplies an EditText whose input connection turns an input method's one-character backward
 * delete into a DEL key press, so the deletion arrives as key down and key up events instead of a
 * text edit. Every other delete request and every key event passes through to the wrapped
 * connection.
 */
package org.torrelin.droidmoteclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DmEditText extends EditText {

    public DmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps whatever connection EditText builds, so all other editing behavior stays as it is.
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteKeyInputConnection extends InputConnectionWrapper {
        public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only the plain backspace shape, one character before and none after, is translated;
            // e.g. (2, 0) or (1, 1) still deletes text directly.
            if (beforeLength == 1 && afterLength == 0) {
                boolean downSent=sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                // the key-up is only sent when the key-down went through
                boolean upSent=downSent && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                return downSent&&upSent;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            boolean ret= super.sendKeyEvent(event);
                if(event.getAction()!=KeyEvent.ACTION_DOWN)
                    return ret;
                if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER  ){
                    return ret;
                }
           return ret;
        }
    }


}
