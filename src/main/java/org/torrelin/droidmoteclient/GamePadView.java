package org.torrelin.droidmoteclient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One on-screen stick of GamePadlayout. GamePadlayout hands every touch event to both of its pads
 * in its own coordinates, so each pad subtracts its origin (setOrigin) and follows one pointer:
 * the first one that lands on it. Positions are reported in stick units, ±150 at the pad's edge,
 * +y pointing down. When that finger leaves, the stick is reported back at the centre and the
 * listener gets onFullRelease (full release) and then onReset (light reset).
 */
public class GamePadView extends View {

	public String label;

	private GamePadMoveListener moveListener;
	private ActionCallback clickListener;
	private int originX;
	private int originY;
	// INVALID_POINTER_ID = no pointer followed
	private int pointerId = MotionEvent.INVALID_POINTER_ID;
	// 0 = each axis clamped on its own (box), anything else = clamped to the circle
	private int movementConstraint = 1;
	// true from the finger landing until the release has been reported
	private boolean engaged;
	// knob position in stick units
	private float knobX;
	private float knobY;
	// last position sent to the move listener; a move to the same position is not sent again
	private int reportedX;
	private int reportedY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GamePadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGamePadClickedListener(ActionCallback listener) {
		clickListener = listener;
	}

	public void setOnGamePadMovedListener(GamePadMoveListener listener) {
		moveListener = listener;
	}

	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	public void setPointerId(int id) {
		pointerId = id;
	}

	public void setMovementConstraint(int constraint) {
		movementConstraint = constraint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (pointerId == MotionEvent.INVALID_POINTER_ID && isOnPad(event.getX(index), event.getY(index))) {
				pointerId = event.getPointerId(index);
				reportedX = Integer.MIN_VALUE;
				if (!engaged) {
					engaged = true;
					if (clickListener != null) {
						clickListener.onPress();
					}
				}
				reportMove(event.getX(index), event.getY(index));
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (pointerId == MotionEvent.INVALID_POINTER_ID) {
				return false;
			}
			int pointerIndex = event.findPointerIndex(pointerId);
			if (pointerIndex < 0) {
				return false;
			}
			reportMove(event.getX(pointerIndex), event.getY(pointerIndex));
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			if (pointerId != MotionEvent.INVALID_POINTER_ID && event.getPointerId(index) == pointerId) {
				release();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last finger is up: a pad still engaged releases even if GamePadlayout reset its
			// pointer id (it does so on every measure pass).
			if (engaged) {
				release();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean isOnPad(float x, float y) {
		return x >= originX && x < originX + getWidth() && y >= originY && y < originY + getHeight();
	}

	private void reportMove(float touchX, float touchY) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		if (radius <= 0) {
			return;
		}
		float x = (touchX - originX - getWidth() / 2f) / radius * 150f;
		float y = (touchY - originY - getHeight() / 2f) / radius * 150f;
		if (movementConstraint == 0) {
			x = Math.max(-150f, Math.min(150f, x));
			y = Math.max(-150f, Math.min(150f, y));
		} else {
			double distance = Math.hypot(x, y);
			if (distance > 150) {
				x = (float) (x * 150 / distance);
				y = (float) (y * 150 / distance);
			}
		}
		knobX = x;
		knobY = y;
		invalidate();
		if (moveListener != null) {
			int stickX = Math.round(x);
			int stickY = Math.round(y);
			if (stickX == reportedX && stickY == reportedY) {
				return;
			}
			reportedX = stickX;
			reportedY = stickY;
			double offset = Math.min(150.0, Math.hypot(stickX, stickY));
			moveListener.onMove(stickX, stickY, Math.atan2(stickY, stickX), offset);
		}
	}

	private void release() {
		pointerId = MotionEvent.INVALID_POINTER_ID;
		engaged = false;
		knobX = 0;
		knobY = 0;
		invalidate();
		if (moveListener != null) {
			// Back at the centre first, so the axis commands return to 0, then the releases.
			moveListener.onMove(0, 0, 0.0, 0.0);
			moveListener.onFullRelease();
			moveListener.onReset();
		}
		if (clickListener != null) {
			clickListener.onRelease();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		if (getBackground() == null) {
			paint.setColor(Color.DKGRAY);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
		paint.setColor(Color.argb(128, 200, 200, 200));
		canvas.drawCircle(centerX + knobX / 150f * radius, centerY + knobY / 150f * radius, radius / 3f, paint);
	}
}
