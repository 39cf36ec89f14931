package org.torrelin.droidmoteclient;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class GamePadFragment extends Fragment {

	private static boolean centerFlag = false;
	private static boolean sendPending = false;
	private boolean holdEnabled = false;
	private boolean commandSent = false;

	public static boolean downRightFlag = false;
	private boolean downRightPending = false;

	public static boolean hoverEnabled = false;
	public static boolean padEngaged = false;
	private boolean isDragging = false;

	private Timer holdTimer;
	private Timer centerTimer;
	private Timer repeatTimer;
	
	private boolean busyFlag = false;

	/**
	 * Clears isDragging on the UI thread; scheduled 300 ms after each send in CommandTask2.
	 */
	class ResetDebounceTask extends TimerTask {
		@Override
		public void run() {
			// Timer threads hand work to the UI thread so the flags are only changed there.
			h().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isDragging = false;
				}
			});
		}
	}
	
	class CommandTask2 extends TimerTask {
		@Override
		public void run() {
			h().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Fires at most once per press: commandSent blocks repeats until it is cleared
					// elsewhere, and nothing is sent while disconnected, with controls off, or
					// while downRightFlag is set.
					if (DroidMoteClientService.connected && DroidMoteClientActivity.controlsEnabled && !downRightFlag && !commandSent) {
						isDragging = true;
						// Any earlier reset timer is dropped so isDragging is cleared 300 ms after
						// the latest send, not an older one.
						if (holdTimer != null) {
							holdTimer.cancel();
							holdTimer.purge();
							holdTimer = null;
						}
						if (holdTimer == null) {
							holdTimer = new Timer();
							holdTimer.schedule(new ResetDebounceTask(), 300);
						}
						// For custom xml layouts the press is replayed every 51 ms through
						// dpadTimer instead of sending one command; the old timer is cancelled
						// first so two repeaters never run at once.
						if (DroidMoteClientActivity.customLayout && DroidMoteClientActivity.layoutName.contains("xml")) {
							if (dpadTimer != null) {
								dpadTimer.cancel();
								dpadTimer.purge();
							}

							dpadTimer = new Timer();
							dpadTimer.schedule(new ButtonRepeatTask(9, DroidMoteClientActivity.primaryButtonX, DroidMoteClientActivity.primaryButtonY,
									DroidMoteClientActivity.primaryButtonKey, DroidMoteClientActivity.primaryButtonType), 0, 51);
							if (DroidMoteClientActivity.secondaryButtonEnabled) {
								dpadTimer.schedule(new SecondaryPollTask(8, DroidMoteClientActivity.secondaryButtonX, DroidMoteClientActivity.secondaryButtonY,
										DroidMoteClientActivity.secondaryButtonKey, DroidMoteClientActivity.secondaryButtonType), 0, 51);
							}
							commandSent = true;
							if (DroidMoteClientActivity.vibrationEnabled) {
								vibrate(h(), 50);
							}
						} else if (!DroidMoteClientActivity.mouseMode) {
							// With busyFlag set only the "g1500f1500" command goes out; otherwise
							// "g0f1500" is sent, followed by "g1500f1500" when the secondary
							// button is enabled.
							if (busyFlag) {
								DroidMoteClientActivity.service.sendCommand("g1500f1500");
								commandSent = true;
								if (DroidMoteClientActivity.vibrationEnabled) {
									vibrate(h(), 50);
								}
							} else {
								DroidMoteClientActivity.service.sendCommand("g0f1500");
								commandSent = true;
								if (DroidMoteClientActivity.secondaryButtonEnabled) {
									DroidMoteClientActivity.service.sendCommand("g1500f1500");
								}
								if (DroidMoteClientActivity.vibrationEnabled) {
									vibrate(h(), 50);
								}
							}
						} else {
							DroidMoteClientActivity.service.sendCommand("uke272");
							commandSent = true;
							if (DroidMoteClientActivity.secondaryButtonEnabled) {
								// The secondary key code depends on the connection type: "uke139"
								// for connections whose type contains "win", "uke273" for all
								// others.
								if (!DroidMoteClientService.connectionType.contains("win")) {
									DroidMoteClientActivity.service.sendCommand("uke273");
								} else {
									DroidMoteClientActivity.service.sendCommand("uke139");
								}
							}
							if (DroidMoteClientActivity.vibrationEnabled) {
								vibrate(h(), 50);
							}
						}
						// A pending center timer is cancelled once the command is out, so it
						// cannot run after this press.
						if (centerTimer != null) {
							centerTimer.cancel();
							centerTimer.purge();
							centerTimer = null;
						}
					}
				}
			});
		}
	}
	
	private float downRight;
	private float lastTouchX;
	private float downX;
	private float ratioX;
	private float ratioNegX;
	private float delta;
	private float panDown;
	private float panShift;
	int lastPointerId;
	int lastY = 0;
	private float panX;
	private float panY;
	private boolean legacyMode;
	private boolean quickUpHeld;
	Timer dpadTimer;

	// Sends stick 1's position as percent of the screen, turned to match the screen rotation.
	class PositionTask extends TimerTask {
		private final int dx;
		private final int dy;
		
		PositionTask(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public void run() {
			// In relative mode the stick is an accumulator: each tick adds speed times the
			// deflection fraction, so dx 75 with speed 4 adds 2 per tick; lastTouchX holds X and
			// downX holds Y.
			if (DroidMoteClientActivity.stick1Mode.contains("relative")) {
				// Once either axis passes 150 the position is pulled back to the dead zone edge
				// and "r1" is sent, so the accumulated value never grows past the stick's full
				// travel.
				if (lastTouchX > 150) {
					lastTouchX = DroidMoteClientActivity.stick1DeadZone + 0;
					downX = 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				if (lastTouchX < -150) {
					lastTouchX = DroidMoteClientActivity.stick1NegDeadZone + 0;
					downX = 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				if (downX > 150) {
					lastTouchX = 0;
					downX = DroidMoteClientActivity.stick1DeadZone + 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				if (downX < -150) {
					lastTouchX = 0;
					downX = DroidMoteClientActivity.stick1NegDeadZone + 0;
					DroidMoteClientActivity.service.sendCommand("r1");
				}
				// With an axis at rest, small nonzero values are pushed out to the dead zone edge
				// so the next tick starts moving from outside the dead zone.
				if (dx == 0 || dy == 0) {
					if (dx < DroidMoteClientActivity.stick1DeadZone && dx > 0) {
						lastTouchX = DroidMoteClientActivity.stick1DeadZone + 0;
					}
					if (dx > DroidMoteClientActivity.stick1NegDeadZone && dx < 0) {
						lastTouchX = DroidMoteClientActivity.stick1NegDeadZone + 0;
					}
					if (dy < DroidMoteClientActivity.stick1DeadZone && dy > 0) {
						downX = DroidMoteClientActivity.stick1DeadZone + 0;
					}
					if (dy > DroidMoteClientActivity.stick1NegDeadZone && dy < 0) {
						downX = DroidMoteClientActivity.stick1NegDeadZone + 0;
					}
					if (lastTouchX < DroidMoteClientActivity.stick1DeadZone && lastTouchX > 0) {
						lastTouchX = DroidMoteClientActivity.stick1DeadZone + 0;
					}
					if (lastTouchX > DroidMoteClientActivity.stick1NegDeadZone && lastTouchX < 0) {
						lastTouchX = DroidMoteClientActivity.stick1NegDeadZone + 0;
					}
					if (downX < DroidMoteClientActivity.stick1DeadZone && downX > 0) {
						downX = DroidMoteClientActivity.stick1DeadZone + 0;
					}
					if (downX > DroidMoteClientActivity.stick1NegDeadZone && downX < 0) {
						downX = DroidMoteClientActivity.stick1NegDeadZone + 0;
					}
				}
				if (dx > DroidMoteClientActivity.stick1DeadZone) {
					ratioX = dx / 150.0F;
					delta = DroidMoteClientActivity.stick1Speed * ratioX;
					lastTouchX = lastTouchX + delta;
				}
				if (dx < DroidMoteClientActivity.stick1NegDeadZone) {
					ratioNegX = dx / -150.0F;
					delta = DroidMoteClientActivity.stick1Speed * ratioNegX;
					lastTouchX = lastTouchX - delta;
				}
				if (dy > DroidMoteClientActivity.stick1DeadZone) {
					ratioX = dy / 150.0F;
					delta = DroidMoteClientActivity.stick1Speed * ratioX;
					downX = downX + delta;
				}
				if (dy < DroidMoteClientActivity.stick1NegDeadZone) {
					ratioNegX = dy / -150.0F;
					delta = DroidMoteClientActivity.stick1Speed * ratioNegX;
					downX = downX - delta;
				}
			} else {
				// In absolute mode the deflection is the position, with nothing kept from earlier
				// ticks.
				lastTouchX = dx;
				downX = dy;
			}

			// Y is divided by -150 so a positive dy moves up on screen; full deflection of 150
			// maps to exactly one stick radius.
			float outputX = (lastTouchX / 150) * DroidMoteClientActivity.stick1Radius;
			float outputY = (downX / -150) * DroidMoteClientActivity.stick1Radius;
			// The center and offset are turned into percent of the screen; with center X 540 on a
			// 1080 wide screen baseX is 50.
			float baseX = ((float) DroidMoteClientActivity.stick1CenterX / DroidMoteClientActivity.screenWidth) * 100;
			float baseY = ((float) DroidMoteClientActivity.stick1CenterY / DroidMoteClientActivity.screenHeight) * 100;
			float adjX = (outputX / DroidMoteClientActivity.screenWidth) * 100;
			float adjY = (outputY / DroidMoteClientActivity.screenHeight) * 100;

			// Nothing is sent when both axes are zero.
			if (dx != 0 || dy != 0) {
				hoverEnabled = true;
				if (DroidMoteClientActivity.rotation == 0) {
					// Base and offset are rounded apart before adding, so the result can differ by
					// one from rounding the sum.
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					DroidMoteClientActivity.service.sendCommand("t1x" + cmdX + "y" + cmdY);
				}
				if (DroidMoteClientActivity.rotation == -90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					// For -90 the axes are swapped and X is mirrored; a value of exactly 0 is left
					// as 0 rather than becoming 100.
					if(cmdX != 0) {
						cmdX = 100 - cmdX;
					}else {
						cmdX = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t1x" + cmdY + "y" + cmdX);
				}
				if (DroidMoteClientActivity.rotation == 90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					// For 90 the axes are swapped and Y is mirrored, again keeping 0 as 0.
					// Rotations other than 0, 90 and -90 send nothing.
					if(cmdY != 0) {
						cmdY = 100 - cmdY;
					}else {
						cmdY = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t1x" + cmdY + "y" + cmdX);
				}
			}
		}
	}

	// Sends stick 0's position as percent of the screen, turned to match the screen rotation.
	class Stick0Task extends TimerTask {
		private final int dx;
		private final int dy;
		
		Stick0Task(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public void run() {
			if (DroidMoteClientActivity.stick0Mode.contains("relative")) {

				if (panX > 150) {
					panX = DroidMoteClientActivity.stick0DeadZone + 0;
					panY = 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (panX < -150) {
					panX = DroidMoteClientActivity.stick0NegDeadZone + 0;
					panY = 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (panY > 150) {
					panX = 0;
					panY = DroidMoteClientActivity.stick0DeadZone + 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (panY < -150) {
					panX = 0;
					panY = DroidMoteClientActivity.stick0NegDeadZone + 0;
					DroidMoteClientActivity.service.sendCommand("r0");
				}
				if (dx == 0 || dy == 0) {
					if (dx < DroidMoteClientActivity.stick0DeadZone && dx > 0) {
						panX = DroidMoteClientActivity.stick0DeadZone + 0;
					}
					if (dx > DroidMoteClientActivity.stick0NegDeadZone && dx < 0) {
						panX = DroidMoteClientActivity.stick0NegDeadZone + 0;
					}
					if (dy < DroidMoteClientActivity.stick0DeadZone && dy > 0) {
						panY = DroidMoteClientActivity.stick0DeadZone + 0;
					}
					if (dy > DroidMoteClientActivity.stick0NegDeadZone && dy < 0) {
						panY = DroidMoteClientActivity.stick0NegDeadZone + 0;
					}
					if (panX < DroidMoteClientActivity.stick0DeadZone && panX > 0) {
						panX = DroidMoteClientActivity.stick0DeadZone + 0;
					}
					if (panX > DroidMoteClientActivity.stick0NegDeadZone && panX < 0) {
						panX = DroidMoteClientActivity.stick0NegDeadZone + 0;
					}
					if (panY < DroidMoteClientActivity.stick0DeadZone && panY > 0) {
						panY = DroidMoteClientActivity.stick0DeadZone + 0;
					}
					if (panY > DroidMoteClientActivity.stick0NegDeadZone && panY < 0) {
						panY = DroidMoteClientActivity.stick0NegDeadZone + 0;
					}
				}
				if (dx > DroidMoteClientActivity.stick0DeadZone) {
					panDown = dx / 150.0F;
					panShift = DroidMoteClientActivity.stick0Speed * panDown;
					panX = panX + panShift;
				}
				if (dx < DroidMoteClientActivity.stick0NegDeadZone) {
					downRight = dx / -150.0F;
					panShift = DroidMoteClientActivity.stick0Speed * downRight;
					panX = panX - panShift;
				}
				if (dy > DroidMoteClientActivity.stick0DeadZone) {
					panDown = dy / 150.0F;
					panShift = DroidMoteClientActivity.stick0Speed * panDown;
					panY = panY + panShift;
				}
				if (dy < DroidMoteClientActivity.stick0NegDeadZone) {
					downRight = dy / -150.0F;
					panShift = DroidMoteClientActivity.stick0Speed * downRight;
					panY = panY - panShift;
				}
			} else {
				panX = dx;
				panY = dy;
			}

			// Same mapping as stick 1: panX and panY play the roles of lastTouchX and downX, and
			// "r0" replaces "r1" on overflow.
			float outputX = (panX / 150) * DroidMoteClientActivity.stick0Radius;
			float outputY = (panY / -150) * DroidMoteClientActivity.stick0Radius;
			float baseX = ((float) DroidMoteClientActivity.stick0CenterX / DroidMoteClientActivity.screenWidth) * 100;
			float baseY = ((float) DroidMoteClientActivity.stick0CenterY / DroidMoteClientActivity.screenHeight) * 100;
			float adjX = (outputX / DroidMoteClientActivity.screenWidth) * 100;
			float adjY = (outputY / DroidMoteClientActivity.screenHeight) * 100;

			if (dx != 0 || dy != 0) {
				padEngaged = true;
				if (DroidMoteClientActivity.rotation == 0) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					DroidMoteClientActivity.service.sendCommand("t0x" + cmdX + "y" + cmdY);
				}
				if (DroidMoteClientActivity.rotation == -90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					if(cmdX != 0) {
						cmdX = 100 - cmdX;
					}else {
						cmdX = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t0x" + cmdY + "y" + cmdX);
				}
				if (DroidMoteClientActivity.rotation == 90) {
					int cmdX = Math.round((Math.round(baseX) + Math.round(adjX)));
					int cmdY = Math.round((Math.round(baseY) + Math.round(adjY)));
					if(cmdY != 0) {
						cmdY = 100 - cmdY;
					}else {
						cmdY = 0;
					}
					DroidMoteClientActivity.service.sendCommand("t0x" + cmdY + "y" + cmdX);
				}
			}
		}
	}

	
	/**
	 * Clears the send, busy and center flags together on the UI thread so later presses see a
	 * fresh state.
	 */
	class ClearFlagsTask extends TimerTask {
		@Override
		public void run() {
			h().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendPending = false;
					busyFlag = false;
					centerFlag = false;
				}
			});
		}
	}

	private ActionCallback buttonListener = new ActionCallback() {

		@Override
		public void onAction() {
		}

		@Override
		public void onCancel() {
		}
	};

}
