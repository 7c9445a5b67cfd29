/*
 * Maps the waveform to a closed ring of line segments. Each sample sits at its own angle around
 * the centre, at a distance set by its value, and is joined to the next sample. The last sample is
 * joined back to the first, and all segments go out in one drawLines call.
 */
package com.yo.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.yo.visualizer.AudioData;

/**
 * Draws the waveform around a circle in the middle of the bounds: silence is a plain circle, and
 * each sample pushes its point out or in. With cycleColor the paint's hue moves on at each draw.
 */
public class CircleRenderer extends Renderer {

	private final Paint mPaint;
	private final boolean mCycleColor;
	private final float[] mHsv = new float[3];

	public CircleRenderer(Paint paint, boolean cycleColor) {
		mPaint = paint;
		mCycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, AudioData data, Rect rect) {
		if (mCycleColor) {
			Color.colorToHSV(mPaint.getColor(), mHsv);
			// The hue moves 2 degrees per draw and wraps past 360, making a full turn every 180
			// draws.
			mHsv[0] = (mHsv[0] + 2) % 360;
			mPaint.setColor(Color.HSVToColor(mPaint.getAlpha(), mHsv));
		}
		byte[] wave = data.bytes;
		float[] points = new float[wave.length * 4];
		// A quarter of the shorter side, so the loudest sample reaches about half of it and stays
		// inside the bounds.
		float radius = Math.min(rect.width(), rect.height()) / 4f;
		for (int i = 0; i < wave.length; i++) {
			// The modulo closes the ring: the last sample joins sample 0.
			int next = (i + 1) % wave.length;
			point(points, i * 4, rect, radius, wave, i);
			point(points, i * 4 + 2, rect, radius, wave, next);
		}
		canvas.drawLines(points, mPaint);
	}

	/** Writes the point of sample i, an unsigned byte with 128 for silence, at index at. */
	private static void point(float[] points, int at, Rect rect, float radius, byte[] wave, int i) {
		double angle = 2 * Math.PI * i / wave.length;
		// Example: byte 128 gives r = radius, 0 gives the centre and 255 gives about twice the
		// radius.
		float r = radius * (1 + ((wave[i] & 0xff) - 128) / 128f);
		// Angle 0 points straight up and angles grow clockwise, because screen y grows downward.
		points[at] = rect.exactCenterX() + r * (float) Math.sin(angle);
		points[at + 1] = rect.exactCenterY() - r * (float) Math.cos(angle);
	}
}
