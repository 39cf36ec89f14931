/*
 * Arranges two GamePadView pads in one horizontal row: left pad, then a blank spacer, then
 * right pad. Each pad is sized from the layout's height, and the spacer takes whatever width
 * remains. Touch events go to both pads rather than being routed to a child by position. Click
 * listeners, move listeners and the movement constraint are simply forwarded to each pad.
 */
package org.torrelin.droidmoteclient;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GamePadlayout extends LinearLayout {

	public GamePadView leftPad;
	public GamePadView rightPad;
	private View spacer;

	public GamePadlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftPad = new GamePadView(context, attrs);
		rightPad = new GamePadView(context, attrs);
		initLayout();
	}

	private void initLayout() {
		setOrientation(HORIZONTAL);
		spacer = new View(getContext());
	}

	public void setClickListeners(ActionCallback leftListener,
			ActionCallback rightListener) {

		leftPad.setOnGamePadClickedListener(leftListener);
		rightPad.setOnGamePadClickedListener(rightListener);

	}
	
	public void setMoveListeners(GamePadMoveListener leftListener, GamePadMoveListener rightListener) {
		leftPad.setOnGamePadMovedListener(leftListener);
		rightPad.setOnGamePadMovedListener(rightListener);
	}	

	/**
	 * Both results are computed before they are combined, so the right pad still receives the
	 * event when the left one consumes it. Writing leftPad...||rightPad... in one expression would
	 * short-circuit and skip the right pad.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean leftHandled = leftPad.dispatchTouchEvent(event);
		boolean rightHandled = rightPad.dispatchTouchEvent(event);
		return leftHandled || rightHandled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after the superclass has placed the children, so the right pad's left and top are
		// its final offsets within this layout.
		rightPad.setOrigin(rightPad.getLeft(),rightPad.getTop());
	}

	/**
	 * Children are removed and re-added on every measure pass to keep the order left, spacer,
	 * right. Each pad is as wide as the layout is high. For example, width 1000 and height 200
	 * give padSize 400, centerSpace 600 and padWidth (1000-600)/2 = 200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		removeView(leftPad);
		removeView(rightPad);

		float padSize = getMeasuredHeight() * 2;
		float centerSpace = getMeasuredWidth() - padSize;
		int padWidth = (int) ((getMeasuredWidth() - centerSpace) / 2);

		LayoutParams componentParam = new LayoutParams(padWidth,
				getMeasuredHeight());

		leftPad.setLayoutParams(componentParam);
		rightPad.setLayoutParams(componentParam);

		Resources res = getResources();
		Drawable leftPadDrawable = res.getDrawable(R.drawable.l_back);
		Drawable rightPadDrawable = res.getDrawable(R.drawable.r_back);

		leftPad.setBackgroundDrawable(leftPadDrawable);
		rightPad.setBackgroundDrawable(rightPadDrawable);
		leftPad.label = "L";
		rightPad.label = "R";
		// Labels, backgrounds and the invalid pointer id are reapplied on every measure pass, not
		// just once.
		leftPad.setPointerId(MotionEvent.INVALID_POINTER_ID);
		rightPad.setPointerId(MotionEvent.INVALID_POINTER_ID);

		addView(leftPad);

		ViewGroup.LayoutParams spacerParams = new ViewGroup.LayoutParams(
				(int) centerSpace, getMeasuredHeight());
		removeView(spacer);
		spacer.setLayoutParams(spacerParams);

		addView(spacer);

		addView(rightPad);

		// measures the children just added, so this pass lays them out at their size
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean leftHandled = leftPad.onTouchEvent(event);
		boolean rightHandled = rightPad.onTouchEvent(event);
		return leftHandled || rightHandled;

	}

	public void setMovementConstraint(int yc) {
		leftPad.setMovementConstraint(yc);
		rightPad.setMovementConstraint(yc);
	}
}
