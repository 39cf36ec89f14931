/*
 * Turns a point and an optional direction, given in screen pixels, into touch commands sent
 * through the shared static service, and holds the static screen and mode state that this
 * conversion reads. Coordinates become whole percents of the screen size and, for a rotation of
 * -90 or 90, are swapped and mirrored before going out as strings such as t1x50y25. A swipe is one
 * touch at the start point, a 150 ms pause, then one move per percent step in the chosen
 * direction. Two static helpers stand apart from this: one renders bytes as uppercase hex, the
 * other reads a clipboard item as text.
 */
package org.torrelin.droidmoteclient;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData.Item;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The swipe code relies on the static fields below being set before it runs, since it reads them
 * on every call rather than taking them as arguments.
 */
public class DroidMoteClientActivity extends AppCompatActivity implements OrientationListener,com.google.android.gms.ads.b0.d_2{
					// Sends a touch (and, for a direction, a swipe) in percent of the screen, adjusted to the screen rotation.
					private void sendSwipe(int pid,int fromX,int fromY,int byX,String horOrVert) {
						// Nothing at all is sent unless all three conditions hold; with layoutName
						// still at its initial empty value the contains check fails, so no command
						// goes out.
						if(DroidMoteClientService.connected && DroidMoteClientActivity.gamepadToTouchEnabled && layoutName.contains("xml")) {														
							int gamepadClickX = fromX;
							int gamepadClickY = fromY;
							// Pixels become percent of the screen, e.g. fromX 960 on a width of
							// 1920 gives curX 50.0, and fromY 270 on a height of 1080 gives curY
							// 25.0.
							float curX = (float) gamepadClickX / DroidMoteClientActivity.screenWidth * 100;
							float curY = (float) gamepadClickY / DroidMoteClientActivity.screenHeight * 100;
							int swipeX = Math.round(curX);
							int swipeY = Math.round(curY);
							float swipeLength = 0;
							// The swipe distance is scaled against the axis it travels on: byX 192
							// for a left swipe on width 1920 gives a length of 10 percent, while
							// up or down uses the height.
							if(horOrVert.contains("left") || horOrVert.contains("right")) {
								swipeLength = Math.round((float) byX / DroidMoteClientActivity.screenWidth * 100);
							} else {
								swipeLength = Math.round((float) byX / DroidMoteClientActivity.screenHeight * 100);
							}
							// A plain tap is sent only when horOrVert names no direction;
							// otherwise the direction blocks below send their own first touch.
							if(horOrVert.contains("left") || horOrVert.contains("right") || horOrVert.contains("up") || horOrVert.contains("down")) { 
								//nothing
							} else {
								// Only rotations 0, -90 and 90 are handled, so any other value
								// sends no tap.
								if (DroidMoteClientActivity.screenRotation == 0) {
									swipeX = Math.round(curX);
									swipeY = Math.round(curY);
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
								}
								// At -90 the y percent is sent as x and the mirrored x as y, e.g.
								// curX 30 and curY 60 give t1x60y70 for pid 1.
								if (DroidMoteClientActivity.screenRotation == -90) {
									int tmpX = Math.round(curX);
									swipeY = Math.round(curY);									
									// A rounded x of 0 stays 0 instead of becoming 100.
									if(tmpX != 0) swipeX = 100 - tmpX; else swipeX = 0;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
								}
								// At 90 the mirrored y is sent as x and the x percent as y, e.g.
								// curX 30 and curY 60 give t1x40y30.
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeX = Math.round(curX);
									int tmpY = Math.round(curY);									
									if(tmpY != 0) swipeY = 100 - tmpY; else swipeY = 0;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
								}
							}

							// Each direction block is checked on its own, so a string that
							// contains two direction words sends one swipe after the other.
							if(horOrVert.contains("left")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									// The calling thread is blocked for 150 ms between the first
									// touch and the moves, and every later rotation branch pauses
									// the same way.
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) {  invok.printStackTrace();	}
										// The loop runs swipeLength + 1 times because it includes
										// i = 0; with a length of 10 and a start x of 50 the moves
										// go from x 50 down to x 40, and a length of 0 still sends
										// one move at the start point.
										for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX) - i;
										swipeY = Math.round(curY);	
											DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									}
								}
								// Here swipeX is already the rounded x percent, so the start is
								// mirrored with 100 minus it even when it is 0.
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX) - i;									
										swipeY = Math.round(curY);
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
								// At 90 the x percent stays as the y field while the mirrored y
								// becomes the x field, so a left swipe lowers the sent y value
								// step by step.
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeY = 100 - swipeY;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX) - i;
										swipeY = 100 - Math.round(curY);
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
							}
							// Down increases the y percent by one per step; in the rotated
							// branches that growing value is the one sent as x or mirrored.
							if(horOrVert.contains("down")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) {  invok.printStackTrace();	}
										for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = Math.round(curY) + i;	
											DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									}
								}
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX);
										swipeY = Math.round(curY) + i;									
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
								// At 90 each step is mirrored, so y 25 stepping down sends x
								// fields 75, 74, 73 and so on.
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeY = 100 - swipeY;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = 100 - (Math.round(curY) + i);
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
							}
							// Up mirrors down, subtracting one from the y percent per step.
							if(horOrVert.contains("up")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) {  invok.printStackTrace();	}
										for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = Math.round(curY) - i;	
											DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									}
								}
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX);
										swipeY = Math.round(curY) - i;
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
								if (DroidMoteClientActivity.screenRotation == 90) {
									swipeY = 100 - swipeY;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX);
										swipeY = 100 - (Math.round(curY) - i);										
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
							}
							// Right adds one to the x percent per step, e.g. from 50 with a length
							// of 10 it ends at 60.
							if(horOrVert.contains("right")) {
								if (DroidMoteClientActivity.screenRotation == 0) {
									DroidMoteClientActivity.service.sendCommand("t" + pid + "x" + swipeX + "y" + swipeY);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) {  invok.printStackTrace();	}
									for(int i = 0; i <= swipeLength; i++) {
										swipeX = Math.round(curX) + i;
										swipeY = Math.round(curY);
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeX + "y" + swipeY);
									}
								}
								if (DroidMoteClientActivity.screenRotation == -90) {
									swipeX = 100 - swipeX;
									DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX) + i;									
										swipeY = Math.round(curY);
										swipeX = 100 - tmpX;
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + swipeY + "y" + swipeX);
									}		
								}
								if (DroidMoteClientActivity.screenRotation == 90) {
									// This branch builds the mirrored start inline instead of
									// updating swipeY, yet sends the same swapped layout as the
									// other 90 branches.
									DroidMoteClientActivity.service.sendCommand("t" + pid + "x" + (100 - swipeY) + "y" + swipeX);
									try {  Thread.currentThread(); Thread.sleep(150); } catch (InterruptedException invok) { invok.printStackTrace(); }
									for(int i = 0; i <= swipeLength; i++) {
										int tmpX = Math.round(curX) + i;
										int tmpY = 100 - Math.round(curY);										
										DroidMoteClientActivity.service.sendCommand( "t" + pid + "x" + tmpY + "y" + tmpX);
									}		
								}
							}

						}
					}
	
	public static boolean ctrlHeld;
	/**
	 * Read by the swipe code, which acts only when this name contains xml.
	 */
	public static String layoutName = "";
	/**
	 * Width and height are the pixel divisors for percent conversion; the rotation values that
	 * change the output are 0, -90 and 90.
	 */
	public static int screenWidth, screenHeight, screenRotation;
	public static int connectionState;
	public static boolean gamepadToTouchEnabled;
	public static int displayFlag;
	public static String arrowSeSwipe = "none";
	public static int bufferSize;
	public static int button9Code;	
	/**
	 * Every command is sent through this shared static reference, so it must be set before a
	 * connected swipe runs.
	 */
	public static DroidMoteClientService service;
	
	private com.google.android.gms.ads.b0.c_2 adView;
	private BroadcastReceiver finishReceiver;
	private ServiceConnection serviceConnection;	
	/**
	 * Gives two uppercase hex digits per byte, high nibble first, e.g. bytes 0x0A and 0xFF give
	 * 0AFF, and an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes){
		   char[] hexChars = new char[bytes.length * 2];
		   char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		   for ( int j = 0; j < bytes.length; j++ ) {
		      // Masking with 0xFF turns a negative byte such as -1 into 255, so both nibble
		      // indexes stay within 0 to 15.
		      int v = bytes[j] & 0xFF;
		      hexChars[j * 2] = hexArray[v >>> 4];
		      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		   }
		   return new String(hexChars);
	}	
	
	/**
	 * Falls back in a fixed order: the item's text, then text read from its URI, then its intent
	 * written as a URI string, and an empty string when none is present.
	 */
	@SuppressLint("NewApi")
	public static CharSequence readClipText(Context context, Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }
        
        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            try {
                AssetFileDescriptor descr = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = descr.createInputStream();
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                // Reads in 8192-char chunks until read returns -1 at end of stream, decoding the
                // bytes as UTF-8.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
                
            } catch (FileNotFoundException e) {
                // Ignore.
            } catch (IOException e) {
                Log.w("ClippedData", "Failure loading text", e);
                // A read failure returns the exception's text as the clip content rather than
                // throwing.
                return e.toString();
            } finally {
                // Runs on every path out of the try, so the stream opened above is always closed;
                // a failure while closing is ignored.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reached when the URI could not be opened, so the URI itself serves as the text.
            return uri.toString();
        }

        Intent intent = item.getIntent();
        if (intent != null) {
            // Gives the intent in its intent: scheme string form.
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        return "";
    }
}
