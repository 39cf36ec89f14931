package org.torrelin.droidmoteclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that shows a gamepad layout sized to the physical screen and forwards its touches to a
 * GestureDetector.
 */
public class GamePadFragment extends Fragment
{
	View gamePadView = null;

	private float lastMagnitudeY;
	public static boolean downRightFlag = false;
	private boolean downRightPending = false;
	private boolean isAttached;
	private boolean ctrlHeld = false;

	private float downX; 
	private float downY; 

	GestureDetector gestureDetector = null;
	private boolean isDragging = false;

	int lastPointerId = 0;

	Timer moveTimer;

	private Timer longPressTimer;

    private Timer repeatTimer;
    Timer holdTimer;

    private int activePointer;

	private GamePadlayout gamePadLayout;

	private ActionCallback buttonListener = new ActionCallback() {
		@Override public void onPress() {
		}
		@Override public void onRelease() {}
	};
	private ActionCallback releaseListener = new ActionCallback()
	{
		@Override
		public void onPress()
		{ 
		}


		@Override
		public void onRelease()
		{

		}
	};	


	// simplistic function to vibrate the device
	public static void vibrate(Context context, long durationMillis) {
	    // A zero duration returns before the service lookup, so callers can pass 0 to turn
	    // vibration off.
	    if (durationMillis == 0) return;
	    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    // The device may have no vibrator service, in which case the call does nothing.
	    if (vibrator != null) {
	        vibrator.vibrate(durationMillis);
	    }
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		//calculte screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;


		// Diagonal size in inches from pixels and dpi. For example, 1080x1920 at 480 dpi gives
		// sqrt(2.25² + 4²), about 4.59 inches, which uses the default layout.
		double x = Math.pow((double) widthPixels/metrics.xdpi,2);
		double y = Math.pow((double) heightPixels/metrics.ydpi,2);
		double screenInches = Math.sqrt(x+y);


		// A screen of exactly 5.6 inches falls through to the default layout. From 6.8 inches up,
		// the xlarge layout is used.
		if (screenInches > 5.6 && screenInches < 6.8)
		{
			gamePadView = inflater.inflate(R.layout.gamepadlarge, container, false); //tablet
		}
		else if (screenInches >= 6.8)
		{
			gamePadView = inflater.inflate(R.layout.gamepadxlarge, container, false); //largetablet
		}
		else
		{
			gamePadView = inflater.inflate(R.layout.gamepad, container, false);
		}


		gestureDetector = new GestureDetector(getActivity(), gestureListener2);
		// The layout gets both move listeners and both action callbacks. The button and release
		// callbacks do nothing here.
		gamePadLayout = (GamePadlayout)gamePadView.findViewById(R.id.gamepadView); 
		gamePadLayout.setMoveListeners(gestureListener,joystickListener); 
		gamePadLayout.setActionCallbacks(buttonListener,releaseListener); 

		// hide the navigation on small and normal screens
		if ( (android.os.Build.VERSION.SDK_INT) >= 19
			&& (((getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
			||((getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)))
		{
			gamePadView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}		


		// The immersiveMode setting applies the same flags on any screen size. Either condition
		// alone is enough.
		if (android.os.Build.VERSION.SDK_INT >= 19 && DroidMoteClientActivity.immersiveMode)
		{

			gamePadView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}


		gamePadView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the GestureDetector, and its result decides whether the
				// view consumes the event.
				return gestureDetector.onTouchEvent(event);
			}
		});

		return gamePadView;
	}

	/**
	 * Timer task that replays one touch on the server as percent-of-screen commands: a press at
	 * the start point, a 150 ms pause, then a run of moves, then a release.
	 */
	class CommandTask extends TimerTask
	{
		private final int touchId;
		private final int startX;
		private final int startY;
		private final int distance;
		private final String direction;

		CommandTask(int touchId, int startX, int startY, int distance, String direction)
		{
			this.touchId = touchId;
			this.startX = startX;
			this.startY = startY;
			this.distance = distance;
			this.direction = direction;
		}

		/**
		 * Only runs when connected, touch is enabled and the server type contains "xml"; otherwise
		 * it sends nothing.
		 */
		public void run() {
			//check for drag
			float xpos = 0;
			float ypos = 0;

			if (DroidMoteClientService.connected && DroidMoteClientActivity.touchEnabled )
			{
				if(DroidMoteClientActivity.serverType.contains("xml")){
					// Positions are sent as percentages of the screen. For example, startX 540 on
					// a screenWidth of 1080 gives 50.
					xpos = (((float) startX / DroidMoteClientActivity.screenWidth * 100));
					ypos = (((float) startY / DroidMoteClientActivity.screenHeight * 100));

					int x = Math.round(xpos);
					int y = Math.round(ypos);

					int distanceg = 0;

					// Left and right moves scale the distance by the width, and up and down moves
					// scale it by the height. For example, a distance of 216 on a width of 1080
					// gives 20 steps.
					if (direction.contains("left") || direction.contains("right"))
					{
						distanceg =  Math.round(((float) distance / DroidMoteClientActivity.screenWidth * 100));
					}
					else
					{
						distanceg =  Math.round(((float) distance / DroidMoteClientActivity.screenHeight * 100));					
					}

					// no direction: send a single touch at the start point
					if (!direction.contains("left") && !direction.contains("right") && !direction.contains("up") && !direction.contains("down"))
					{
						//check rotation
						if (DroidMoteClientActivity.rotation == 0)
						{
							x = Math.round(xpos);
							y = Math.round(ypos);
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
						}//portrait
						// At -90 the axes are swapped and the x value is mirrored. A point at
						// 30,40 is sent as x40 y70. A zero x is kept at zero instead of becoming
						// 100.
						if (DroidMoteClientActivity.rotation == -90)
						{
							int  xo = Math.round(xpos);
							y = Math.round(ypos);
							if (xo != 0)
							{
								x = 100-xo;
							}
							else
							{
								x = 0;
							}
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
						}//landscape
						// At 90 the axes are swapped and the y value is mirrored. A point at 30,40
						// is sent as x60 y30.
						if (DroidMoteClientActivity.rotation == 90)
						{
							x = Math.round(xpos);
							int  yo = Math.round(ypos);
							if (yo != 0)
							{
								y = 100-yo;
							}
							else
							{
								y = 0;
							}
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
						}//reverse landscape		
					}

					// Each direction word is checked on its own. A string holding several words
					// runs every matching block, in the order left, down, up, right, and each
					// block sends its own release.
					if (direction.contains("left"))
					{
						//check rotation
						if (DroidMoteClientActivity.rotation == 0)
						{
							x = Math.round(xpos);
							y = Math.round(ypos);
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
							// The pause blocks only the timer thread. It separates the press from
							// the first move so the server sees a hold before the drag.
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }

							// The loop bound is inclusive, so 20 steps send 21 move commands. The
							// last one lands exactly distanceg percent from the start.
							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos) - i;
								y = Math.round(ypos);
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.rotation == -90)
						{
							int  xo = Math.round(xpos);
							y = Math.round(ypos);
							x = 100-xo;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }

							for (int i = 0; i <= distanceg; i++)
							{
								xo = Math.round(xpos) - i ;
								y = Math.round(ypos);
								x = 100-xo;
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.rotation == 90)
						{
							x = Math.round(xpos);
							int  yo = Math.round(ypos);
							y = 100-yo;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }				

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos) - i;
								y = 100-Math.round(ypos);
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape

						// The move timer is stopped before the release so this task does not run
						// again for the same drag.
						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						// The release uses the same touch id as the press and moves, which closes
						// the touch on the server.
						DroidMoteClientActivity.clientService.sendCommand("r"+Integer.toString(touchId));
						
					}
					if (direction.contains("down"))
					{
						//check rotation
						if (DroidMoteClientActivity.rotation == 0)
						{
							// This block reuses x and y from the rounded start point rather than
							// recomputing them.
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }				

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos);
								y = Math.round(ypos)+ i;
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.rotation == -90)
						{
							x = 100-x;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos);
								y = Math.round(ypos) + i;
								x = 100-x;
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.rotation == 90)
						{
							y = 100-y;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }	
							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos);
								// The step is added before mirroring, so a downward drag moves
								// toward smaller sent values in this rotation.
								y = 100-(Math.round(ypos) + i);
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape

						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						DroidMoteClientActivity.clientService.sendCommand("r"+Integer.toString(touchId));
						
					}

					if (direction.contains("up"))
					{
						//check rotation
						if (DroidMoteClientActivity.rotation == 0)
						{
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos);
								y = Math.round(ypos)- i;
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.rotation == -90)
						{
							x = 100-x;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos);
								y = Math.round(ypos) - i;
								x = 100-x;
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.rotation == 90)
						{
							y = 100-y;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }
							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos);
								// The step is subtracted before mirroring, so an upward drag moves
								// toward larger sent values in this rotation.
								y = 100-(Math.round(ypos) - i); //invert and maintain position
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape


						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						DroidMoteClientActivity.clientService.sendCommand("r"+Integer.toString(touchId));
						
					}
					if (direction.contains("right"))
					{
						//check rotation
						if (DroidMoteClientActivity.rotation == 0)
						{
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos)+ i;
								y = Math.round(ypos);
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+x+"y"+y);
								
							}
						}//portrait
						if (DroidMoteClientActivity.rotation == -90)
						{
							x = 100-x;
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }		

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos) + i;
								y = Math.round(ypos);
								x = 100-x;
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//landscape
						if (DroidMoteClientActivity.rotation == 90)
						{
							// The first command mirrors y inline and leaves y unchanged. The loop
							// then recomputes y as mirrored on every step.
							DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+(100-y)+"y"+x);
							try{Thread.currentThread().sleep(150);}
							catch (InterruptedException e) { e.printStackTrace(); }	

							for (int i = 0; i <= distanceg; i++)
							{
								x = Math.round(xpos) + i;
								y = 100-Math.round(ypos);
								DroidMoteClientActivity.clientService.sendCommand("t"+touchId+"x"+y+"y"+x);
								
							}
						}//reverse landscape

						if (moveTimer != null)
						{
							moveTimer.cancel();
							moveTimer.purge();
						}
						DroidMoteClientActivity.clientService.sendCommand("r"+Integer.toString(touchId));
						
					}
				}
			}

		}	

	}

	/**
	 * Tap and fling handlers check gesturesDisabled and the connection before acting.
	 */
	GestureDetector.OnGestureListener gestureListener2 = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) { 
			if (!DroidMoteClientActivity.gesturesDisabled)
			{
				if (DroidMoteClientService.connected)
				{
					if (DroidMoteClientService.connectionType.contains("and"))
					{
					}
					else if (DroidMoteClientService.connectionType.contains("afr") )
					{
					}	
				}
			}

			return true; 
		}

		@Override
		public boolean onDown(MotionEvent arg0) { 	
			// Returning true from onDown is required so the GestureDetector keeps delivering the
			// rest of the gesture, including flings and double taps.
			return true; }
		@Override       
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY)
		{
			// The first event of a fling can be null, so no distance can be measured in that case.
			if (e1 != null && e2 != null)
			{
				int distanceX = (int) (e2.getX() - e1.getX());
				int distanceY = (int) (e2.getY() - e1.getY());

				// A horizontal fling needs more than 30 px of travel and a horizontal speed
				// greater than its vertical speed. The vertical branch is the mirror of this.
				if (Math.abs(distanceX) > 30 && Math.abs(velocityX) > Math.abs(velocityY))
				{ 
					if (velocityX > 0) 
					{
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}
					else
					{ 
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}

					return true;
				}
				else if (Math.abs(distanceY) > 30 && Math.abs(velocityY) > Math.abs(velocityX))
				{ 
					if (velocityY > 0)
					{
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}
					else
					{ 
						if (!DroidMoteClientActivity.gesturesDisabled)
						if (DroidMoteClientService.connected)
						{
						}
					}

					return true;
				}
			}

			// Returning false leaves short or diagonal flings unconsumed.
			return false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports this fragment's class name as the current analytics screen each time it becomes
		// visible.
		DroidMoteClientActivity.analytics.setCurrentScreen(getActivity(), GamePadFragment.class.getSimpleName(), GamePadFragment.class.getSimpleName());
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
