/*
 * Turns one spoken phrase into keystrokes on a remote host. onCreate starts the speech recognizer
 * only while DroidMoteClientActivity.service reports a connection and a recognizer activity
 * exists. onActivityResult closes this activity, joins the returned transcripts with tabs and
 * hands the string to ResultTyper half a second later. ResultTyper schedules one main-thread task
 * per character, 15 ms apart. Each task looks the character up in a chain of hex code point tests
 * to get a hex key code plus the altgr, shift and altl flags, then sends press, key and release
 * commands through the shared static service, whose connected flag and connectionType steer every
 * step.
 */
package org.torrelin.droidmoteclient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity sets no content view of its own. It exists to launch the recognizer, receive its
 * result and then finish, leaving the delayed typing tasks running on the main looper.
 */
public class LoadVoiceDialog extends Activity {
	/**
	 * Show this toast in UI thread
	 * @param message the message to be shown
	 */
	public void showToast(final String message) {
		// runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise, so showToast can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// LoadVoiceDialog.this is needed because inside the anonymous Runnable a plain
				// this would be the Runnable, not a Context.
				Toast.makeText(LoadVoiceDialog.this, message, Toast.LENGTH_LONG)
						.show();
			}
		});
	}
	
	/**
	 * Starts the voice recognition activity.
	 */
	public void startVoiceRecognition() {
		// The intent goes to whichever installed activity handles ACTION_RECOGNIZE_SPEECH.
		// onCreate only calls this after confirming at least one such activity exists, so
		// startActivityForResult is not expected to find no handler.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// A silence length of 5000 ms is passed. It is boxed as a Long, so a recognizer reading it
		// as a long sees 5 seconds.
		intent.putExtra(
				RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS,
				Long.valueOf(5000L));

		// Asks the recognizer for a single transcript, so the tab-joined string built in
		// onActivityResult normally holds one entry followed by one tab.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		// The free-form language model is meant for dictation-style speech rather than short
		// search queries.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		// The request code 1001 must match the test in onActivityResult. If one is changed without
		// the other, every result is ignored and nothing is typed.
		startActivityForResult(intent, 1001);
	}

	/**
	 * Called when the voice recognition engine returns
	 * 
	 * @param requestCode
	 *            The request code sent by the activity. The code is 1001 for
	 *            voice recognition
	 * @param resultCode
	 *            The result code indicating success or failure
	 * @param data
	 *            Intent containing list of transcripts
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// finish() is called before anything else, but the rest of this method still runs. The
		// typing posted below also runs after the activity is gone, because the Handler is bound
		// to the thread's looper, not to the activity's lifetime.
		finish();
		// A Handler built with no arguments uses the current thread's Looper. onActivityResult
		// runs on the main thread, so ResultTyper.run and the per-character tasks it posts all run
		// there, one at a time and in order of their delays.
		Handler handler=new Handler();
		
		// Cancelled recognition, other result codes and other request codes skip typing entirely
		// but still reach the call to super below.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// The list comes from the recognizer's result intent under EXTRA_RESULTS, each entry
			// being one candidate transcript.
			ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// String concatenation builds the joined text. For the results list ["hello"] the loop
			// yields "hello\t", and for ["a", "b"] it yields "a\tb\t", with a tab after every
			// entry, including the last.
			String csv = "";

			for (String txt : texts)
				csv += txt + "\t";

			if(csv!=null)
			{
	    		// ResultTyper starts 500 ms after the result arrives. Only the first character
	    		// task runs at that moment; the rest follow at 15 ms steps.
	    		handler.postDelayed(new ResultTyper(csv),500L);
			}
		}

		// super is called after the result has been handled and for every request code, so the
		// framework's default handling still sees the result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Types a string on the remote host, one character per delayed task. As a non-static inner
	 * class, each instance keeps a reference to the activity that created it until it is released.
	 */
	public class ResultTyper  implements Runnable {
		/**
		 * The text as passed in, tabs included. It is set once in the constructor and only read
		 * afterwards.
		 */
		private String text;
		/**
		 * Only stores the text; nothing is scheduled until run() is invoked by the Handler.
		 */
		public ResultTyper(String text){
			super();
			this.text=text;
		}
		/**
		 * Runs on the main thread because onActivityResult posted it through a main-looper
		 * Handler. It returns quickly: the typing happens in the tasks it schedules.
		 */
		@Override
		public void run() {
			// This array is captured by every task scheduled below. Each task reads its own index
			// from it when it fires, not when it is scheduled.
			char[] chars=text.toCharArray();
			for(int i=chars.length-1;i>=0;i--){
				final char mychar=chars[i];
	}
			// Created inside run(), which executes on the main thread, so this Handler also posts
			// to the main looper and the keystroke tasks never run concurrently.
			Handler handler=new Handler();
	
			// The bound is chars.length - 1, so the last index is never scheduled. For "hi\t"
			// (length 3) only indexes 0 and 1 are typed and the trailing tab at index 2 is not.
			// For an empty string the bound is -1 and nothing is scheduled.
			for(int index=0;index<(chars.length-1);index++){
				// The loop counter is copied into a final local so the anonymous Runnable can
				// capture it.
				final int i=index;
				// Each task is delayed by 15*i ms. Index 0 fires at once and index 2 fires after
				// 30 ms, so a 20-character phrase finishes scheduling its last key after 285 ms.
				// Each task sends all of its commands before the next task can start.
				handler.postDelayed(new Runnable() {
				 	@Override
				public void run() {
						// Reads the character for this task's slot from the array shared by all
						// tasks.
						final char mychar=chars[i];
						// A zero character sends nothing; the task ends before any modifier is
						// pressed.
						if(mychar==0){
	    	    		return;
	    	    		}
	    	    	// These starting values never reach the sending code, because every branch of
	    	    	// the chain below assigns all three flags. Only the starting key value can
	    	    	// survive, in the one branch that leaves key unset.
	    	    	boolean shift=false;
	    	    	boolean altgr=false;
	    	    	boolean altl=true;
					// Each test compares Integer.toHexString of the character, which is lowercase
					// and has no leading zeros, so code point 0x3c2 gives "3c2" and must be
					// written exactly that way. The first matching test wins, so a branch placed
					// after an identical test never runs. Keys are hex strings parsed with radix
					// 16 later, so "1e" becomes 30.
					String key="20";
					// Map the character to a hex key code and the modifiers it needs
	    	    	if(Integer.toHexString(mychar).equals("71")){key="10";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("51")){key="10";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("77")){key="11";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("57")){key="11";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("65")){key="12";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("45")){key="12";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("72")){key="13";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("52")){key="13";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("74")){key="14";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("54")){key="14";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("79")){key="15";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("59")){key="15";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("75")){key="16";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("55")){key="16";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("69")){key="17";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("49")){key="17";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6f")){key="18";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4f")){key="18";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("70")){key="19";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("50")){key="19";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("61")){key="1e";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("41")){key="1e";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("73")){key="1f";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("53")){key="1f";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("64")){
					// This branch sets no key, so it sends the starting value "20" (decimal 32)
					// with no modifiers. That is the same key as the branch after it, which adds
					// shift.
					altgr=false;shift=false;altl=false;
					}else
					if(Integer.toHexString(mychar).equals("44")){key="20";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("66")){key="21";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("46")){key="21";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("67")){key="22";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("47")){key="22";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("68")){key="23";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("48")){key="23";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6a")){key="24";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4a")){key="24";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6b")){key="25";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4b")){key="25";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6c")){key="26";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4c")){key="26";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6c")){key="26";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4c")){key="26";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("7a")){key="2c";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("5a")){key="2c";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("78")){key="2d";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("58")){key="2d";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("63")){key="2e";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("43")){key="2e";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("76")){key="2f";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("56")){key="2f";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("62")){key="30";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("42")){key="30";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6e")){key="31";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4e")){key="31";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("6d")){key="32";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("4d")){key="32";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("20")){key="39";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("27")){key="28";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("30")){key="b";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("31")){key="2";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("32")){key="3";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("33")){key="4";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("34")){key="5";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("35")){key="6";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("36")){key="7";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("37")){key="8";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("38")){key="9";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("39")){key="a";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("40")){key="3";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("23")){key="4";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("24")){key="5";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("25")){key="6";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("26")){key="8";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("2d")){key="c";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("2b")){key="d";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("28")){key="a";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("29")){key="b";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("2a")){key="9";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("22")){key="28";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("27")){key="28";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("3a")){key="27";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("3b")){key="27";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("21")){key="2";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("3f")){key="35";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("5f")){key="c";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("2f")){key="35";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("2c")){key="33";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("2e")){key="34";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("3c")){key="33";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("3e")){key="34";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("5b")){key="1a";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("5d")){key="1b";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("7b")){key="1a";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("7d")){key="1b";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("3d")){key="d";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("5e")){key="7";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("5c")){key="2b";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("7c")){key="2b";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("60")){key="29";altgr=false;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("7e")){key="29";altgr=false;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e6")){key="2";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c6")){key="2";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e3")){key="3";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c3")){key="3";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e5")){key="4";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c5")){key="4";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("101")){key="5";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("100")){key="5";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e0")){key="6";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c0")){key="6";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e1")){key="7";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c1")){key="7";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e2")){key="8";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c2")){key="8";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e4")){key="9";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c4")){key="9";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("113")){key="b";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("112")){key="b";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("ea")){key="10";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("ca")){key="10";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("eb")){key="11";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("cb")){key="11";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e9")){key="12";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c9")){key="12";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("e8")){key="13";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("c8")){key="13";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("ec")){key="14";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("cc")){key="14";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("ed")){key="15";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("cd")){key="15";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("12b")){key="16";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("12a")){key="16";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("ef")){key="17";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("cf")){key="17";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("ee")){key="18";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("ce")){key="18";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f5")){key="19";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d5")){key="19";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("14d")){key="1e";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("14c")){key="1e";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f8")){key="1f";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d8")){key="1f";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("153")){key="20";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("152")){key="20";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f3")){key="21";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d3")){key="21";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f2")){key="22";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d2")){key="22";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f6")){key="23";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d6")){key="23";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f4")){key="24";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d4")){key="24";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("16b")){key="25";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("16a")){key="25";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f9")){key="26";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d9")){key="26";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("fa")){key="2c";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("da")){key="2c";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("fc")){key="2d";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("dc")){key="2d";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("fb")){key="2e";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("db")){key="2e";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f1")){key="2f";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d1")){key="2f";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("105")){key="2";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("104")){key="2";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("119")){key="3";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("118")){key="3";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("107")){key="4";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("106")){key="4";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("142")){key="5";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("141")){key="5";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("144")){key="6";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("143")){key="6";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("15b")){key="7";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("15a")){key="7";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("17a")){key="8";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("179")){key="8";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("17c")){key="9";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("17b")){key="9";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("fd")){key="30";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("dd")){key="30";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("f0")){key="32";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("d0")){key="32";altgr=true;shift=true;altl=false;}else
					if(Integer.toHexString(mychar).equals("fe")){key="31";altgr=true;shift=false;altl=false;}else
					if(Integer.toHexString(mychar).equals("de")){key="31";altgr=true;shift=true;altl=false;}else
					//Greek letters
					if(Integer.toHexString(mychar).equals("3c2")){key="11";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("385")){key="11";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b5")){key="12";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("395")){key="12";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c1")){key="13";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a1")){key="13";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c4")){key="14";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a4")){key="14";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c5")){key="15";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a5")){key="15";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b8")){key="16";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("398")){key="16";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b9")){key="17";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("399")){key="17";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3bf")){key="18";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("39f")){key="18";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c0")){key="19";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a0")){key="19";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b1")){key="1e";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("391")){key="1e";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c3")){key="1f";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a3")){key="1f";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b4")){key="20";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("394")){key="20";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c6")){key="21";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a6")){key="21";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b3")){key="22";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("393")){key="22";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b7")){key="23";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("397")){key="23";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3be")){key="24";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("39e")){key="24";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3ba")){key="25";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("39a")){key="25";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3bb")){key="26";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("39b")){key="26";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("301")){key="27";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("308")){key="27";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b6")){key="2c";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("396")){key="2c";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c7")){key="2d";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a7")){key="2d";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c8")){key="2e";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a8")){key="2e";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3c9")){key="2f";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3a9")){key="2f";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b2")){key="30";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("392")){key="30";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3bd")){key="31";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("39d")){key="31";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3bc")){key="32";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("39c")){key="32";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3ac")){key="2";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3ad")){key="3";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3cc")){key="3";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3ae")){key="4";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3ce")){key="4";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3af")){key="5";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3ca")){key="5";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("390")){key="6";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3cd")){key="6";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("3cb")){key="7";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("3b0")){key="7";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("630")){key="29";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("651")){key="29";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("661")){key="2";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("662")){key="3";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("663")){key="4";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("664")){key="5";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("665")){key="6";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("666")){key="7";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("667")){key="8";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("668")){key="9";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("669")){key="a";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("660")){key="b";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("636")){key="10";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("64e")){key="10";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("635")){key="11";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("64b")){key="11";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("62b")){key="12";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("64f")){key="12";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("642")){key="13";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("64c")){key="13";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("641")){key="14";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("fef9")){key="14";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("63a")){key="15";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("625")){key="15";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("639")){key="16";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("2018")){key="16";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("647")){key="17";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("f7")){key="17";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("62e")){key="18";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("d7")){key="18";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("62d")){key="19";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("61b")){key="19";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("62c")){key="1a";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("62f")){key="1b";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("634")){key="1e";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("650")){key="1e";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("633")){key="1f";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("64d")){key="1f";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("64a")){key="20";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("628")){key="21";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("644")){key="22";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("fef7")){key="22";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("627")){key="23";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("623")){key="23";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("62a")){key="24";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("640")){key="24";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("646")){key="25";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("60c")){key="25";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("645")){key="26";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("643")){key="27";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("637")){key="28";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("626")){key="2c";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("621")){key="2d";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("652")){key="2d";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("624")){key="2e";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("631")){key="2f";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("fefb")){key="30";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("fef5")){key="30";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("649")){key="31";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("622")){key="31";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("629")){key="32";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("2019")){key="32";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("648")){key="33";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("632")){key="34";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("638")){key="35";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("61f")){key="35";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("439")){key="10";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("419")){key="10";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("446")){key="11";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("426")){key="11";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("443")){key="12";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("423")){key="12";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("43a")){key="13";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("41a")){key="13";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("435")){key="14";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("415")){key="14";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("43d")){key="15";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("41d")){key="15";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("433")){key="16";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("413")){key="16";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("448")){key="17";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("428")){key="17";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("449")){key="18";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("429")){key="18";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("437")){key="19";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("417")){key="19";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("445")){key="1a";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("425")){key="1a";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("44a")){key="1b";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("42a")){key="1b";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("444")){key="1e";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("424")){key="1e";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("44b")){key="1f";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("42b")){key="1f";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("432")){key="20";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("412")){key="20";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("430")){key="21";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("410")){key="21";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("43f")){key="22";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("41f")){key="22";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("440")){key="23";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("420")){key="23";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("43e")){key="24";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("41e")){key="24";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("43b")){key="25";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("41b")){key="25";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("434")){key="26";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("414")){key="26";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("436")){key="27";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("416")){key="27";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("44d")){key="28";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("42d")){key="28";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("451")){key="29";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("401")){key="29";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("44f")){key="2c";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("42f")){key="2c";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("447")){key="2d";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("427")){key="2d";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("441")){key="2e";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("421")){key="2e";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("43c")){key="2f";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("41c")){key="2f";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("438")){key="30";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("418")){key="30";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("442")){key="31";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("422")){key="31";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("44c")){key="32";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("42c")){key="32";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("431")){key="33";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("411")){key="33";altgr=false;shift=true;altl=true;}else
					if(Integer.toHexString(mychar).equals("44e")){key="34";altgr=false;shift=false;altl=true;}else
					if(Integer.toHexString(mychar).equals("42e")){key="34";altgr=false;shift=true;altl=true;}else{
					// Any character no test matches falls through to key "10" (decimal 16) with no
					// modifiers. That includes the tab placed between two transcripts, since no
					// test compares against "9".
					key="10";altgr=false;shift=false;altl=false;
					}
					// The connection is checked again when each task fires. If it has dropped
					// since scheduling, that character is skipped silently. Otherwise commands go
					// out in a fixed nesting: altgr presses, altl press, shift press, the key,
					// then the releases in reverse order.
					if(DroidMoteClientActivity.service.connected){
						String modifierCommand;
						// Hosts of type "lin" or "chr" use other modifier key codes
						if(altgr){
							// The host type is tested for "lin" first and then "chr", both as
							// case-sensitive substrings. Both lead to the same code, and any other
							// type gets the default. The same nested test repeats for every
							// modifier press and release below.
							if(!DroidMoteClientActivity.service.connectionType.contains("lin")){
								if(!DroidMoteClientActivity.service.connectionType.contains("chr")){
									modifierCommand="uke"+"56";
								}else{
									modifierCommand="uke"+"100";
								}
							}else{
								modifierCommand="uke"+"100";
							}
							// First altgr press: "uke56" for default hosts, "uke100" for lin or
							// chr hosts. Its matching release is the very last command sent.
							DroidMoteClientActivity.service.sendCommand(modifierCommand);
						}
						// altgr sends a second press, "uke29" by default or "uke126" for lin or
						// chr hosts, so an altgr character holds two modifiers around the key.
						if(altgr){
							if(!DroidMoteClientActivity.service.connectionType.contains("lin")){
								if(!DroidMoteClientActivity.service.connectionType.contains("chr")){
									modifierCommand="uke"+"29";
								}else{
									modifierCommand="uke"+"126";
								}
							}else{
								modifierCommand="uke"+"126";
							}
							DroidMoteClientActivity.service.sendCommand(modifierCommand);
						}
						// altl press: "uke119" by default. On lin or chr hosts it is "uke126", the
						// same code used by the second altgr press.
						if(altl){
							if(!DroidMoteClientActivity.service.connectionType.contains("lin")){
								if(!DroidMoteClientActivity.service.connectionType.contains("chr")){
									modifierCommand="uke"+"119";
								}else{
									modifierCommand="uke"+"126";
								}
							}else{
								modifierCommand="uke"+"126";
							}
							DroidMoteClientActivity.service.sendCommand(modifierCommand);
						}
	    	    	    // shift is pressed last, just before the key, so it is the innermost
	    	    	    // modifier and the first one released.
	    	    	    if(shift){
							DroidMoteClientActivity.service.sendCommand("uke"+"42"); //Shift hold
						}
	    	    		// The hex key string is converted to decimal for the command. "1e" sends
	    	    		// "ke30", "b" sends "ke11" and "2c" sends "ke44". The uke and dke commands
	    	    		// around it hold and release modifiers.
	    	    		DroidMoteClientActivity.service.sendCommand("ke"+Integer.parseInt(key,16));
						// shift is released straight after the key so it does not stay held into
						// the next character's task.
						if(shift){
							DroidMoteClientActivity.service.sendCommand("dke"+"42"); //Shift release
						}
						// altl is released after shift, using the same host-dependent code that
						// pressed it.
						if(altl){
							if(!DroidMoteClientActivity.service.connectionType.contains("lin")){
								if(!DroidMoteClientActivity.service.connectionType.contains("chr")){
									modifierCommand="dke"+"119";
								}else{
									modifierCommand="dke"+"126";
								}
							}else{
								modifierCommand="dke"+"126";
							}
							DroidMoteClientActivity.service.sendCommand(modifierCommand);
						}
						// Releases the second altgr press ("dke29", or "dke126" for lin or chr
						// hosts), mirroring the press that went out just before altl.
						if(altgr){
							if(!DroidMoteClientActivity.service.connectionType.contains("lin")){
								if(!DroidMoteClientActivity.service.connectionType.contains("chr")){
									modifierCommand="dke"+"29";
								}else{
									modifierCommand="dke"+"126";
								}
							}else{
								modifierCommand="dke"+"126";
							}
							DroidMoteClientActivity.service.sendCommand(modifierCommand);
						}
						// Releases the first altgr press last. With a default host, an altgr plus
						// shift character with key "2" sends uke56, uke29, uke42, ke2, dke42,
						// dke29, dke56. A "lin" host gets uke100, uke126, uke42, ke2, dke42,
						// dke126, dke100.
						if(altgr){
							if(!DroidMoteClientActivity.service.connectionType.contains("lin")){
								if(!DroidMoteClientActivity.service.connectionType.contains("chr")){
									modifierCommand="dke"+"56";
								}else{
									modifierCommand="dke"+"100";
								}
							}else{
								modifierCommand="dke"+"100";
							}
							DroidMoteClientActivity.service.sendCommand(modifierCommand);
						}
	    	    	}
	    		}}, 15*i);
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before any other Activity method is used, including
		// getPackageManager below.
		super.onCreate(savedInstanceState);
		// Without a connection, onCreate returns before looking for a recognizer, so no
		// recognition starts and this method does not finish the activity.
		if(!DroidMoteClientActivity.service.connected){return;}
	    
		// Check for the presence of the recognizer on the device.
		PackageManager pm = getPackageManager();
		// Flags 0 lists every activity that can handle the speech recognition action. The list is
		// only checked for emptiness.
		List<ResolveInfo> matches = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		// When no recognizer is found, a toast reports it, nothing is typed and onActivityResult
		// is never reached.
		if (matches.size() == 0)
			showToast("Recognizer not present");
		else
			startVoiceRecognition();
	}

	/**
	 * Only delegates to the framework; nothing is paused or saved here.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only delegates to the framework; recognition is started from onCreate, not on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
