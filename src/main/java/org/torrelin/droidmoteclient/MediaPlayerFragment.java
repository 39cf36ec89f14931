/*
 * Builds the media-player remote screen and turns its buttons and gestures into text commands sent
 * through DroidMoteClientActivity.service. Every path that sends checks service.connected first,
 * and gestures also check gesturesDisabled. Buttons with touch listeners send one command when
 * pressed and a paired one when released, so holding the button spans both. Click-listener buttons
 * send a single "ke" command per click. A sent press is followed by a 50 ms vibration when
 * vibrationEnabled is set. onConfigurationChanged reinflates the layout and binds everything again
 * through onCreateView.
 */
package org.torrelin.droidmoteclient;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MediaPlayerFragment extends Fragment {
	/**
	 * Root of the most recent inflation; each onCreateView call overwrites it, including the calls
	 * made from onConfigurationChanged.
	 */
	View view;
	
	// Gesture detection
	GestureDetector gestureDetector = null;
	/**
	 * Holds no state of its own, so the same listener object serves every detector that
	 * onCreateView creates.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDown(MotionEvent e) {
            // The root's touch listener returns the detector's result, and the detector returns
            // this value for ACTION_DOWN. Returning true keeps the rest of the gesture coming to
            // the view, which double taps and flings need.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e){
            // The two flags are read at tap time, so changing them takes effect from the next
            // double tap.
            if(!DroidMoteClientActivity.gesturesDisabled){
                if(DroidMoteClientActivity.service.connected) {
                    // The connection type picks the pair to send: a type containing "and" or "afr"
                    // anywhere gets 353, and any other type gets 28. Both commands go out back to
                    // back.
                    if (DroidMoteClientActivity.service.connectionType.contains("and") || DroidMoteClientActivity.service.connectionType.contains("afr")) {
                        DroidMoteClientActivity.service.sendCommand("uke353");
                        DroidMoteClientActivity.service.sendCommand("dke353");
                    } else {
                        DroidMoteClientActivity.service.sendCommand("uke28");
                        DroidMoteClientActivity.service.sendCommand("dke28");
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event can arrive as null. Returning false means the fling is not handled.
            if (e1 == null || e2 == null)
                return false;

            // The int cast truncates toward zero, so a move of 30.9 px counts as 30 and fails the
            // > 30 tests below.
            int deltaX = (int)(e2.getX() - e1.getX());
            int deltaY = (int)(e2.getY() - e1.getY());

            // The horizontal test runs first. For example, deltaX 40, deltaY 10, velocityX -900
            // and velocityY 200 pass it, and the negative velocity selects the 105 pair.
            if(Math.abs(deltaX) > 30 && Math.abs(velocityX) > Math.abs(velocityY)){
                if(velocityX > 0){
                    // Returns true even when nothing is sent, so a blocked fling still counts as
                    // handled.
                    if(DroidMoteClientActivity.gesturesDisabled || !DroidMoteClientActivity.service.connected) return true;
                    DroidMoteClientActivity.service.sendCommand("uke106");
                    DroidMoteClientActivity.service.sendCommand("dke106");
                }else{
                    if(DroidMoteClientActivity.gesturesDisabled || !DroidMoteClientActivity.service.connected) return true;
                    DroidMoteClientActivity.service.sendCommand("uke105");
                    DroidMoteClientActivity.service.sendCommand("dke105");
                }
                return true;
            }else if(Math.abs(deltaY) > 30 && Math.abs(velocityY) > Math.abs(velocityX)){
                // Positive velocityY means the finger moved down the screen, which sends the 108
                // pair; an upward fling sends the 103 pair.
                if(velocityY > 0){
                    if(DroidMoteClientActivity.gesturesDisabled || !DroidMoteClientActivity.service.connected) return true;
                    DroidMoteClientActivity.service.sendCommand("uke108");
                    DroidMoteClientActivity.service.sendCommand("dke108");
                }else{
                    if(DroidMoteClientActivity.gesturesDisabled || !DroidMoteClientActivity.service.connected) return true;
                    DroidMoteClientActivity.service.sendCommand("uke103");
                    DroidMoteClientActivity.service.sendCommand("dke103");
                }
                return true;
            }
            return false;
        }
    };

	public static void vibrate(Context context, long interval) {
		// A zero interval returns before the system service is looked up; a missing vibrator is
		// skipped.
		if(interval == 0) return;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(interval);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.mediaplayer, container,false);
		
		// A final copy of the root for the inner listeners below.
		final View v = this.view;
		// Immersive flags exist only from API 19. On older versions, or with hideNavEnabled off,
		// the system bars stay visible.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DroidMoteClientActivity.hideNavEnabled)
			v.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
		// A new detector on every inflation, tied to the activity of the moment.
		gestureDetector = new GestureDetector(getActivity(), gestureListener);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		v.findViewById(R.id.btn_key_rewind).setOnTouchListener(new View.OnTouchListener() { // 되감기
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down and up send anything; every other action falls through and is still
				// consumed.
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 누름
					if(DroidMoteClientActivity.service.connected){
						DroidMoteClientActivity.service.sendCommand("uke168");
						// Vibrates only after a press is actually sent, so nothing buzzes while
						// disconnected.
						if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
					}
					break;
				case MotionEvent.ACTION_UP: // 땜, 떼기
					if(DroidMoteClientActivity.service.connected){
						DroidMoteClientActivity.service.sendCommand("dke168");
					}
					break;
				}
				// Consuming ACTION_DOWN makes sure this button also receives the matching
				// ACTION_UP.
				return true;
			}
		});
		v.findViewById(R.id.btn_key_stop).setOnClickListener(new View.OnClickListener() {
			// 정지 버튼
			@Override
			public void onClick(View v) {
				
				if(DroidMoteClientActivity.service.connected){
					// Stop, play, mute, next and previous use click listeners, so the command is
					// sent once the click completes, not at the first touch.
					DroidMoteClientActivity.service.sendCommand("ke166");
					if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
				}
			}
		});
		v.findViewById(R.id.btn_key_play).setOnClickListener(new View.OnClickListener() { // 재생 (=pause)
			@Override
			public void onClick(View v) {
				if(DroidMoteClientActivity.service.connected){
					DroidMoteClientActivity.service.sendCommand("ke164");
					if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
				}
			}
		});
		v.findViewById(R.id.btn_key_forward).setOnTouchListener(new View.OnTouchListener() { // 앞으로 감기
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 누름
					if(DroidMoteClientActivity.service.connected){
						// Same down/up pattern as rewind, with 208 in place of 168.
						DroidMoteClientActivity.service.sendCommand("uke208");
						if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
					}
					
					break;
				case MotionEvent.ACTION_UP: // 땜, 떼기
					
					if(DroidMoteClientActivity.service.connected){
						DroidMoteClientActivity.service.sendCommand("dke208");
					}
					break;
				}
				return true;
			}
		});
		// 볼륨 올리기
		v.findViewById(R.id.btn_vol_up).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 누름
					if(DroidMoteClientActivity.service.connected){
						// Volume up uses the down/up pattern with 115; volume down below uses 114.
						DroidMoteClientActivity.service.sendCommand("uke115");
						if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
					}
					break;
				case MotionEvent.ACTION_UP: // 땜, 떼기
					
					if(DroidMoteClientActivity.service.connected){
						DroidMoteClientActivity.service.sendCommand("dke115");
					}
					break;
				}
				return true;
			}
		});
		// 볼륨 내리기
		v.findViewById(R.id.btn_vol_down).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 누름
					if(DroidMoteClientActivity.service.connected){
						DroidMoteClientActivity.service.sendCommand("uke114");
						if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
					}
					break;
				case MotionEvent.ACTION_UP: // 땜, 떼기
					if(DroidMoteClientActivity.service.connected){
						DroidMoteClientActivity.service.sendCommand("dke114");
					}
					break;
				}
				return true;
			}
		});
		
		v.findViewById(R.id.btn_key_mute).setOnClickListener(new View.OnClickListener() { // 음소거
			@Override
			public void onClick(View v) {
				if(DroidMoteClientActivity.service.connected){
					DroidMoteClientActivity.service.sendCommand("ke113");
					if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
				}
			}
		});
		
		v.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() { // 다음
			@Override
			public void onClick(View v) {
				if(DroidMoteClientActivity.service.connected){
					DroidMoteClientActivity.service.sendCommand("ke163");
					if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
				}
			}
		});
		
		v.findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() { // 이전
			@Override
			public void onClick(View v) {
				if(DroidMoteClientActivity.service.connected){
					DroidMoteClientActivity.service.sendCommand("ke165");
					if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
				}
			}
		});
		v.findViewById(R.id.btn_camera).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 누름
					if(DroidMoteClientActivity.service.connected){
						// The camera button sends its single command at ACTION_DOWN, not on a
						// click.
						DroidMoteClientActivity.service.sendCommand("ke99");
						if(DroidMoteClientActivity.vibrationEnabled) vibrate(getActivity(), 50);
					}
					break;
				case MotionEvent.ACTION_UP: // 땜, 떼기
					if(DroidMoteClientActivity.service.connected){
						// no release command is sent for this key
					}
					break;
				}
				return true;
			}
		});
		// The returned view is the same object stored in this.view.
		return v;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The result of getView() must be a ViewGroup, or the cast throws. Its children are replaced by
		// a freshly inflated layout, and onCreateView binds all listeners again.
		ViewGroup parent=((ViewGroup)getView());
		// Clears the children without requesting a layout pass; the addView below requests one.
		parent.removeAllViewsInLayout();
		// Passes a null savedInstanceState. The new layout gets new listeners and a new
		// gestureDetector, and this.view is replaced.
		parent.addView(this.onCreateView(getActivity().getLayoutInflater(), parent, null));
	}
	@Override
	public void onResume(){
		super.onResume();
		// Reports the screen to analytics on every resume. The simple class name is used both as
		// the screen name and as the class override.
		DroidMoteClientActivity.analytics.setCurrentScreen(getActivity(), MediaPlayerFragment.class.getSimpleName(),MediaPlayerFragment.class.getSimpleName());
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
}
