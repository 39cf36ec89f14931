package org.torrelin.droidmoteclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class DpadFragment extends Fragment {

  String viewTag;
  View dpadView;
  GestureDetector gestureDetector = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // Inflates the d-pad layout and wires up its controls
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    viewTag = "";
    // get screen layout
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    // get view width x height from device
    if (width == 320 && height == 480)
    { // small screen
      dpadView = inflater.inflate(R.layout.dpadsmall, container, false);
    }
    else
    { // normal screen layout
      dpadView = inflater.inflate(R.layout.dpad, container, false);
    }
    if (dpadView.getTag() != null) {
      viewTag = dpadView.getTag().toString();
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DroidMoteClientActivity.hideNavEnabled)
    { // hide the navigation bar, immersive sticky
      dpadView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // gesture detection
    gestureDetector = new GestureDetector(getActivity(), gestureListener);
    dpadView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event))
          return true;
        else
          return false;
      }
    });
    //---------------------------------------------------------------
    // home key
    //---------------------------------------------------------------

    dpadView.findViewById(R.id.btn_home).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke172");  // key press
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke172");  // key release
            break;
        }
        return true;
      }
    });

    // menu key

    dpadView.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!DroidMoteClientService.connected) { return; }
        DroidMoteClientActivity.service.sendCommand("ke139");
        if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
      }
    });

    //---------------------------------------------------------------
    // Back
    //---------------------------------------------------------------

    dpadView.findViewById(R.id.btn_back).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke158");
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke158");
            break;
        }
        return true;
      }
    });

    //---------------------------------------------------------------
    // key dpad, up, down, left, right, enter
    //---------------------------------------------------------------
    // key up
    dpadView.findViewById(R.id.btn_key_up).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        ImageView circleBackground = dpadView.findViewById(R.id.circle_back);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke103");  // key press
            circleBackground.setBackgroundResource(R.drawable.circle_up);
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke103");  // key release
            circleBackground.setBackgroundResource(R.drawable.circle);
            break;
        }
        return true;
      }
    });

    // key down
    dpadView.findViewById(R.id.btn_key_down).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        ImageView circleBackground = dpadView.findViewById(R.id.circle_back);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke108");  // key press
            circleBackground.setBackgroundResource(R.drawable.circle_down);
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke108");  // key release
            circleBackground.setBackgroundResource(R.drawable.circle);
            break;
        }
        return true;
      }
    });

    // key left
    dpadView.findViewById(R.id.btn_key_left).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        ImageView circleBackground = dpadView.findViewById(R.id.circle_back);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke105");  // key press
            circleBackground.setBackgroundResource(R.drawable.circle_left);
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke105");  // key release
            circleBackground.setBackgroundResource(R.drawable.circle);
            break;
        }
        return true;
      }
    });

    // key right
    dpadView.findViewById(R.id.btn_key_right).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        ImageView circleBackground = dpadView.findViewById(R.id.circle_back);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke106");  // key press
            circleBackground.setBackgroundResource(R.drawable.circle_right);
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke106");  // key release
            circleBackground.setBackgroundResource(R.drawable.circle);
            break;
        }
        return true;
      }
    });

    // key enter
    dpadView.findViewById(R.id.btn_key_enter).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        ImageButton imageButton = (ImageButton)dpadView.findViewById(R.id.btn_key_enter);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            if (!DroidMoteClientService.connectionType.contains("and")
                    && !DroidMoteClientService.connectionType.contains("afr")) DroidMoteClientActivity.service.sendCommand("uke28");
            else DroidMoteClientActivity.service.sendCommand("uke353");
            imageButton.setBackgroundResource(R.drawable.btn_ok_press);
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            if (!DroidMoteClientService.connectionType.contains("and")
                    && !DroidMoteClientService.connectionType.contains("afr")) DroidMoteClientActivity.service.sendCommand("dke28");
            else DroidMoteClientActivity.service.sendCommand("dke353");
            imageButton.setBackgroundResource(R.drawable.btn_ok);
            break;
        }
        return true;
      }
    });

    //---------------------------------------------------------------
    // sys close
    //---------------------------------------------------------------

    dpadView.findViewById(R.id.btn_shutdown).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke116");
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke116");
            break;
        }
        return true;
      }
    });

    //---------------------------------------------------------------
    // search key
    //---------------------------------------------------------------

    dpadView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!DroidMoteClientService.connected) { return; }
        DroidMoteClientActivity.service.sendCommand("ke217");
        if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
      }
    });

    //---------------------------------------------------------------
    // speech input
    //---------------------------------------------------------------
    dpadView.findViewById(R.id.btn_mic).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!DroidMoteClientService.connected) { return; }
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            showToast("Recognizer not present");
        } else {
          startSpeechRecognition();
        }
      }
    });

    //---------------------------------------------------------------
    // show keyboard
    //---------------------------------------------------------------
    dpadView.findViewById(R.id.btn_keyboard).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        DmEditText dmEditText =
                (DmEditText) getActivity().findViewById(R.id.DmEditText);
        dmEditText.requestFocus();
        dmEditText.setText("");
        inputMethodManager.toggleSoftInput(0, 0);
      }
    });

    // show keyboard list for select
    dpadView.findViewById(R.id.btn_keyboard).setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        InputMethodManager imeManager = (InputMethodManager) getActivity().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
        boolean droidMoteImeEnabled = false;
        for(int i=0; i < enabledImes.size(); i++){
          if (enabledImes.get(i).getPackageName().contains("org.torrelin.droidmoteclient")) {
            droidMoteImeEnabled = true;
            break;
          }
        }
        if (droidMoteImeEnabled) {
          imeManager.showInputMethodPicker();
        }
        else {
          Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
          startActivity(intent);
        }
        return true;
      }
    });

    //---------------------------------------------------------------
    // switch
    //---------------------------------------------------------------

    dpadView.findViewById(R.id.btn_switch).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("uke187");   // key press
            if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
            break;
          case MotionEvent.ACTION_UP:
            if (!DroidMoteClientService.connected) { return true; }
            DroidMoteClientActivity.service.sendCommand("dke187");   // key release
            break;
        }
        return true;
      }
    });

    //---------------------------------------------------------------
    // Paste clipboard text
    //---------------------------------------------------------------
    if  (viewTag.contains("landscape")) {
      dpadView.findViewById(R.id.imageButton44).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (!DroidMoteClientService.connected) {
            return;
          }
          DroidMoteClientActivity.typeString(DroidMoteClientActivity.getClipboardText(DroidMoteClientActivity.getAppContext()));
          if (DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
        }
      });
    }

    return dpadView;
  }

  //---------------------------------------------------------------
  // Gesture Detection
  //---------------------------------------------------------------

  GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if (DroidMoteClientActivity.gesturesDisabled) return true;
      if (!DroidMoteClientService.connected) return true;
      if (!DroidMoteClientService.connectionType.contains("and")
              && !DroidMoteClientService.connectionType.contains("afr")) DroidMoteClientActivity.service.sendCommand("uke28");
      else DroidMoteClientActivity.service.sendCommand("uke353");
      if (!DroidMoteClientService.connectionType.contains("and")
              && !DroidMoteClientService.connectionType.contains("afr")) DroidMoteClientActivity.service.sendCommand("dke28");
      else DroidMoteClientActivity.service.sendCommand("dke353");
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if (e1 == null || e2 == null) return false;
      int distanceX = (int)(e2.getX() - e1.getX());
      int distanceY = (int)(e2.getY() - e1.getY());
      if (Math.abs(distanceX) > 30 && Math.abs(velocityX) > Math.abs(velocityY)) {
        if (velocityX > 0) {
          if (DroidMoteClientActivity.gesturesDisabled) return true;
          if (!DroidMoteClientService.connected) return true;
          DroidMoteClientActivity.service.sendCommand("uke106");
          DroidMoteClientActivity.service.sendCommand("dke106");
        } else {
          if (DroidMoteClientActivity.gesturesDisabled) return true;
          if (!DroidMoteClientService.connected) return true;
          DroidMoteClientActivity.service.sendCommand("uke105");
          DroidMoteClientActivity.service.sendCommand("dke105");
        }
        return true;
      } else if (Math.abs(distanceY) > 30 && Math.abs(velocityY) > Math.abs(velocityX)) {
        if (velocityY > 0) {
          if (DroidMoteClientActivity.gesturesDisabled) return true;
          if (!DroidMoteClientService.connected) return true;
          DroidMoteClientActivity.service.sendCommand("uke108");
          DroidMoteClientActivity.service.sendCommand("dke108");
        } else {
          if (DroidMoteClientActivity.gesturesDisabled) return true;
          if (!DroidMoteClientService.connected) return true;
          DroidMoteClientActivity.service.sendCommand("uke103");
          DroidMoteClientActivity.service.sendCommand("dke103");
        }
        return true;
      }
      return false;
    }
  };

  public static void vibrate(Context context, long milliseconds) {
    if (milliseconds == 0)
      return;
    Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    if (v != null)
      v.vibrate(milliseconds);
  }

  public void showToast(String msg) {
    Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
    toast.show();
  }

  // Screen config change listener
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ViewGroup mediumContainer = (ViewGroup)getView();
    mediumContainer.removeAllViewsInLayout();
    Activity curActivity = getActivity();
    View dpadView = onCreateView(curActivity.getLayoutInflater(),
            mediumContainer, null);
    mediumContainer.addView(dpadView);
  }
  /**
   * Fire an intent to start the speech recognition activity.
   */
  public void startSpeechRecognition() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, Long.valueOf(5000L));
    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    startActivityForResult(intent, 1001);
  }

  //Spelling to KeyCode
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1001 && resultCode == Activity.RESULT_OK) { // Fill the results list
      ArrayList<String > results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      String resultText="";
      for (String str : results) {
        resultText +=str + "\t";
      }
      if (resultText != null){
        char[] chars =resultText.toCharArray();
        Handler handler = new Handler();
        for (int i=0; i < chars.length-1; i++) {
          final int j = i;
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              char c = chars[j];
              if (c != '\u0000') {
                boolean shiftKey = false;
                boolean altKey = false;
                boolean ctrlKey = false;
                boolean superKey = false;
                String k = "20";
                if (Integer.toHexString(c).equals("71")) { k = "10"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("51")) { k = "10"; shiftKey = true; }
                else if (Integer.toHexString(c).equals("77")) { k = "11"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("57")) { k = "11"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("65")) { k = "12"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("45")) { k = "12"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("72")) { k = "13"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("52")) { k = "13"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("74")) { k = "14"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("54")) { k = "14"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("79")) { k = "15"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("59")) { k = "15"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("75")) { k = "16"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("55")) { k = "16"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("69")) { k = "17"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("49")) { k = "17"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6f")) { k = "18"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4f")) { k = "18"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("70")) { k = "19"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("50")) { k = "19"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("61")) { k = "1e"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("41")) { k = "1e"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("73")) { k = "1f"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("53")) { k = "1f"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("64")) { k = "20"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("44")) { k = "20"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("66")) { k = "21"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("46")) { k = "21"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("67")) { k = "22"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("47")) { k = "22"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("68")) { k = "23"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("48")) { k = "23"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6a")) { k = "24"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4a")) { k = "24"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6b")) { k = "25"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4b")) { k = "25"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6c")) { k = "26"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4c")) { k = "26"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6c")) { k = "26"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4c")) { k = "26"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("7a")) { k = "2c"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("5a")) { k = "2c"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("78")) { k = "2d"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("58")) { k = "2d"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("63")) { k = "2e"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("43")) { k = "2e"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("76")) { k = "2f"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("56")) { k = "2f"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("62")) { k = "30"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("42")) { k = "30"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6e")) { k = "31"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4e")) { k = "31"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("6d")) { k = "32"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("4d")) { k = "32"; shiftKey =true; }

                else if (Integer.toHexString(c).equals("20")) { k = "39"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("27")) { k = "28"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("30")) { k = "b"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("31")) { k = "2"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("32")) { k = "3"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("33")) { k = "4"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("34")) { k = "5"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("35")) { k = "6"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("36")) { k = "7"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("37")) { k = "8"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("38")) { k = "9"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("39")) { k = "a"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("40")) { k = "3"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("23")) { k = "4"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("24")) { k = "5"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("25")) { k = "6"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("26")) { k = "8"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("2d")) { k = "c"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("2b")) { k = "d"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("28")) { k = "a"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("29")) { k = "b"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("2a")) { k = "9"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("22")) { k = "28"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("27")) { k = "28"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("3a")) { k = "27"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("3b")) { k = "27"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("21")) { k = "2"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("3f")) { k = "35"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("5f")) { k = "c"; shiftKey =true; }

                else if (Integer.toHexString(c).equals("2f")) { k = "35"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("2c")) { k = "33"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("2e")) { k = "34"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("3c")) { k = "33"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("3e")) { k = "34"; shiftKey =true; }

                else if (Integer.toHexString(c).equals("5b")) { k = "1a"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("5d")) { k = "1b"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("7b")) { k = "1a"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("7d")) { k = "1b"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("3d")) { k = "d"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("5e")) { k = "7"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("5c")) { k = "2b"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("7c")) { k = "2b"; shiftKey =true; }
                else if (Integer.toHexString(c).equals("60")) { k = "29"; shiftKey =false; }
                else if (Integer.toHexString(c).equals("7e")) { k = "29"; shiftKey =true; }

                // Latin-1 letters, sent with ctrlKey and altKey held
                else if (Integer.toHexString(c).equals("e6")) { k = "2"; shiftKey = false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c6")) { k = "2"; shiftKey = true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e3")) { k = "3"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c3")) { k = "3"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e5")) { k = "4"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c5")) { k = "4"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("101")) { k = "5"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("100")) { k = "5"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e0")) { k = "6"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c0")) { k = "6"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e1")) { k = "7"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c1")) { k = "7"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e2")) { k = "8"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c2")) { k = "8"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e4")) { k = "9"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c4")) { k = "9"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("113")) { k = "b"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("112")) { k = "b"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ea")) { k = "10"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ca")) { k = "10"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("eb")) { k = "11"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("cb")) { k = "11"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e9")) { k = "12"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c9")) { k = "12"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("e8")) { k = "13"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("c8")) { k = "13"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ec")) { k = "14"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("cc")) { k = "14"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ed")) { k = "15"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("cd")) { k = "15"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("12b")) { k = "16"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("12a")) { k = "16"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ef")) { k = "17"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("cf")) { k = "17"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ee")) { k = "18"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("ce")) { k = "18";shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f5")) { k = "19"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d5")) { k = "19"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("14d")) { k = "1e"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("14c")) { k = "1e"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f8")) { k = "1f"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d8")) { k = "1f"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("153")) { k = "20"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("152")) { k = "20"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f3")) { k = "21"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d3")) { k = "21"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f2")) { k = "22"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d2")) { k = "22"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f6")) { k = "23"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d6")) { k = "23"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f4")) { k = "24"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d4")) { k = "24"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("16b")) { k = "25"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("16a")) { k = "25"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f9")) { k = "26"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d9")) { k = "26"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("fa")) { k = "2c"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("da")) { k = "2c"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("fc")) { k = "2d"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("dc")) { k = "2d"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("fb")) { k = "2e"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("db")) { k = "2e"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f1")) { k = "2f"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d1")) { k = "2f"; shiftKey =true; ctrlKey = true; altKey = true; }

                // Polish, Greek, Arabic and Cyrillic letters, sent with superKey held
                else if (Integer.toHexString(c).equals("105")) { k = "2"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("104")) { k = "2"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("119")) { k = "3"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("118")) { k = "3"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("107")) { k = "4"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("106")) { k = "4"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("142")) { k = "5"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("141")) { k = "5"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("144")) { k = "6"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("143")) { k = "6"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("15b")) { k = "7"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("15a")) { k = "7"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("17a")) { k = "8"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("179")) { k = "8"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("17c")) { k = "9"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("17b")) { k = "9"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("fd")) { k = "30"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("dd")) { k = "30"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("f0")) { k = "32"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("d0")) { k = "32"; shiftKey =true; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("fe")) { k = "31"; shiftKey =false; ctrlKey = true; altKey = true; }
                else if (Integer.toHexString(c).equals("de")) { k = "31"; shiftKey =true; ctrlKey = true; altKey = true; }

                else if (Integer.toHexString(c).equals("3c2")) { k = "11"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("385")) { k = "11"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b5")) { k = "12"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("395")) { k = "12"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c1")) { k = "13"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a1")) { k = "13"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c4")) { k = "14"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a4")) { k = "14"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c5")) { k = "15"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a5")) { k = "15"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b8")) { k = "16"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("398")) { k = "16"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b9")) { k = "17"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("399")) { k = "17"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3bf")) { k = "18"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("39f")) { k = "18"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c0")) { k = "19"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a0")) { k = "19"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b1")) { k = "1e"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("391")) { k = "1e"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c3")) { k = "1f"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a3")) { k = "1f"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b4")) { k = "20"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("394")) { k = "20"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c6")) { k = "21"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a6")) { k = "21"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b3")) { k = "22"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("393")) { k = "22"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b7")) { k = "23"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("397")) { k = "23"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3be")) { k = "24"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("39e")) { k = "24"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3ba")) { k = "25"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("39a")) { k = "25"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3bb")) { k = "26"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("39b")) { k = "26"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("301")) { k = "27"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("308")) { k = "27"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b6")) { k = "2c"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("396")) { k = "2c"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c7")) { k = "2d"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a7")) { k = "2d"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c8")) { k = "2e"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a8")) { k = "2e"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3c9")) { k = "2f"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3a9")) { k = "2f"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3b2")) { k = "30"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("392")) { k = "30"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3bd")) { k = "31"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("39d")) { k = "31"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3bc")) { k = "32"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("39c")) { k = "32"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3ac")) { k = "2"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3ad")) { k = "3"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3cc")) { k = "3"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3ae")) { k = "4"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3ce")) { k = "4"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3af")) { k = "5"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3ca")) { k = "5"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("390")) { k = "6"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3cd")) { k = "6"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("3cb")) { k = "7"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("3b0")) { k = "7"; shiftKey =true; superKey = true; }

                else if (Integer.toHexString(c).equals("630")) { k = "29"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("651")) { k = "29"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("661")) { k = "2"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("662")) { k = "3"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("663")) { k = "4"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("664")) { k = "5"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("665")) { k = "6"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("666")) { k = "7"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("667")) { k = "8"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("668")) { k = "9"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("669")) { k = "a"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("660")) { k = "b"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("636")) { k = "10"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("64e")) { k = "10"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("635")) { k = "11"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("64b")) { k = "11"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("62b")) { k = "12"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("64f")) { k = "12"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("642")) { k = "13"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("64c")) { k = "13"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("641")) { k = "14"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("fef9")) { k = "14"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("63a")) { k = "15"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("625")) { k = "15"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("639")) { k = "16"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("2018")) { k = "16"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("647")) { k = "17"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("f7")) { k = "17"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("62e")) { k = "18"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("d7")) { k = "18"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("62d")) { k = "19"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("61b")) { k = "19"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("62c")) { k = "1a"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("62f")) { k = "1b"; shiftKey =false; superKey = true; }

                else if (Integer.toHexString(c).equals("634")) { k = "1e"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("650")) { k = "1e"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("633")) { k = "1f"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("64d")) { k = "1f"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("64a")) { k = "20"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("628")) { k = "21"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("644")) { k = "22"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("fef7")) { k = "22"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("627")) { k = "23"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("623")) { k = "23"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("62a")) { k = "24"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("640")) { k = "24"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("646")) { k = "25"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("60c")) { k = "25"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("645")) { k = "26"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("643")) { k = "27"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("637")) { k = "28"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("626")) { k = "2c"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("621")) { k = "2d"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("652")) { k = "2d"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("624")) { k = "2e"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("631")) { k = "2f"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("fefb")) { k = "30"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("fef5")) { k = "30"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("649")) { k = "31"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("622")) { k = "31"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("629")) { k = "32"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("2019")) { k = "32"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("648")) { k = "33"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("632")) { k = "34"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("638")) { k = "35"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("61f")) { k = "35"; shiftKey =true; superKey = true; }

                else if (Integer.toHexString(c).equals("439")) { k = "10"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("419")) { k = "10"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("446")) { k = "11"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("426")) { k = "11"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("443")) { k = "12"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("423")) { k = "12"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("43a")) { k = "13"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("41a")) { k = "13"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("435")) { k = "14"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("415")) { k = "14"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("43d")) { k = "15"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("41d")) { k = "15"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("433")) { k = "16"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("413")) { k = "16"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("448")) { k = "17"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("428")) { k = "17"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("449")) { k = "18"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("429")) { k = "18"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("437")) { k = "19"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("417")) { k = "19"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("445")) { k = "1a"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("425")) { k = "1a"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("44a")) { k = "1b"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("42a")) { k = "1b"; shiftKey =true; superKey = true; }

                else if (Integer.toHexString(c).equals("444")) { k = "1e"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("424")) { k = "1e"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("44b")) { k = "1f"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("42b")) { k = "1f"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("432")) { k = "20"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("412")) { k = "20"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("430")) { k = "21"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("410")) { k = "21"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("43f")) { k = "22"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("41f")) { k = "22"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("440")) { k = "23"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("420")) { k = "23"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("43e")) { k = "24"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("41e")) { k = "24"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("43b")) { k = "25"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("41b")) { k = "25"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("434")) { k = "26"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("414")) { k = "26"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("436")) { k = "27"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("416")) { k = "27"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("44d")) { k = "28"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("42d")) { k = "28"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("451")) { k = "29"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("401")) { k = "29"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("44f")) { k = "2c"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("42f")) { k = "2c"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("447")) { k = "2d"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("427")) { k = "2d"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("441")) { k = "2e"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("421")) { k = "2e"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("43c")) { k = "2f"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("41c")) { k = "2f"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("438")) { k = "30"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("418")) { k = "30"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("442")) { k = "31"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("422")) { k = "31"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("44c")) { k = "32"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("42c")) { k = "32"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("431")) { k = "33"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("411")) { k = "33"; shiftKey =true; superKey = true; }
                else if (Integer.toHexString(c).equals("44e")) { k = "34"; shiftKey =false; superKey = true; }
                else if (Integer.toHexString(c).equals("42e")) { k = "34"; shiftKey =true; superKey = true; }
                // any other character
                else { k = "10"; shiftKey =false; }


                if (DroidMoteClientService.connected) {
                  if (ctrlKey && (DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr"))) DroidMoteClientActivity.service.sendCommand("uke100");
                  else if (ctrlKey) DroidMoteClientActivity.service.sendCommand("uke56");
                  if (altKey && (DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr"))) DroidMoteClientActivity.service.sendCommand("uke126");
                  else if (altKey) DroidMoteClientActivity.service.sendCommand("uke29");
                  if (superKey && (DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr"))) DroidMoteClientActivity.service.sendCommand("uke126");
                  else if (superKey) DroidMoteClientActivity.service.sendCommand("uke119");
                  if (shiftKey) DroidMoteClientActivity.service.sendCommand("uke42");
                  DroidMoteClientActivity.service.sendCommand("ke"+Integer.parseInt(k,16));
                  if (shiftKey) DroidMoteClientActivity.service.sendCommand("dke42");
                  if (superKey && (DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr"))) DroidMoteClientActivity.service.sendCommand("dke126");
                  else if (superKey) DroidMoteClientActivity.service.sendCommand("dke119");
                  if (altKey && (DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr"))) DroidMoteClientActivity.service.sendCommand("dke126");
                  else if (altKey) DroidMoteClientActivity.service.sendCommand("dke29");
                  if (ctrlKey && (DroidMoteClientService.connectionType.contains("lin") || DroidMoteClientService.connectionType.contains("chr"))) DroidMoteClientActivity.service.sendCommand("dke100");
                  else if (ctrlKey) DroidMoteClientActivity.service.sendCommand("dke56");
                }
              }
            }
          }, i*15);
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onResume() {
    super.onResume();
    DroidMoteClientActivity.analytics.setCurrentScreen(getActivity(), DpadFragment.class.getSimpleName(), DpadFragment.class.getSimpleName());
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

}
