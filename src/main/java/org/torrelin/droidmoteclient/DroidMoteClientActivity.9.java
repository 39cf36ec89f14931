/*
 * Turns a run of typed characters, delivered as one multi-character key event, into a timed series
 * of key-code commands sent through the shared static service. onKeyMultiple first compares the
 * event's text with the previous batch held in lastKeys, then posts one delayed task per UTF-16
 * unit on a Handler, 15 ms apart. Each task looks its unit up in a long hex table to get a scan
 * code and modifier flags. Only if service reports a connection at that moment does it send a "ke"
 * command bracketed by modifier commands whose codes depend on service.connectionType. The static
 * fields are shared by every instance of the activity, so the duplicate filter and the service
 * persist for as long as the process does.
 */
package org.torrelin.droidmoteclient;

import android.os.Handler;
import android.view.KeyEvent;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity whose onKeyMultiple override converts committed text into keystroke commands for
 * service; its static fields hold state that outlives any single instance of the activity.
 */
public class DroidMoteClientActivity extends AppCompatActivity implements
    OrientationListener, com.google.android.gms.ads.b0.d_2 {
  /**
   * Text of the batch most recently handled by onKeyMultiple, compared with the next batch so that
   * an identical consecutive batch is dropped. It starts null, and equals against null is false,
   * so the very first batch is always sent. Being static, one value is shared by all instances of
   * the activity.
   */
  private static String lastKeys;
  public static int button9Y;
  public static int buttonZSwipeDistance;
  /**
   * Connection used by every posted task: each task reads connected and connectionType and calls
   * sendCommand when it runs, not when it is posted. It must be assigned before any text arrives,
   * because the task dereferences it with no null check; a null value would throw
   * NullPointerException on the handler's thread.
   */
  public static DroidMoteClientService service;
  public static int sendCount;
  public static int charCount;
  private com.google.android.gms.ads.b0.c_2 ad;

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    // getCharacters returns text only for an ACTION_MULTIPLE event with KEYCODE_UNKNOWN; for an
    // ordinary repeated key it returns null.
    String keychars = event.getCharacters();
    if (keychars == null) {
      // No text means an ordinary repeated key. That case goes to the default handling, and
      // lastKeys is left untouched.
      return super.onKeyMultiple(keyCode, repeatCount, event);
    }
    // When the text holds a space, only the part from the last space onward is kept, space
    // included, so a batch that repeats earlier words shrinks to its newest word. For example
    // "hello world" becomes " world" and "hi " becomes " ". The leading space is kept and later
    // sent as its own key.
    if (keychars.contains(" ")) {
      keychars = keychars.substring(keychars.lastIndexOf(" "), keychars.length());
      // A trimmed word equal to the previous batch is emptied here. The test on the following
      // lines then compares the empty string with lastKeys, which cannot match, because lastKeys
      // was just shown to equal the non-empty word.
      if (keychars.equals(lastKeys)) {
        keychars = "";
      }
    }
    // Applies the same duplicate test to text without a space, and to spaced text whose tail
    // differed. Example: the batch "ab" arriving twice in a row is sent the first time and dropped
    // the second time. A third "ab" is sent again, because the dropped batch left lastKeys as the
    // empty string.
    if (keychars.equals(lastKeys)) {
      lastKeys = "settordici";
      keychars = "";
    }
    // lastKeys records what this call is about to send, including the empty string for a dropped
    // batch. Only an immediately repeated batch is therefore suppressed; any other batch in
    // between resets the comparison.
    lastKeys = keychars;
    // An emptied or dropped batch is handed to the superclass instead of being consumed, so the
    // method returns that call's result rather than true.
    if (keychars == null || keychars.length() == 0) {
      return super.onKeyMultiple(keyCode, repeatCount, event);
    }
    // The array is final because each delayed task reads its own slot from it after this method
    // has returned. It holds UTF-16 code units, so a character outside the Basic Multilingual
    // Plane arrives as two surrogate units, and each unit is looked up on its own.
    final char[] chars = keychars.toCharArray();
    int cCount = 0;
    // Counts the units that are not NUL; the loop's direction does not affect the count. A text
    // made only of NUL units yields 0 and falls through to the superclass.
    for (int i = chars.length - 1; i >= 0; i--) {
      if (chars[i] != 0) {
        cCount++;
      }
    }
    // With nothing sendable, the event is not consumed, and no Handler or task is created.
    if (cCount == 0) {
      return super.onKeyMultiple(keyCode, repeatCount, event);
    }
    // new Handler() binds to the looper of the calling thread, the one delivering this key event.
    // Every task below therefore runs on that same thread, one after another.
    Handler mHandler = new Handler();
    // One task is posted per unit, including NUL units, which do nothing when they run. Delays
    // grow by 15 ms per index, so for "abc" the tasks run about 0, 15 and 30 ms after posting. The
    // increasing delays keep the tasks in text order, and each task sends its whole command
    // sequence before the next task starts.
    for (int i = 0; i < chars.length; i++) {
      // Copies the loop index into a final local, which the anonymous Runnable must capture so
      // that each task keeps its own index after the loop moves on.
      final int position = i;
      // postDelayed queues the Runnable with the delay given after its body, i * 15 ms. This
      // method keeps no reference to the tasks, so none of them is removed from the queue here
      // once posted.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // NUL units were scheduled along with the rest but send nothing when their turn comes.
          if (chars[position] != 0) {
            // Modifier flags chosen by the table below. In the table ctrl and alt are always set
            // together, winghost is set alone or with shift, and shift may also appear alone.
            boolean alt = false, shift = false, ctrl = false, winghost = false;
            // Maps the character's code point (hex) to a PC keyboard scan code (hex)
            // and the modifiers to hold; anything not listed is sent as scan code 10.
            String postKey = "20";
            // Latin letters, digits and space
            if (Integer.toHexString(chars[position]).equals("71")) {
              // Every test compares Integer.toHexString of the unit, which is lowercase with no
              // leading zeros, so a key must be written as "6f", not "6F" or "006f". The chain is
              // first-match-wins. Example: 'q' is 0x71, giving postKey "10"; it is later parsed as
              // hex 16 and sent as "ke16" with no modifiers.
              postKey = "10";
            } else if (Integer.toHexString(chars[position]).equals("51")) {
              // Uppercase letters reuse the lowercase letter's scan code and add shift. 'Q' (0x51)
              // gives "10" with shift, so the task sends uke42, ke16, dke42.
              postKey = "10";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("77")) {
              postKey = "11";
            } else if (Integer.toHexString(chars[position]).equals("57")) {
              postKey = "11";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("65")) {
              postKey = "12";
            } else if (Integer.toHexString(chars[position]).equals("45")) {
              postKey = "12";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("72")) {
              postKey = "13";
            } else if (Integer.toHexString(chars[position]).equals("52")) {
              postKey = "13";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("74")) {
              postKey = "14";
            } else if (Integer.toHexString(chars[position]).equals("54")) {
              postKey = "14";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("79")) {
              postKey = "15";
            } else if (Integer.toHexString(chars[position]).equals("59")) {
              postKey = "15";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("75")) {
              postKey = "16";
            } else if (Integer.toHexString(chars[position]).equals("55")) {
              postKey = "16";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("69")) {
              postKey = "17";
            } else if (Integer.toHexString(chars[position]).equals("49")) {
              postKey = "17";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6f")) {
              postKey = "18";
            } else if (Integer.toHexString(chars[position]).equals("4f")) {
              postKey = "18";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("70")) {
              postKey = "19";
            } else if (Integer.toHexString(chars[position]).equals("50")) {
              postKey = "19";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("61")) {
              // The next letter row starts here: 'a' (0x61) maps to "1e", which parses to 30. 'A'
              // takes the same code with shift.
              postKey = "1e";
            } else if (Integer.toHexString(chars[position]).equals("41")) {
              postKey = "1e";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("73")) {
              postKey = "1f";
            } else if (Integer.toHexString(chars[position]).equals("53")) {
              postKey = "1f";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("64")) {
              postKey = "20";
            } else if (Integer.toHexString(chars[position]).equals("44")) {
              postKey = "20";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("66")) {
              postKey = "21";
            } else if (Integer.toHexString(chars[position]).equals("46")) {
              postKey = "21";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("67")) {
              postKey = "22";
            } else if (Integer.toHexString(chars[position]).equals("47")) {
              postKey = "22";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("68")) {
              postKey = "23";
            } else if (Integer.toHexString(chars[position]).equals("48")) {
              postKey = "23";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6a")) {
              postKey = "24";
            } else if (Integer.toHexString(chars[position]).equals("4a")) {
              postKey = "24";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6b")) {
              postKey = "25";
            } else if (Integer.toHexString(chars[position]).equals("4b")) {
              postKey = "25";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6c")) {
              postKey = "26";
            } else if (Integer.toHexString(chars[position]).equals("4c")) {
              postKey = "26";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6c")) {
              postKey = "26";
            } else if (Integer.toHexString(chars[position]).equals("4c")) {
              postKey = "26";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("7a")) {
              // 'z' (0x7a) maps to "2c", hex for 44, which starts the last letter row. Its codes
              // run "2c" to "32" through 'm'.
              postKey = "2c";
            } else if (Integer.toHexString(chars[position]).equals("5a")) {
              postKey = "2c";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("78")) {
              postKey = "2d";
            } else if (Integer.toHexString(chars[position]).equals("58")) {
              postKey = "2d";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("63")) {
              postKey = "2e";
            } else if (Integer.toHexString(chars[position]).equals("43")) {
              postKey = "2e";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("76")) {
              postKey = "2f";
            } else if (Integer.toHexString(chars[position]).equals("56")) {
              postKey = "2f";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("62")) {
              postKey = "30";
            } else if (Integer.toHexString(chars[position]).equals("42")) {
              postKey = "30";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6e")) {
              postKey = "31";
            } else if (Integer.toHexString(chars[position]).equals("4e")) {
              postKey = "31";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("6d")) {
              postKey = "32";
            } else if (Integer.toHexString(chars[position]).equals("4d")) {
              postKey = "32";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("20")) {
              // Space (0x20) maps to "39", which is sent as ke57. A batch trimmed to " word"
              // therefore begins with this key.
              postKey = "39";
            } else if (Integer.toHexString(chars[position]).equals("27")) {
              postKey = "28";
            } else if (Integer.toHexString(chars[position]).equals("30")) {
              // Digits: '0' (0x30) maps to "b" (11), while '1' to '9' map to "2" through "a" (2 to
              // 10). In scan-code order, '0' therefore comes after '9' rather than before '1'.
              postKey = "b";
            } else if (Integer.toHexString(chars[position]).equals("31")) {
              postKey = "2";
            } else if (Integer.toHexString(chars[position]).equals("32")) {
              postKey = "3";
            } else if (Integer.toHexString(chars[position]).equals("33")) {
              postKey = "4";
            } else if (Integer.toHexString(chars[position]).equals("34")) {
              postKey = "5";
            } else if (Integer.toHexString(chars[position]).equals("35")) {
              postKey = "6";
            } else if (Integer.toHexString(chars[position]).equals("36")) {
              postKey = "7";
            } else if (Integer.toHexString(chars[position]).equals("37")) {
              postKey = "8";
            } else if (Integer.toHexString(chars[position]).equals("38")) {
              postKey = "9";
            } else if (Integer.toHexString(chars[position]).equals("39")) {
              postKey = "a";
            } else if (Integer.toHexString(chars[position]).equals("40")) {
              // Shifted digit-row symbols reuse a digit's scan code with shift: '@' (0x40) goes to
              // "3", the code of '2', and '#' goes to "4", the code of '3'.
              postKey = "3";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("23")) {
              postKey = "4";
              shift = true;
              // punctuation
            } else if (Integer.toHexString(chars[position]).equals("24")) {
              // '$' (0x24) is the one symbol in this group sent with ctrl and alt instead of
              // shift. It uses scan code "d" (13), the same code that '=' and '+' use further
              // down.
              postKey = "d";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("25")) {
              // '%' takes "6", the code of '5', and '&' takes "8", the code of '7', both with
              // shift.
              postKey = "6";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("26")) {
              postKey = "8";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("2d")) {
              // '-' uses "c" (12), and '_' uses the same code with shift; '=' and '+' pair on "d"
              // in the same way.
              postKey = "c";
            } else if (Integer.toHexString(chars[position]).equals("2b")) {
              postKey = "d";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("28")) {
              // '(' and ')' reuse the codes of '9' and '0', "a" and "b", with shift. '*' reuses
              // "9", the code of '8', also with shift.
              postKey = "a";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("29")) {
              postKey = "b";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("2a")) {
              postKey = "9";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("22")) {
              // The double quote (0x22) shares "28" with the apostrophe (0x27), adding shift.
              postKey = "28";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("27")) {
              postKey = "28";
            } else if (Integer.toHexString(chars[position]).equals("3a")) {
              // ':' and ';' share "27"; only ':' adds shift.
              postKey = "27";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3b")) {
              postKey = "27";
            } else if (Integer.toHexString(chars[position]).equals("21")) {
              // '!' takes "2", the code of '1', with shift, and '?' shares "35" with '/'.
              postKey = "2";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3f")) {
              postKey = "35";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("5f")) {
              postKey = "c";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("2f")) {
              postKey = "35";
            } else if (Integer.toHexString(chars[position]).equals("2c")) {
              // ',' and '.' use "33" and "34" (51 and 52), and '<' and '>' reuse them with shift.
              postKey = "33";
            } else if (Integer.toHexString(chars[position]).equals("2e")) {
              postKey = "34";
            } else if (Integer.toHexString(chars[position]).equals("3c")) {
              postKey = "33";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3e")) {
              postKey = "34";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("5b")) {
              // '[' and ']' use "1a" and "1b" (26 and 27), and '{' and '}' reuse them with shift.
              postKey = "1a";
            } else if (Integer.toHexString(chars[position]).equals("5d")) {
              postKey = "1b";
            } else if (Integer.toHexString(chars[position]).equals("7b")) {
              postKey = "1a";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("7d")) {
              postKey = "1b";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("3d")) {
              postKey = "d";
            } else if (Integer.toHexString(chars[position]).equals("5e")) {
              // '^' takes "7", the code of '6', with shift.
              postKey = "7";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("5c")) {
              // '\' and '|' share "2b" (43); only '|' adds shift.
              postKey = "2b";
            } else if (Integer.toHexString(chars[position]).equals("7c")) {
              postKey = "2b";
              shift = true;
            } else if (Integer.toHexString(chars[position]).equals("60")) {
              // '`' and '~' share "29" (41); only '~' adds shift.
              postKey = "29";
            } else if (Integer.toHexString(chars[position]).equals("7e")) {
              postKey = "29";
              shift = true;
              // accented Latin letters
            } else if (Integer.toHexString(chars[position]).equals("e6")) {
              // From here every entry holds ctrl and alt, and the second code point of each pair
              // also adds shift. Example: c6 gives "2" with ctrl, alt and shift. On a
              // connectionType without "lin" or "chr" that task sends uke56, uke29, uke42, ke2,
              // dke42, dke29, dke56.
              postKey = "2";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c6")) {
              postKey = "2";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e3")) {
              postKey = "3";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c3")) {
              postKey = "3";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e5")) {
              postKey = "4";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c5")) {
              postKey = "4";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("101")) {
              // Code points above ff give three hex digits, as "101" does here. In this pair the
              // odd code point is sent without shift, and the one just below it, "100", adds
              // shift.
              postKey = "5";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("100")) {
              postKey = "5";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e0")) {
              postKey = "6";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c0")) {
              postKey = "6";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e1")) {
              postKey = "7";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c1")) {
              postKey = "7";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e2")) {
              postKey = "8";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c2")) {
              postKey = "8";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e4")) {
              postKey = "9";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c4")) {
              postKey = "9";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("113")) {
              postKey = "b";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("112")) {
              postKey = "b";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ea")) {
              // The block then steps through the first letter row's codes "10" to "19" in order,
              // each pair sharing one code.
              postKey = "10";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ca")) {
              postKey = "10";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("eb")) {
              postKey = "11";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cb")) {
              postKey = "11";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e9")) {
              postKey = "12";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c9")) {
              postKey = "12";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("e8")) {
              postKey = "13";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("c8")) {
              postKey = "13";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ec")) {
              postKey = "14";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cc")) {
              postKey = "14";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ed")) {
              postKey = "15";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cd")) {
              postKey = "15";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("12b")) {
              postKey = "16";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("12a")) {
              postKey = "16";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ef")) {
              postKey = "17";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("cf")) {
              postKey = "17";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ee")) {
              postKey = "18";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("ce")) {
              postKey = "18";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f5")) {
              postKey = "19";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d5")) {
              postKey = "19";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("14d")) {
              // Next come the second letter row's codes, "1e" to "26", again one pair per code.
              postKey = "1e";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("14c")) {
              postKey = "1e";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f8")) {
              postKey = "1f";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d8")) {
              postKey = "1f";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("153")) {
              postKey = "20";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("152")) {
              postKey = "20";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f3")) {
              postKey = "21";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d3")) {
              postKey = "21";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f2")) {
              postKey = "22";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d2")) {
              postKey = "22";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f6")) {
              postKey = "23";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d6")) {
              postKey = "23";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f4")) {
              postKey = "24";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d4")) {
              postKey = "24";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("16b")) {
              postKey = "25";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("16a")) {
              postKey = "25";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f9")) {
              postKey = "26";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d9")) {
              postKey = "26";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fa")) {
              // Then the last row's codes, "2c" to "2f", before the block moves to winghost
              // entries.
              postKey = "2c";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("da")) {
              postKey = "2c";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fc")) {
              postKey = "2d";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("dc")) {
              postKey = "2d";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fb")) {
              postKey = "2e";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("db")) {
              postKey = "2e";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f1")) {
              postKey = "2f";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d1")) {
              postKey = "2f";
              shift = true;
              ctrl = true;
              alt = true;
              // Polish letters
            } else if (Integer.toHexString(chars[position]).equals("105")) {
              // This block sets winghost instead of ctrl and alt. It reuses the digit-row codes
              // "2" to "9", so only the modifier tells entries apart. For example, 105 (winghost
              // with "2"), e6 (ctrl+alt with "2") and '1' (no modifier) all send ke2.
              postKey = "2";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("104")) {
              postKey = "2";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("119")) {
              postKey = "3";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("118")) {
              postKey = "3";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("107")) {
              postKey = "4";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("106")) {
              postKey = "4";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("142")) {
              postKey = "5";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("141")) {
              postKey = "5";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("144")) {
              postKey = "6";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("143")) {
              postKey = "6";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("15b")) {
              postKey = "7";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("15a")) {
              postKey = "7";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("17a")) {
              postKey = "8";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("179")) {
              postKey = "8";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("17c")) {
              postKey = "9";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("17b")) {
              postKey = "9";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("fd")) {
              // These three pairs go back to ctrl and alt, like the accented block, on scan codes
              // "30", "32" and "31".
              postKey = "30";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("dd")) {
              postKey = "30";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("f0")) {
              postKey = "32";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("d0")) {
              postKey = "32";
              shift = true;
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("fe")) {
              postKey = "31";
              ctrl = true;
              alt = true;
            } else if (Integer.toHexString(chars[position]).equals("de")) {
              postKey = "31";
              shift = true;
              ctrl = true;
              alt = true;
              // Greek letters
            } else if (Integer.toHexString(chars[position]).equals("3c2")) {
              // Greek entries all use winghost and reuse the letter-row scan codes of the Latin
              // table. For example, "3b1" and "391" both go to "1e", with only "391" adding shift.
              postKey = "11";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("385")) {
              postKey = "11";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b5")) {
              postKey = "12";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("395")) {
              postKey = "12";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c1")) {
              postKey = "13";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a1")) {
              postKey = "13";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c4")) {
              postKey = "14";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a4")) {
              postKey = "14";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c5")) {
              postKey = "15";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a5")) {
              postKey = "15";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b8")) {
              postKey = "16";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("398")) {
              postKey = "16";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b9")) {
              postKey = "17";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("399")) {
              postKey = "17";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3bf")) {
              postKey = "18";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("39f")) {
              postKey = "18";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c0")) {
              postKey = "19";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a0")) {
              postKey = "19";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b1")) {
              postKey = "1e";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("391")) {
              postKey = "1e";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c3")) {
              postKey = "1f";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a3")) {
              postKey = "1f";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b4")) {
              postKey = "20";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("394")) {
              postKey = "20";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c6")) {
              postKey = "21";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a6")) {
              postKey = "21";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b3")) {
              postKey = "22";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("393")) {
              postKey = "22";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b7")) {
              postKey = "23";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("397")) {
              postKey = "23";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3be")) {
              postKey = "24";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("39e")) {
              postKey = "24";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3ba")) {
              postKey = "25";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("39a")) {
              postKey = "25";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3bb")) {
              postKey = "26";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("39b")) {
              postKey = "26";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("301")) {
              // Code points 301 and 308 are placed on "27" with winghost; only 308 adds shift.
              postKey = "27";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("308")) {
              postKey = "27";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b6")) {
              postKey = "2c";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("396")) {
              postKey = "2c";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c7")) {
              postKey = "2d";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a7")) {
              postKey = "2d";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c8")) {
              postKey = "2e";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a8")) {
              postKey = "2e";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3c9")) {
              postKey = "2f";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3a9")) {
              postKey = "2f";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b2")) {
              postKey = "30";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("392")) {
              postKey = "30";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3bd")) {
              postKey = "31";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("39d")) {
              postKey = "31";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3bc")) {
              postKey = "32";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("39c")) {
              postKey = "32";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3ac")) {
              // Entries from here use the digit-row scan codes "2" to "7" with winghost, and the
              // second entry of each pair adds shift. "3ac" has no shifted partner on "2".
              postKey = "2";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3ad")) {
              postKey = "3";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3cc")) {
              postKey = "3";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3ae")) {
              postKey = "4";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3ce")) {
              postKey = "4";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3af")) {
              postKey = "5";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3ca")) {
              postKey = "5";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("390")) {
              postKey = "6";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3cd")) {
              postKey = "6";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3cb")) {
              postKey = "7";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("3b0")) {
              postKey = "7";
              shift = true;
              winghost = true;
              // Arabic layout
            } else if (Integer.toHexString(chars[position]).equals("630")) {
              // Arabic entries also use winghost only. The unshifted and shifted code points on
              // one scan code need not be neighbours; for example, "630" and "651" both go to
              // "29".
              postKey = "29";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("651")) {
              postKey = "29";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("661")) {
              // Code points 661 to 669 follow the scan codes of digits '1' to '9', "2" to "a", and
              // 660 takes "b" like '0', all with winghost.
              postKey = "2";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("662")) {
              postKey = "3";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("663")) {
              postKey = "4";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("664")) {
              postKey = "5";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("665")) {
              postKey = "6";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("666")) {
              postKey = "7";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("667")) {
              postKey = "8";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("668")) {
              postKey = "9";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("669")) {
              postKey = "a";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("660")) {
              postKey = "b";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("636")) {
              postKey = "10";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("64e")) {
              postKey = "10";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("635")) {
              postKey = "11";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("64b")) {
              postKey = "11";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("62b")) {
              postKey = "12";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("64f")) {
              postKey = "12";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("642")) {
              postKey = "13";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("64c")) {
              postKey = "13";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("641")) {
              postKey = "14";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("fef9")) {
              postKey = "14";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("63a")) {
              postKey = "15";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("625")) {
              postKey = "15";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("639")) {
              postKey = "16";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("2018")) {
              postKey = "16";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("647")) {
              postKey = "17";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("f7")) {
              postKey = "17";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("62e")) {
              postKey = "18";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("d7")) {
              postKey = "18";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("62d")) {
              postKey = "19";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("61b")) {
              postKey = "19";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("62c")) {
              // Scan codes "1a" and "1b" have only an unshifted entry in this block; '[' and ']'
              // in the Latin table use the same codes.
              postKey = "1a";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("62f")) {
              postKey = "1b";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("634")) {
              postKey = "1e";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("650")) {
              postKey = "1e";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("633")) {
              postKey = "1f";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("64d")) {
              postKey = "1f";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("64a")) {
              postKey = "20";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("628")) {
              postKey = "21";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("644")) {
              postKey = "22";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("fef7")) {
              postKey = "22";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("627")) {
              postKey = "23";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("623")) {
              postKey = "23";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("62a")) {
              postKey = "24";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("640")) {
              postKey = "24";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("646")) {
              postKey = "25";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("60c")) {
              postKey = "25";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("645")) {
              postKey = "26";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("643")) {
              postKey = "27";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("637")) {
              postKey = "28";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("626")) {
              postKey = "2c";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("621")) {
              postKey = "2d";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("652")) {
              postKey = "2d";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("624")) {
              postKey = "2e";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("631")) {
              postKey = "2f";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("fefb")) {
              postKey = "30";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("fef5")) {
              postKey = "30";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("649")) {
              postKey = "31";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("622")) {
              postKey = "31";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("629")) {
              postKey = "32";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("2019")) {
              postKey = "32";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("648")) {
              postKey = "33";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("632")) {
              postKey = "34";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("638")) {
              postKey = "35";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("61f")) {
              postKey = "35";
              shift = true;
              winghost = true;
              // Cyrillic letters
            } else if (Integer.toHexString(chars[position]).equals("439")) {
              // Cyrillic entries use winghost, and each shifted code point is its unshifted
              // partner minus 0x20. For example, "439" and "419" both go to "10".
              postKey = "10";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("419")) {
              postKey = "10";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("446")) {
              postKey = "11";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("426")) {
              postKey = "11";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("443")) {
              postKey = "12";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("423")) {
              postKey = "12";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("43a")) {
              postKey = "13";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("41a")) {
              postKey = "13";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("435")) {
              postKey = "14";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("415")) {
              postKey = "14";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("43d")) {
              postKey = "15";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("41d")) {
              postKey = "15";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("433")) {
              postKey = "16";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("413")) {
              postKey = "16";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("448")) {
              postKey = "17";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("428")) {
              postKey = "17";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("449")) {
              postKey = "18";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("429")) {
              postKey = "18";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("437")) {
              postKey = "19";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("417")) {
              postKey = "19";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("445")) {
              postKey = "1a";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("425")) {
              postKey = "1a";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("44a")) {
              postKey = "1b";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("42a")) {
              postKey = "1b";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("444")) {
              postKey = "1e";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("424")) {
              postKey = "1e";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("44b")) {
              postKey = "1f";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("42b")) {
              postKey = "1f";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("432")) {
              postKey = "20";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("412")) {
              postKey = "20";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("430")) {
              postKey = "21";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("410")) {
              postKey = "21";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("43f")) {
              postKey = "22";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("41f")) {
              postKey = "22";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("440")) {
              postKey = "23";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("420")) {
              postKey = "23";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("43e")) {
              postKey = "24";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("41e")) {
              postKey = "24";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("43b")) {
              postKey = "25";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("41b")) {
              postKey = "25";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("434")) {
              postKey = "26";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("414")) {
              postKey = "26";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("436")) {
              postKey = "27";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("416")) {
              postKey = "27";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("44d")) {
              postKey = "28";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("42d")) {
              postKey = "28";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("451")) {
              // "451" and "401" are the one Cyrillic pair that differ by 0x50 rather than 0x20;
              // both map to "29".
              postKey = "29";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("401")) {
              postKey = "29";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("44f")) {
              postKey = "2c";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("42f")) {
              postKey = "2c";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("447")) {
              postKey = "2d";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("427")) {
              postKey = "2d";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("441")) {
              postKey = "2e";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("421")) {
              postKey = "2e";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("43c")) {
              postKey = "2f";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("41c")) {
              postKey = "2f";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("438")) {
              postKey = "30";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("418")) {
              postKey = "30";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("442")) {
              postKey = "31";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("422")) {
              postKey = "31";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("44c")) {
              postKey = "32";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("42c")) {
              postKey = "32";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("431")) {
              postKey = "33";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("411")) {
              postKey = "33";
              shift = true;
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("44e")) {
              postKey = "34";
              winghost = true;
            } else if (Integer.toHexString(chars[position]).equals("42e")) {
              postKey = "34";
              shift = true;
              winghost = true;
            } else {
              // A unit that matches no key, including a lone surrogate half, lands here. Because
              // every branch assigns postKey, the initial "20" is never the value that gets sent.
              postKey = "10";
            }

            // connected is read when the task runs, not when the batch was posted. Units whose
            // delay expires after the connection has dropped send nothing, while earlier units of
            // the same batch may already have gone out.
            if (service.connected) {
              // Modifiers open in the order ctrl, alt, winghost, shift and close in the reverse
              // order after the key, so each key command is enclosed by every modifier it needs. A
              // connectionType containing "lin" or "chr" selects codes 100, 126 and 126 for ctrl,
              // alt and winghost; any other value selects 56, 29 and 119.
              if (ctrl) {
                // contains is a substring test, so any connectionType that includes "lin" or "chr"
                // anywhere takes the first code. A null connectionType would throw
                // NullPointerException here.
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "uke100" : "uke56");
              }
              if (alt) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "uke126" : "uke29");
              }
              // On a "lin" or "chr" connection winghost sends the same code, 126, as alt, so the
              // two differ only on other connection types. No table entry sets both flags.
              if (winghost) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "uke126" : "uke119");
              }

              // Shift is code 42 for every connection type and is opened last, as the innermost
              // modifier.
              if (shift) {
                service.sendCommand("uke42");
              }
              // postKey holds hex text and is converted to decimal here: "1e" becomes 30 and the
              // command "ke30", and "b" becomes 11. A table value that was not valid hex would
              // throw NumberFormatException inside the task.
              service.sendCommand("ke" + Integer.parseInt(postKey, 16));
              if (shift) {
                // Shift is closed straight after the key and before any outer modifier, mirroring
                // its position as the last one opened.
                service.sendCommand("dke42");
              }

              // winghost, alt and ctrl close in that order, the reverse of their opening. With
              // ctrl and alt both set on a "lin" connection, the task ends with dke126 and then
              // dke100.
              if (winghost) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "dke126" : "dke119");
              }
              if (alt) {
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "dke126" : "dke29");
              }
              if (ctrl) {
                // ctrl closes last, so for the ctrl+alt entries it stays open around both alt
                // commands and the key.
                service.sendCommand(service.connectionType.contains("lin") || service.connectionType.contains("chr") ? "dke100" : "dke56");
              }
            }
          }
        }
      }, i * 15);
    }
    // Consuming the event stops the superclass from also handling the text. The sending itself
    // happens later in the posted tasks, so true is returned before any command has gone out.
    return true;
  }
}
