/*
 * Types a string on a remote machine by turning each character into a hex scancode plus modifier
 * flags, then sending numbered text commands through the shared static service. typeString
 * schedules one Runnable per character on a Handler, 15 ms apart. When a Runnable runs, it looks
 * up its character's code unit in a long if/else chain to choose the scancode and which of shift,
 * alt, ctrl and meta to hold. If the service is connected, it then sends one opening command per
 * modifier, the key command, and the closing commands in nested order. The modifier code numbers
 * depend on whether the service's connection type contains "lin" or "chr". The service field must
 * be set before the first scheduled Runnable runs, and typeString must be called on a thread that
 * has a Looper.
 */
package org.torrelin.droidmoteclient;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity keeps only static state here. typeString reads only the static service field and
 * nothing from an instance, so callers can use it without holding an activity reference.
 */
public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,
		com.google.android.gms.ads.b0.d_2 {

	private com.google.android.gms.ads.b0.c_2 adView;
	/**
	 * Every Runnable that typeString posts shares this reference. Each one reads connected and
	 * connectionType and calls sendCommand on it when the Runnable fires, not when it is
	 * scheduled. Replacing or clearing this field between scheduling and running therefore changes
	 * where later keys go, or whether they are sent at all. If the field is null when a Runnable
	 * runs, a NullPointerException is thrown on the Handler's thread.
	 */
	public static DroidMoteClientService service;
	private static String channelId = "23021";
	public static int button9Code, buttonZSwipeDistance, button9Y;
	public static String arrowNwSwipe;
	public static int sendCount;
	public static int bufferSize;


	/**
	 * Schedules one key press per character of charset and returns before any command has been
	 * sent. A null charset throws NullPointerException at the length call, and an empty one posts
	 * nothing. Two calls close together interleave their keys, because each call schedules its own
	 * Runnables from its own start time on the same Looper.
	 */
	public static void typeString(String charset){

		int i;
		int length = charset.length();
		// Characters are taken as UTF-16 code units. A character outside the Basic Multilingual
		// Plane becomes two surrogate units, and each is looked up on its own. No branch matches a
		// surrogate, so each of the two units falls through to the final else and types the
		// fallback scancode.
		char[] chars = charset.toCharArray();
		char[] tmpChars = new char[length];
		int indexLength = length - 1;
		for (i = 0; i < length; i++)
			tmpChars[i] = chars[indexLength--];

		// new Handler() with no argument binds to the Looper of the calling thread, and the
		// constructor throws if that thread has none, so typeString has to run on a thread such as
		// the main thread. All posted Runnables then run on that same thread, one at a time.
		Handler handler = new Handler();
		// one key press per character, 15 ms apart
		for (i = 0; i < length; i++) {
			// idx fixes the current loop value for the anonymous class, which can capture only
			// effectively final locals. The loop variable i keeps changing and ends equal to
			// length, so it cannot be captured.
			final int idx = i;
			// Each Runnable is due 15 * i milliseconds from now, so the four characters of a
			// four-character string are due at 0, 15, 30 and 45 ms. Messages on one Looper are
			// ordered by due time, so the characters are typed in string order even when the
			// thread is busy and they run late.
			handler.postDelayed(
				new Runnable() {
					// run handles the whole of one character, from the lookup to the last send, in
					// a single call on the Handler's thread. Commands for one character are
					// therefore never mixed with another character's commands from this Handler.
					@Override
					public void run() {
						// Reads from chars by idx, so the first character of charset is the first
						// one typed.
						char c = chars[idx];
						// A NUL code unit is skipped entirely and sends no modifier or key
						// command, though its 15 ms slot still passes before the next character.
						if (c == 0)
							return;
						// hex scancode of the key and the modifiers held while it is pressed
						String d = "20";
						// All four modifier flags start cleared for every character. Each branch
						// sets only the flags it needs, and nothing carries over from the previous
						// key.
						boolean shift = false, alt = false, ctrl = false, meta = false;
						// Each test compares Integer.toHexString of the code unit. That string is
						// lowercase with no leading zeros, so every literal in the chain must be
						// written the same way ("b", never "0B"). The first matching test wins,
						// and the tests after it are not evaluated.
						if (Integer.toHexString(c).equals("71"))
							d = "10";
						else if (Integer.toHexString(c).equals("51")) {
							// Worked example: a code unit whose hex is "51" lands here with d =
							// "10" and shift set. After the lookup the Runnable sends uke42, then
							// ke16 (0x10 is 16), then dke42. Throughout this first block, two code
							// units 0x20 apart share one scancode; the higher one is plain and the
							// lower one adds shift.
							d = "10";
							shift = true;
						} else if (Integer.toHexString(c).equals("77"))
							d = "11";
						else if (Integer.toHexString(c).equals("57")) {
							d = "11";
							shift = true;
						} else if (Integer.toHexString(c).equals("65"))
							d = "12";
						else if (Integer.toHexString(c).equals("45")) {
							d = "12";
							shift = true;
						} else if (Integer.toHexString(c).equals("72"))
							d = "13";
						else if (Integer.toHexString(c).equals("52")) {
							d = "13";
							shift = true;
						} else if (Integer.toHexString(c).equals("74"))
							d = "14";
						else if (Integer.toHexString(c).equals("54")) {
							d = "14";
							shift = true;
						} else if (Integer.toHexString(c).equals("79"))
							d = "15";
						else if (Integer.toHexString(c).equals("59")) {
							d = "15";
							shift = true;
						} else if (Integer.toHexString(c).equals("75"))
							d = "16";
						else if (Integer.toHexString(c).equals("55")) {
							d = "16";
							shift = true;
						} else if (Integer.toHexString(c).equals("69"))
							d = "17";
						else if (Integer.toHexString(c).equals("49")) {
							d = "17";
							shift = true;
						} else if (Integer.toHexString(c).equals("6f"))
							d = "18";
						else if (Integer.toHexString(c).equals("4f")) {
							d = "18";
							shift = true;
						} else if (Integer.toHexString(c).equals("70"))
							d = "19";
						else if (Integer.toHexString(c).equals("50")) {
							d = "19";
							shift = true;
						} else if (Integer.toHexString(c).equals("61"))
							d = "1e";
						else if (Integer.toHexString(c).equals("41")) {
							// "1e" parses to 30, so both this code unit and hex "61" send ke30,
							// this one wrapped in uke42 and dke42.
							d = "1e";
							shift = true;
						} else if (Integer.toHexString(c).equals("73"))
							d = "1f";
						else if (Integer.toHexString(c).equals("53")) {
							d = "1f";
							shift = true;
						} else if (Integer.toHexString(c).equals("64"))
							d = "20";
						else if (Integer.toHexString(c).equals("44")) {
							d = "20";
							shift = true;
						} else if (Integer.toHexString(c).equals("66"))
							d = "21";
						else if (Integer.toHexString(c).equals("46")) {
							d = "21";
							shift = true;
						} else if (Integer.toHexString(c).equals("67"))
							d = "22";
						else if (Integer.toHexString(c).equals("47")) {
							d = "22";
							shift = true;
						} else if (Integer.toHexString(c).equals("68"))
							d = "23";
						else if (Integer.toHexString(c).equals("48")) {
							d = "23";
							shift = true;
						} else if (Integer.toHexString(c).equals("6a"))
							d = "24";
						else if (Integer.toHexString(c).equals("4a")) {
							d = "24";
							shift = true;
						} else if (Integer.toHexString(c).equals("6b"))
							d = "25";
						else if (Integer.toHexString(c).equals("4b")) {
							d = "25";
							shift = true;
						} else if (Integer.toHexString(c).equals("6c"))
							d = "26";
						else if (Integer.toHexString(c).equals("4c")) {
							d = "26";
							shift = true;
						} else if (Integer.toHexString(c).equals("6c"))
							d = "26";
						else if (Integer.toHexString(c).equals("4c")) {
							d = "26";
							shift = true;
						} else if (Integer.toHexString(c).equals("7a"))
							d = "2c";
						else if (Integer.toHexString(c).equals("5a")) {
							d = "2c";
							shift = true;
						} else if (Integer.toHexString(c).equals("78"))
							d = "2d";
						else if (Integer.toHexString(c).equals("58")) {
							d = "2d";
							shift = true;
						} else if (Integer.toHexString(c).equals("63"))
							d = "2e";
						else if (Integer.toHexString(c).equals("43")) {
							d = "2e";
							shift = true;
						} else if (Integer.toHexString(c).equals("76"))
							d = "2f";
						else if (Integer.toHexString(c).equals("56")) {
							d = "2f";
							shift = true;
						} else if (Integer.toHexString(c).equals("62"))
							d = "30";
						else if (Integer.toHexString(c).equals("42")) {
							d = "30";
							shift = true;
						} else if (Integer.toHexString(c).equals("6e"))
							d = "31";
						else if (Integer.toHexString(c).equals("4e")) {
							d = "31";
							shift = true;
						} else if (Integer.toHexString(c).equals("6d"))
							d = "32";
						else if (Integer.toHexString(c).equals("4d")) {
							// This is the end of the letter pairs. The plain entries that follow
							// map hex "30" to "39" onto the scancodes 0xb and 2 to 0xa, which the
							// shifted symbols below reuse.
							d = "32";
							shift = true;
						} else if (Integer.toHexString(c).equals("20"))
							d = "39";
						else if (Integer.toHexString(c).equals("27"))
							d = "28";
						else if (Integer.toHexString(c).equals("30"))
							d = "b";
						else if (Integer.toHexString(c).equals("31"))
							d = "2";
						else if (Integer.toHexString(c).equals("32"))
							d = "3";
						else if (Integer.toHexString(c).equals("33"))
							d = "4";
						else if (Integer.toHexString(c).equals("34"))
							d = "5";
						else if (Integer.toHexString(c).equals("35"))
							d = "6";
						else if (Integer.toHexString(c).equals("36"))
							d = "7";
						else if (Integer.toHexString(c).equals("37"))
							d = "8";
						else if (Integer.toHexString(c).equals("38"))
							d = "9";
						else if (Integer.toHexString(c).equals("39"))
							d = "a";
						else if (Integer.toHexString(c).equals("40")) {
							// Hex "40" reuses scancode 3 from the digit entries just above and
							// adds shift, so it sends uke42, ke3, dke42.
							d = "3";
							shift = true;
						} else if (Integer.toHexString(c).equals("23")) {
							d = "4";
							shift = true;
						} else if (Integer.toHexString(c).equals("24")) {
							// Unlike its neighbours, hex "24" is sent with alt and ctrl instead of
							// shift. On a connection type without "lin" or "chr" it sends uke56,
							// uke29, ke13, dke29, dke56.
							d = "d";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("25")) {
							d = "6";
							shift = true;
						} else if (Integer.toHexString(c).equals("26")) {
							d = "8";
							shift = true;
						} else if (Integer.toHexString(c).equals("2d"))
							d = "c";
						else if (Integer.toHexString(c).equals("2b")) {
							// Hex "2b" shares scancode 0xd (13) with hex "3d" further down and
							// differs only by shift. Hex "24" above also uses 0xd, but with alt
							// and ctrl.
							d = "d";
							shift = true;
						} else if (Integer.toHexString(c).equals("28")) {
							// Hex "28" and "29" reuse 0xa and 0xb, the scancodes of hex "39" and
							// "30", with shift added.
							d = "a";
							shift = true;
						} else if (Integer.toHexString(c).equals("29")) {
							d = "b";
							shift = true;
						} else if (Integer.toHexString(c).equals("2a")) {
							d = "9";
							shift = true;
						} else if (Integer.toHexString(c).equals("22")) {
							d = "28"; //"
							shift = true;
						} else if (Integer.toHexString(c).equals("27"))
							d = "28"; //'
						else if (Integer.toHexString(c).equals("3a")) {
							// Hex "3a" and "3b" share scancode 0x27 (39), with shift on the former
							// only.
							d = "27";
							shift = true;
						} else if (Integer.toHexString(c).equals("3b"))
							d = "27";
						else if (Integer.toHexString(c).equals("21")) {
							d = "2";
							shift = true;
						} else if (Integer.toHexString(c).equals("3f")) {
							// Hex "3f" and hex "2f" share scancode 0x35 (53), with shift on the
							// former only.
							d = "35";
							shift = true;
						} else if (Integer.toHexString(c).equals("5f")) {
							d = "c";
							shift = true;
						} else if (Integer.toHexString(c).equals("2f"))
							d = "35"; // /
						else if (Integer.toHexString(c).equals("2c"))
							d = "33";
						else if (Integer.toHexString(c).equals("2e"))
							d = "34";
						else if (Integer.toHexString(c).equals("3c")) {
							// Hex "3c" and "3e" reuse 0x33 and 0x34 from hex "2c" and "2e", with
							// shift added.
							d = "33";
							shift = true;
						} else if (Integer.toHexString(c).equals("3e")) {
							d = "34";
							shift = true;
						} else if (Integer.toHexString(c).equals("5b"))
							d = "1a";
						else if (Integer.toHexString(c).equals("5d"))
							d = "1b";
						else if (Integer.toHexString(c).equals("7b")) {
							// Hex "7b" and "7d" reuse 0x1a and 0x1b from hex "5b" and "5d", with
							// shift added.
							d = "1a";
							shift = true;
						} else if (Integer.toHexString(c).equals("7d")) {
							d = "1b";
							shift = true;
						} else if (Integer.toHexString(c).equals("3d"))
							d = "d";
						else if (Integer.toHexString(c).equals("5e")) {
							// Hex "5e" reuses scancode 0x7, the key of hex "36", with shift added.
							d = "7";
							shift = true;
						} else if (Integer.toHexString(c).equals("5c"))
							d = "2b";
						else if (Integer.toHexString(c).equals("7c")) {
							// Hex "7c" and hex "5c" share 0x2b (43), with shift on the former
							// only.
							d = "2b";
							shift = true;
						} else if (Integer.toHexString(c).equals("60"))
							d = "29";
						else if (Integer.toHexString(c).equals("7e")) {
							// Hex "7e" and hex "60" share 0x29 (41), with shift on the former
							// only.
							d = "29";
							shift = true;
						} else if (Integer.toHexString(c).equals("e6")) {
							// This starts the alt+ctrl block, covering code units 0xc0 to 0x16b.
							// Pairs 0x20 apart (such as e6 and c6) share a scancode, and so do
							// pairs 1 apart above 0xff (101 and 100, 113 and 112, and so on). In
							// every pair the higher code unit is plain and the lower one also
							// holds shift.
							d = "2";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c6")) {
							d = "2";
							// Trace for hex "c6" on a connection type containing "lin": d = "2"
							// with shift, alt and ctrl set. The Runnable sends uke100, uke126,
							// uke42, ke2, dke42, dke126, dke100.
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e3")) {
							d = "3";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c3")) {
							d = "3";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e5")) {
							d = "4";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c5")) {
							d = "4";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("101")) {
							d = "5";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("100")) {
							d = "5";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e0")) {
							d = "6";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c0")) {
							d = "6";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e1")) {
							d = "7";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c1")) {
							d = "7";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e2")) {
							d = "8";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c2")) {
							d = "8";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e4")) {
							d = "9";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c4")) {
							d = "9";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("113")) {
							d = "b";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("112")) {
							d = "b";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ea")) {
							// From ea onward the alt+ctrl block moves from the digit-row scancodes
							// 2 to 0xb to the letter-row scancodes 0x10 to 0x32, with the same
							// plain and shifted pairing.
							d = "10";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ca")) {
							d = "10";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("eb")) {
							d = "11";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cb")) {
							d = "11";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e9")) {
							d = "12";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c9")) {
							d = "12";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("e8")) {
							d = "13";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("c8")) {
							d = "13";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ec")) {
							d = "14";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cc")) {
							d = "14";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ed")) {
							d = "15";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cd")) {
							d = "15";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("12b")) {
							d = "16";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("12a")) {
							d = "16";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ef")) {
							d = "17";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("cf")) {
							d = "17";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ee")) {
							d = "18";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("ce")) {
							d = "18";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f5")) {
							d = "19";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d5")) {
							d = "19";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("14d")) {
							d = "1e";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("14c")) {
							d = "1e";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f8")) {
							d = "1f";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d8")) {
							d = "1f";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("153")) {
							d = "20";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("152")) {
							d = "20";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f3")) {
							d = "21";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d3")) {
							d = "21";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f2")) {
							d = "22";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d2")) {
							d = "22";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f6")) {
							d = "23";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d6")) {
							d = "23";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f4")) {
							d = "24";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d4")) {
							d = "24";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("16b")) {
							d = "25";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("16a")) {
							d = "25";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f9")) {
							d = "26";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d9")) {
							d = "26";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fa")) {
							d = "2c";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("da")) {
							d = "2c";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fc")) {
							d = "2d";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("dc")) {
							d = "2d";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fb")) {
							d = "2e";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("db")) {
							d = "2e";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f1")) {
							d = "2f";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d1")) {
							d = "2f";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fd")) {
							d = "30";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("dd")) {
							d = "30";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("f0")) {
							d = "32";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("d0")) {
							d = "32";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("fe")) {
							d = "31";
							alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("de")) {
							d = "31";
							shift = alt = ctrl = true;
						} else if (Integer.toHexString(c).equals("105")) {
							// This starts the meta-only block for code units 0x104 to 0x17c. Pairs
							// 1 apart map onto scancodes 2 to 9, with the higher unit plain and
							// the lower one shifted. Meta is opened as uke119, or as uke126 on a
							// "lin" or "chr" connection.
							d = "2";
							meta = true;
						} else if (Integer.toHexString(c).equals("104")) {
							d = "2";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("119")) {
							d = "3";
							meta = true;
						} else if (Integer.toHexString(c).equals("118")) {
							d = "3";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("107")) {
							d = "4";
							meta = true;
						} else if (Integer.toHexString(c).equals("106")) {
							d = "4";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("142")) {
							d = "5";
							meta = true;
						} else if (Integer.toHexString(c).equals("141")) {
							d = "5";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("144")) {
							d = "6";
							meta = true;
						} else if (Integer.toHexString(c).equals("143")) {
							d = "6";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("15b")) {
							d = "7";
							meta = true;
						} else if (Integer.toHexString(c).equals("15a")) {
							d = "7";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("17a")) {
							d = "8";
							meta = true;
						} else if (Integer.toHexString(c).equals("179")) {
							d = "8";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("17c")) {
							d = "9";
							meta = true;
						} else if (Integer.toHexString(c).equals("17b")) {
							d = "9";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c2")) {
							// This starts the meta block for code units in the 0x3xx range, laid
							// over the same letter-row scancodes 0x11 to 0x32 as the first block.
							// Most pairs are 0x20 apart, with the higher unit plain and the lower
							// shifted. A few pairs, such as 3c2 with 385 and 301 with 308, have
							// other spacing but still share a scancode.
							d = "11";
							meta = true;
						} else if (Integer.toHexString(c).equals("385")) {
							d = "11";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b5")) {
							d = "12";
							meta = true;
						} else if (Integer.toHexString(c).equals("395")) {
							d = "12";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c1")) {
							d = "13";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a1")) {
							d = "13";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c4")) {
							d = "14";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a4")) {
							d = "14";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c5")) {
							d = "15";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a5")) {
							d = "15";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b8")) {
							d = "16";
							meta = true;
						} else if (Integer.toHexString(c).equals("398")) {
							d = "16";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b9")) {
							d = "17";
							meta = true;
						} else if (Integer.toHexString(c).equals("399")) {
							d = "17";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bf")) {
							d = "18";
							meta = true;
						} else if (Integer.toHexString(c).equals("39f")) {
							d = "18";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c0")) {
							d = "19";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a0")) {
							d = "19";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b1")) {
							d = "1e";
							meta = true;
						} else if (Integer.toHexString(c).equals("391")) {
							d = "1e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c3")) {
							d = "1f";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a3")) {
							d = "1f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b4")) {
							d = "20";
							meta = true;
						} else if (Integer.toHexString(c).equals("394")) {
							d = "20";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c6")) {
							d = "21";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a6")) {
							d = "21";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b3")) {
							d = "22";
							meta = true;
						} else if (Integer.toHexString(c).equals("393")) {
							d = "22";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b7")) {
							d = "23";
							meta = true;
						} else if (Integer.toHexString(c).equals("397")) {
							d = "23";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3be")) {
							d = "24";
							meta = true;
						} else if (Integer.toHexString(c).equals("39e")) {
							d = "24";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3ba")) {
							d = "25";
							meta = true;
						} else if (Integer.toHexString(c).equals("39a")) {
							d = "25";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bb")) {
							d = "26";
							meta = true;
						} else if (Integer.toHexString(c).equals("39b")) {
							d = "26";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("301")) {
							d = "27";
							meta = true;
						} else if (Integer.toHexString(c).equals("308")) {
							d = "27";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b6")) {
							d = "2c";
							meta = true;
						} else if (Integer.toHexString(c).equals("396")) {
							d = "2c";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c7")) {
							d = "2d";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a7")) {
							d = "2d";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c8")) {
							d = "2e";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a8")) {
							d = "2e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3c9")) {
							d = "2f";
							meta = true;
						} else if (Integer.toHexString(c).equals("3a9")) {
							d = "2f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3b2")) {
							d = "30";
							meta = true;
						} else if (Integer.toHexString(c).equals("392")) {
							d = "30";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bd")) {
							d = "31";
							meta = true;
						} else if (Integer.toHexString(c).equals("39d")) {
							d = "31";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3bc")) {
							d = "32";
							meta = true;
						} else if (Integer.toHexString(c).equals("39c")) {
							d = "32";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3ac")) {
							// This run maps onto scancodes 2 to 7 with meta. Only some of its code
							// units have a shifted partner; 3ac, for example, has none.
							d = "2";
							meta = true;
						} else if (Integer.toHexString(c).equals("3ad")) {
							d = "3";
							meta = true;
						} else if (Integer.toHexString(c).equals("3cc")) {
							d = "3";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3ae")) {
							d = "4";
							meta = true;
						} else if (Integer.toHexString(c).equals("3ce")) {
							d = "4";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3af")) {
							d = "5";
							meta = true;
						} else if (Integer.toHexString(c).equals("3ca")) {
							d = "5";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("390")) {
							d = "6";
							meta = true;
						} else if (Integer.toHexString(c).equals("3cd")) {
							d = "6";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("3cb")) {
							d = "7";
							meta = true;
						} else if (Integer.toHexString(c).equals("3b0")) {
							d = "7";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("630")) {
							// This starts the meta block for code units in the 0x6xx range. Some
							// of its shifted members lie elsewhere, namely fef9, 2018, f7, d7,
							// fef7, fefb, fef5 and 2019, so toHexString results of two to four
							// digits all occur in this block.
							d = "29";
							meta = true;
						} else if (Integer.toHexString(c).equals("651")) {
							d = "29";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("661")) {
							// Code units 661 to 669 and then 660 map onto scancodes 2 to 0xb in
							// the same order as hex "31" to "39" and "30" near the top of the
							// chain. All of them use meta and none uses shift.
							d = "2";
							meta = true;
						} else if (Integer.toHexString(c).equals("662")) {
							d = "3";
							meta = true;
						} else if (Integer.toHexString(c).equals("663")) {
							d = "4";
							meta = true;
						} else if (Integer.toHexString(c).equals("664")) {
							d = "5";
							meta = true;
						} else if (Integer.toHexString(c).equals("665")) {
							d = "6";
							meta = true;
						} else if (Integer.toHexString(c).equals("666")) {
							d = "7";
							meta = true;
						} else if (Integer.toHexString(c).equals("667")) {
							d = "8";
							meta = true;
						} else if (Integer.toHexString(c).equals("668")) {
							d = "9";
							meta = true;
						} else if (Integer.toHexString(c).equals("669")) {
							d = "a";
							meta = true;
						} else if (Integer.toHexString(c).equals("660")) {
							d = "b";
							meta = true;
						} else if (Integer.toHexString(c).equals("636")) {
							d = "10";
							meta = true;
						} else if (Integer.toHexString(c).equals("64e")) {
							d = "10";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("635")) {
							d = "11";
							meta = true;
						} else if (Integer.toHexString(c).equals("64b")) {
							d = "11";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62b")) {
							d = "12";
							meta = true;
						} else if (Integer.toHexString(c).equals("64f")) {
							d = "12";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("642")) {
							d = "13";
							meta = true;
						} else if (Integer.toHexString(c).equals("64c")) {
							d = "13";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("641")) {
							d = "14";
							meta = true;
						} else if (Integer.toHexString(c).equals("fef9")) {
							d = "14";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("63a")) {
							d = "15";
							meta = true;
						} else if (Integer.toHexString(c).equals("625")) {
							d = "15";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("639")) {
							d = "16";
							meta = true;
						} else if (Integer.toHexString(c).equals("2018")) {
							d = "16";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("647")) {
							d = "17";
							meta = true;
						} else if (Integer.toHexString(c).equals("f7")) {
							d = "17";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62e")) {
							d = "18";
							meta = true;
						} else if (Integer.toHexString(c).equals("d7")) {
							d = "18";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62d")) {
							d = "19";
							meta = true;
						} else if (Integer.toHexString(c).equals("61b")) {
							d = "19";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62c")) {
							d = "1a";
							meta = true;
						} else if (Integer.toHexString(c).equals("62f")) {
							d = "1b";
							meta = true;
						} else if (Integer.toHexString(c).equals("634")) {
							d = "1e";
							meta = true;
						} else if (Integer.toHexString(c).equals("650")) {
							d = "1e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("633")) {
							d = "1f";
							meta = true;
						} else if (Integer.toHexString(c).equals("64d")) {
							d = "1f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("64a")) {
							d = "20";
							meta = true;
						} else if (Integer.toHexString(c).equals("628")) {
							d = "21";
							meta = true;
						} else if (Integer.toHexString(c).equals("644")) {
							d = "22";
							meta = true;
						} else if (Integer.toHexString(c).equals("fef7")) {
							d = "22";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("627")) {
							d = "23";
							meta = true;
						} else if (Integer.toHexString(c).equals("623")) {
							d = "23";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("62a")) {
							d = "24";
							meta = true;
						} else if (Integer.toHexString(c).equals("640")) {
							d = "24";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("646")) {
							d = "25";
							meta = true;
						} else if (Integer.toHexString(c).equals("60c")) {
							d = "25";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("645")) {
							d = "26";
							meta = true;
						} else if (Integer.toHexString(c).equals("643")) {
							d = "27";
							meta = true;
						} else if (Integer.toHexString(c).equals("637")) {
							d = "28";
							meta = true;
						} else if (Integer.toHexString(c).equals("626")) {
							d = "2c";
							meta = true;
						} else if (Integer.toHexString(c).equals("621")) {
							d = "2d";
							meta = true;
						} else if (Integer.toHexString(c).equals("652")) {
							d = "2d";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("624")) {
							d = "2e";
							meta = true;
						} else if (Integer.toHexString(c).equals("631")) {
							d = "2f";
							meta = true;
						} else if (Integer.toHexString(c).equals("fefb")) {
							d = "30";
							meta = true;
						} else if (Integer.toHexString(c).equals("fef5")) {
							d = "30";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("649")) {
							d = "31";
							meta = true;
						} else if (Integer.toHexString(c).equals("622")) {
							d = "31";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("629")) {
							d = "32";
							meta = true;
						} else if (Integer.toHexString(c).equals("2019")) {
							d = "32";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("648")) {
							d = "33";
							meta = true;
						} else if (Integer.toHexString(c).equals("632")) {
							d = "34";
							meta = true;
						} else if (Integer.toHexString(c).equals("638")) {
							d = "35";
							meta = true;
						} else if (Integer.toHexString(c).equals("61f")) {
							d = "35";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("439")) {
							// This starts the meta block for code units in the 0x4xx range,
							// covering scancodes 0x10 through 0x34. Almost all pairs are 0x20
							// apart, such as 439 and 419, with the higher unit plain and the lower
							// one shifted.
							d = "10";
							meta = true;
						} else if (Integer.toHexString(c).equals("419")) {
							d = "10";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("446")) {
							d = "11";
							meta = true;
						} else if (Integer.toHexString(c).equals("426")) {
							d = "11";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("443")) {
							d = "12";
							meta = true;
						} else if (Integer.toHexString(c).equals("423")) {
							d = "12";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43a")) {
							d = "13";
							meta = true;
						} else if (Integer.toHexString(c).equals("41a")) {
							d = "13";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("435")) {
							d = "14";
							meta = true;
						} else if (Integer.toHexString(c).equals("415")) {
							d = "14";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43d")) {
							d = "15";
							meta = true;
						} else if (Integer.toHexString(c).equals("41d")) {
							d = "15";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("433")) {
							d = "16";
							meta = true;
						} else if (Integer.toHexString(c).equals("413")) {
							d = "16";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("448")) {
							d = "17";
							meta = true;
						} else if (Integer.toHexString(c).equals("428")) {
							d = "17";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("449")) {
							d = "18";
							meta = true;
						} else if (Integer.toHexString(c).equals("429")) {
							d = "18";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("437")) {
							d = "19";
							meta = true;
						} else if (Integer.toHexString(c).equals("417")) {
							d = "19";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("445")) {
							d = "1a";
							meta = true;
						} else if (Integer.toHexString(c).equals("425")) {
							d = "1a";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44a")) {
							d = "1b";
							meta = true;
						} else if (Integer.toHexString(c).equals("42a")) {
							d = "1b";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("444")) {
							d = "1e";
							meta = true;
						} else if (Integer.toHexString(c).equals("424")) {
							d = "1e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44b")) {
							d = "1f";
							meta = true;
						} else if (Integer.toHexString(c).equals("42b")) {
							d = "1f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("432")) {
							d = "20";
							meta = true;
						} else if (Integer.toHexString(c).equals("412")) {
							d = "20";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("430")) {
							d = "21";
							meta = true;
						} else if (Integer.toHexString(c).equals("410")) {
							d = "21";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43f")) {
							d = "22";
							meta = true;
						} else if (Integer.toHexString(c).equals("41f")) {
							d = "22";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("440")) {
							d = "23";
							meta = true;
						} else if (Integer.toHexString(c).equals("420")) {
							d = "23";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43e")) {
							d = "24";
							meta = true;
						} else if (Integer.toHexString(c).equals("41e")) {
							d = "24";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43b")) {
							d = "25";
							meta = true;
						} else if (Integer.toHexString(c).equals("41b")) {
							d = "25";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("434")) {
							d = "26";
							meta = true;
						} else if (Integer.toHexString(c).equals("414")) {
							d = "26";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("436")) {
							d = "27";
							meta = true;
						} else if (Integer.toHexString(c).equals("416")) {
							d = "27";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44d")) {
							d = "28";
							meta = true;
						} else if (Integer.toHexString(c).equals("42d")) {
							d = "28";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("451")) {
							d = "29";
							// Code units 451 and 401 also share 0x29 (41) with shift on the lower
							// one, although they are 0x50 apart rather than 0x20.
							meta = true;
						} else if (Integer.toHexString(c).equals("401")) {
							d = "29";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44f")) {
							d = "2c";
							meta = true;
						} else if (Integer.toHexString(c).equals("42f")) {
							d = "2c";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("447")) {
							d = "2d";
							meta = true;
						} else if (Integer.toHexString(c).equals("427")) {
							d = "2d";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("441")) {
							d = "2e";
							meta = true;
						} else if (Integer.toHexString(c).equals("421")) {
							d = "2e";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("43c")) {
							d = "2f";
							meta = true;
						} else if (Integer.toHexString(c).equals("41c")) {
							d = "2f";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("438")) {
							d = "30";
							meta = true;
						} else if (Integer.toHexString(c).equals("418")) {
							d = "30";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("442")) {
							d = "31";
							meta = true;
						} else if (Integer.toHexString(c).equals("422")) {
							d = "31";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44c")) {
							d = "32";
							meta = true;
						} else if (Integer.toHexString(c).equals("42c")) {
							d = "32";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("431")) {
							d = "33";
							meta = true;
						} else if (Integer.toHexString(c).equals("411")) {
							d = "33";
							shift = meta = true;
						} else if (Integer.toHexString(c).equals("44e")) {
							d = "34";
							meta = true;
						} else if (Integer.toHexString(c).equals("42e")) {
							d = "34";
							// This is the last explicit mapping. Any code unit not matched above
							// reaches the else below and types scancode 0x10 with no modifiers,
							// which is the same command, ke16, as hex "71".
							shift = meta = true;
						} else {
							// characters without a mapping fall back to scancode 0x10
							d = "10";
						}

						// connected is read when the Runnable fires. A character whose slot comes
						// up while the service is disconnected is dropped without notice, while
						// later characters still go through if the connection is back by then. The
						// lookup above runs either way.
						if ((service.connected)) {
							// Modifiers are opened in the fixed order alt, ctrl, meta, shift, with
							// one command each, all before the key command.
							if (alt) {
								// connectionType is tested again for every modifier of every
								// character, and a value containing "lin" or "chr" selects the
								// second set of code numbers. If the field changes partway through
								// a string, later characters use the other set, and contains
								// throws if the field is null while any modifier flag is set.
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									// Trace for an alt+ctrl character such as hex "e6" on a
									// connection without "lin" or "chr": uke56, uke29, ke2, dke29,
									// dke56.
									service.sendCommand("uke56");
								} else {
									service.sendCommand("uke100");
								}
							}
							if (ctrl) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("uke29");
								} else {
									// On this path ctrl uses 126, the same number the meta branch
									// below uses. No branch above sets ctrl and meta together, so
									// one character never sends 126 for both.
									service.sendCommand("uke126");
								}
							}
							if (meta) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("uke119");
								} else {
									service.sendCommand("uke126");
								}
							}
							// Shift is always the innermost modifier: it is opened last and closed
							// first, and it uses 42 on every connection type.
							if (shift) service.sendCommand("uke42");
							// d holds hex digits, and parseInt with radix 16 turns them into the
							// decimal number appended to "ke". For example, "1e" sends ke30, "b"
							// sends ke11 and "2c" sends ke44. Every value the chain assigns to d
							// is valid hex, so this parse does not throw.
							service.sendCommand("ke" + Integer.parseInt(d, 16));
							if (shift) service.sendCommand("dke42");
							// The closing commands mirror the opening ones in reverse: meta, then
							// ctrl, then alt. Each uses the "dke" prefix with the same number
							// chosen by the same connectionType test.
							if (meta) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("dke119");
								} else {
									service.sendCommand("dke126");
								}
							}
							if (ctrl) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("dke29");
								} else {
									service.sendCommand("dke126");
								}
							}
							// Alt closes last because it was opened first, which keeps the
							// modifier commands nested symmetrically around the key command.
							if (alt) {
								if (!(service.connectionType.contains("lin") || service.connectionType.contains("chr"))) {
									service.sendCommand("dke56");
								} else {
									service.sendCommand("dke100");
								}
							}
						}
					}
			}, 15 * i);
		}
	}
}
