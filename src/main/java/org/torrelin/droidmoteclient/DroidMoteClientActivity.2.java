package org.torrelin.droidmoteclient;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DroidMoteClientActivity extends AppCompatActivity implements BlenderInputListener, com.google.android.gms.ads.b0.d_2 {

	public static String layoutName = "", lastMessage = "";
	public static String buttonTriangleSwipe, buttonYSwipe, buttonXSwipe, buttonZSwipe, button8Label, button9Label, buttonBSwipe;
	public static String buttonASwipe = "none";
	public static String arrowUpSwipe, arrowDownSwipe, arrowLeftSwipe, arrowRightSwipe, arrowNwSwipe, arrowSwSwipe, arrowNeSwipe, arrowSeSwipe = "none";
	public static int buttonTriangleX, buttonTriangleY, buttonYX, buttonYY, buttonZX, buttonZY, button8X, button8Y, buttonBX, buttonBY, button9X, button9Y, buttonAX, buttonAY;
	public static int button8Code, button9Code, buttonXX, buttonXY, buttonBSwipeDistance, buttonTriangleSwipeDistance, buttonYSwipeDistance, buttonZSwipeDistance, buttonASwipeDistance;
	public static int arrowUpSwipeDistance, arrowDownSwipeDistance, arrowLeftSwipeDistance, arrowRightSwipeDistance, arrowNwSwipeDistance, arrowSwSwipeDistance, arrowNeSwipeDistance, arrowSeSwipeDistance, buttonXSwipeDistance;
	public static int arrowUpX, arrowUpY, arrowDownX, arrowDownY, arrowLeftX, arrowLeftY, arrowRightX, arrowRightY, arrowNwX, arrowNwY, arrowSwX, arrowSwY, arrowNeX, arrowNeY, arrowSeX, arrowSeY;
	public static int axisXRange, axisYRange, charCount, pointer1OriginX, connectionState, displayFlag, leftStickRadius, gestureTimeout, holdDuration, leftStickSensitivity;
	public static int primaryLevel = 2, secondaryLevel = 2;
	public static android.os.PowerManager.WakeLock wakeLock;
	public static boolean isRunning, aimEnabled, accelerometerEnabled, fastScrollEnabled;
	public static boolean autoConnect = true;
    public static String screenOrientation = "0";
    public static int screenWidth, screenHeight, screenRotation;
    private String hostName;
    
	public static boolean touchMouseEnabled, debugMode, gamepadEnabled, gamepadToTouchEnabled, aboutShown, fpsEnabled, hideNavEnabled, gamepadMode, altPointerMode, ctrlHeld = false;
	public static String leftStickMode, rightStickMode = "normal";
	public static float leftStickHalfSensitivity, leftStickMaxNegative, leftStickMaxPositiveValue, absoluteClampMax, absoluteClampMin, offsetY;
	public static float accelX, accelY;
	public static float defaultOffset = -1.4F;
    
    private com.google.android.gms.ads.b0.c_2 adView;
    
    private static PowerManager.WakeLock screenWakeLock;
    SharedPreferences prefs;
    private boolean profileSelected;
    private float moveScale;
    private float leftStickDeadzoneValue;
    private boolean optionFlag;
    private BroadcastReceiver receiver;
	
	class SendR0Task extends TimerTask {
		public void run() {
			service.sendCommand("r0");
		}
	}
	
	class SendR1Task extends TimerTask {
		public void run() {
			service.sendCommand("r1");
		}
	}
    
    private void loadSettings() {
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    isRunning = prefs.getBoolean("checkboxSlide", false);
	    autoConnect = prefs.getBoolean("checkboxVibr", true);
	    hideNavEnabled = prefs.getBoolean("checkboxhidenav", false);
	    
	    fastScrollEnabled = prefs.getBoolean("fastscroll", false);
	    touchMouseEnabled = prefs.getBoolean("fckmouse", false);
	    aboutShown = prefs.getBoolean("menumouse", false);
	    gamepadEnabled = prefs.getBoolean("checkbolefthanded", false);
	    gamepadToTouchEnabled = prefs.getBoolean("checkG2T", false);
	    
        if (Build.VERSION.SDK_INT < 20) {
        	layoutName = prefs.getString("profiles_list", "NULL");
        } else {
        	lastMessage = prefs.getString("profiles_list", "NULL");
        	if (lastMessage.contains("content")) {
        		layoutName = getFileName(Uri.parse(prefs.getString("profiles_list", "NULL")));
        	}
        }
	    ctrlHeld = prefs.getBoolean("invertscroll", false);
	    profileSelected = prefs.getBoolean("lockRotation", false);
	    if (profileSelected) {
	    	if (Build.VERSION.SDK_INT < 18){
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    	} else {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	    	}
	    }
	    gamepadMode = prefs.getBoolean("nosound", false);
	    accelerometerEnabled = prefs.getBoolean("checkboxAcc", false);
	    altPointerMode = prefs.getBoolean("extrabutt", false);
	    fpsEnabled = prefs.getBoolean("fps", false);
	    aimEnabled = prefs.getBoolean("aim", false);
	    debugMode = prefs.getBoolean("triggers", false);
		if (SensorController.isRegistered()) {
			SensorController.stopListening();
		}
		if (screenWakeLock != null && screenWakeLock.isHeld()) {
			screenWakeLock.release();			
		}
		if ((SensorController.isSensorAvailable()) && (accelerometerEnabled) && (DroidMoteClientService.connected)) {
			SensorController.startListening((BlenderInputListener)getAppContext());
			android.os.PowerManager powerManager =(android.os.PowerManager)getSystemService(Context.POWER_SERVICE);
			screenWakeLock =powerManager.newWakeLock(android.os.PowerManager.SCREEN_DIM_WAKE_LOCK, "DMS:");
			screenWakeLock.acquire();
		}
        loadMouseSettings();
        hostName = getLocalIpAddress();
        if (layoutName.contains("xml") && !((!touchMouseEnabled)&&(!gamepadToTouchEnabled))) {
			try {
				DocumentBuilderFactory dbf;
				DocumentBuilder db;
				Document doc;
		        if (Build.VERSION.SDK_INT < 20) {
		        	dbf = DocumentBuilderFactory.newInstance();
					db = dbf.newDocumentBuilder();
		        	doc = db.parse(new FileInputStream(new File(layoutName)));
		        } else {
		        	getContentResolver().takePersistableUriPermission(Uri.parse(lastMessage), Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        	dbf = DocumentBuilderFactory.newInstance();
					db = dbf.newDocumentBuilder();
		        	doc = db.parse(getContentResolver().openInputStream(Uri.parse(lastMessage)));
		        }
        
				Element docElement = doc.getDocumentElement();
				NodeList tunersNL = docElement.getElementsByTagName("screen-size");
				NodeList lStickNL = docElement.getElementsByTagName("left-stick");
				NodeList rStickNL = docElement.getElementsByTagName("right-stick");
				NodeList buttonXNL = docElement.getElementsByTagName("button-x");
				NodeList buttonBNL = docElement.getElementsByTagName("button-b");
				NodeList button9NL = docElement.getElementsByTagName("button-circle");
				NodeList buttonYNL = docElement.getElementsByTagName("button-y");
				NodeList buttonTriangleNL = docElement.getElementsByTagName("button-triangle");
				NodeList buttonZNL = docElement.getElementsByTagName("button-z");
				NodeList button8NL = docElement.getElementsByTagName("button-square");
				NodeList buttonANL = docElement.getElementsByTagName("button-a");
				NodeList bUpNL = docElement.getElementsByTagName("arrow-up");
				NodeList bDownNL = docElement.getElementsByTagName("arrow-down");
				NodeList bLeftNL = docElement.getElementsByTagName("arrow-left");
				NodeList bRightNL = docElement.getElementsByTagName("arrow-right");
				NodeList bNWNL = docElement.getElementsByTagName("arrow-nw");
				NodeList bNENL = docElement.getElementsByTagName("arrow-ne");
				NodeList bSWNL = docElement.getElementsByTagName("arrow-sw");
				NodeList bSENL = docElement.getElementsByTagName("arrow-se");
				for (int s = 0; s < tunersNL.getLength(); s++) {
					Node n = tunersNL.item(s);
					screenWidth = Integer.parseInt(((Element)n).getAttribute("x"));
					screenHeight = Integer.parseInt(((Element)n).getAttribute("y"));
					screenOrientation = ((Element)n).getAttribute("orientation");
				}
				if (screenOrientation.contains("+")) {
					screenRotation = 90;
				}
				if (screenOrientation.contains("-")) {
					screenRotation = -90;
				}
				if ((!screenOrientation.contains("+"))&&(!screenOrientation.contains("-")))	{
					screenRotation = 0;					
				}
				for (int s = 0; s < lStickNL.getLength(); s++) {
					Node n = lStickNL.item(s);
					axisXRange = Integer.parseInt(((Element)n).getAttribute("x"));
					axisYRange = Integer.parseInt(((Element)n).getAttribute("y"));
					leftStickRadius = Integer.parseInt(((Element)n).getAttribute("radius"));
					leftStickMode = ((Element)n).getAttribute("mode");
					holdDuration = Integer.parseInt(((Element)n).getAttribute("deadzone"));
					leftStickSensitivity = Integer.parseInt(((Element)n).getAttribute("sensitivity"));					
				}
				if (holdDuration < 0)
					holdDuration = 0;
				if (holdDuration > 100)
					holdDuration = 100;
				if (leftStickSensitivity < 1)
					leftStickSensitivity = 1;
				leftStickDeadzoneValue = holdDuration;
				leftStickHalfSensitivity = (float)leftStickSensitivity / 2.0f;
				leftStickMaxPositiveValue = ((float)holdDuration * 150) / 100.0f;
				leftStickMaxNegative = ((float)holdDuration * -150) / 100.0f;
				for (int s = 0; s < rStickNL.getLength(); s++) {
					Node n = rStickNL.item(s);
					pointer1OriginX = Integer.parseInt(((Element)n).getAttribute("x"));
					charCount = Integer.parseInt(((Element)n).getAttribute("y"));
					gestureTimeout = Integer.parseInt(((Element)n).getAttribute("radius"));
					rightStickMode = ((Element)n).getAttribute("mode");
					connectionState = Integer.parseInt(((Element)n).getAttribute("deadzone"));
					displayFlag = Integer.parseInt(((Element)n).getAttribute("sensitivity"));
				}				
				if (connectionState < 0)
					connectionState = 0;
				if (connectionState > 100)
					connectionState = 100;
				if (displayFlag < 1)
					displayFlag = 1;
				moveScale = connectionState;
				offsetY = (float) displayFlag / 2.0f;
				absoluteClampMax = ((float)connectionState * 150) / 100.0f;
				absoluteClampMin = ((float)connectionState * -150) / 100.0f;
				for (int s = 0; s < buttonXNL.getLength(); s++) {
					Node n = buttonXNL.item(s);
					buttonXX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonXY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonXSwipe = ((Element)n).getAttribute("swipe");
					buttonXSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonBNL.getLength(); s++) {
					Node n = buttonBNL.item(s);
					buttonBX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonBY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonBSwipe = ((Element)n).getAttribute("swipe");
					buttonBSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < button9NL.getLength(); s++) {
					Node n = button9NL.item(s);
					button9X = Integer.parseInt(((Element)n).getAttribute("x"));
					button9Y = Integer.parseInt(((Element)n).getAttribute("y"));
					button9Label = ((Element)n).getAttribute("swipe");
					button9Code = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonYNL.getLength(); s++) {
					Node n = buttonYNL.item(s);
					buttonYX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonYY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonYSwipe = ((Element)n).getAttribute("swipe");
					buttonYSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonTriangleNL.getLength(); s++) {
					Node n = buttonTriangleNL.item(s);
					buttonTriangleX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonTriangleY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonTriangleSwipe = ((Element)n).getAttribute("swipe");
					buttonTriangleSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonZNL.getLength(); s++) {
					Node n = buttonZNL.item(s);
					buttonZX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonZY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonZSwipe = ((Element)n).getAttribute("swipe");
					buttonZSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < button8NL.getLength(); s++) {
					Node n = button8NL.item(s);
					button8X = Integer.parseInt(((Element)n).getAttribute("x"));
					button8Y = Integer.parseInt(((Element)n).getAttribute("y"));
					button8Label = ((Element)n).getAttribute("swipe");
					button8Code = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < buttonANL.getLength(); s++) {
					Node n = buttonANL.item(s);
					buttonAX = Integer.parseInt(((Element)n).getAttribute("x"));
					buttonAY = Integer.parseInt(((Element)n).getAttribute("y"));
					buttonASwipe = ((Element)n).getAttribute("swipe");
					buttonASwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bUpNL.getLength(); s++) {
					Node n = bUpNL.item(s);
					arrowUpX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowUpY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowUpSwipe = ((Element)n).getAttribute("swipe");
					arrowUpSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bDownNL.getLength(); s++) {
					Node n = bDownNL.item(s);
					arrowDownX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowDownY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowDownSwipe = ((Element)n).getAttribute("swipe");
					arrowDownSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bLeftNL.getLength(); s++) {
					Node n = bLeftNL.item(s);
					arrowLeftX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowLeftY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowLeftSwipe = ((Element)n).getAttribute("swipe");
					arrowLeftSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bRightNL.getLength(); s++) {
					Node n = bRightNL.item(s);
					arrowRightX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowRightY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowRightSwipe = ((Element)n).getAttribute("swipe");
					arrowRightSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bNWNL.getLength(); s++) {
					Node n = bNWNL.item(s);
					arrowNwX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowNwY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowNwSwipe = ((Element)n).getAttribute("swipe");
					arrowNwSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bNENL.getLength(); s++) {
					Node n = bNENL.item(s);
					arrowNeX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowNeY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowNeSwipe = ((Element)n).getAttribute("swipe");
					arrowNeSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bSWNL.getLength(); s++) {
					Node n = bSWNL.item(s);
					arrowSwX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowSwY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowSwSwipe = ((Element)n).getAttribute("swipe");
					arrowSwSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
				for (int s = 0; s < bSENL.getLength(); s++) {
					Node n = bSENL.item(s);
					arrowSeX = Integer.parseInt(((Element)n).getAttribute("x"));
					arrowSeY = Integer.parseInt(((Element)n).getAttribute("y"));
					arrowSeSwipe = ((Element)n).getAttribute("swipe");
					arrowSeSwipeDistance = Integer.parseInt(((Element)n).getAttribute("sw-distance"));
				}
			} catch (SecurityException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (SAXException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (NullPointerException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (IOException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			} catch (NumberFormatException e) {
		    	showToast(getString(R.string.touchprofile_error));
		    	gamepadToTouchEnabled = false;
		    	touchMouseEnabled = false;
				e.printStackTrace();
			}
			if (accelX == 0) {
				accelX = screenWidth / 2;
				accelY = screenHeight / 2;				
			}
		} else {
			if (touchMouseEnabled&& (!layoutName.contains("xml"))&&(DroidMoteClientService.connected)&&(!gamepadToTouchEnabled))
				showToast(getString(R.string.touchmouse_missing_touchprofile));
			if ((gamepadToTouchEnabled)&&(!layoutName.contains("xml"))&&(DroidMoteClientService.connected))
				showToast(getString(R.string.gamepad2touch_missing_touchprofile));
			touchMouseEnabled = false;
			gamepadToTouchEnabled = false;
		}
	}
	
	@SuppressLint("NewApi")
	public static String getClipboardText(Context context) {
	    String cliptext = "";
        if (Build.VERSION.SDK_INT < 11) {
    	    cliptext = ((ClipboardManager)context.getSystemService("clipboard")).getText().toString();
        } else {
        	android.content.ClipboardManager mgr = (android.content.ClipboardManager)context.getSystemService("clipboard");
        	ContentResolver cr = context.getContentResolver();
        	android.content.ClipData cd = mgr.getPrimaryClip();
        	if (cd != null) {
        		ClipData.Item item = cd.getItemAt(0);
        		Uri uri = item.getUri();
        		CharSequence txt = readClipText(context, item);
        		cliptext = txt.toString();
        	}
        }
    	return cliptext;
	}

}
