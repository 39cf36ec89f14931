package org.torrelin.droidmoteclient;

import android.inputmethodservice.InputMethodService;

/**
 * The DroidMote keyboard that a connection to a server on this device (127.0.0.1) asks the user
 * to enable and select. The base class is a working input method that shows no view of its own.
 */
public class DroidMoteClientIme extends InputMethodService {
}
