/*
 * Stand-in for the circular seek bar library's view: a ring whose progress follows the angle of a
 * touch, clockwise from the top. Max and progress come from the layout.
 */
package com.devadvance.circularseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norsalix.equalizer.bassbooster.R;

public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {

		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(CircularSeekBar seekBar);

		void onStartTrackingTouch(CircularSeekBar seekBar);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private OnCircularSeekBarChangeListener listener;
	private int max;
	private int progress;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only max and progress come from the layout here, and the stroke width and orange color
		// are fixed, while the library also reads its ring colors and widths from attributes.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar);
		max = a.getInt(R.styleable.CircularSeekBar_max, 100);
		progress = a.getInt(R.styleable.CircularSeekBar_progress, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6f);
		paint.setColor(Color.rgb(255, 152, 0));
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
		ring.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
				getWidth() / 2f + radius, getHeight() / 2f + radius);
		// Only the progress arc is drawn, whereas the library also draws the full background
		// circle and a pointer at the arc's end.
		canvas.drawArc(ring, -90, 360f * progress / max, false, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			track(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			track(event);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			track(event);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			return true;
		}
		return false;
	}

	private void track(MotionEvent event) {
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
				getHeight() / 2f - event.getY()));
		progress = (int) Math.round((angle < 0 ? angle + 360 : angle) * max / 360);
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, progress, true);
		}
	}
}
