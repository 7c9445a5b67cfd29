/*
 * Turns one FFT capture into vertical line segments. Every bar samples one bin, turns its
 * magnitude into decibels and scales that against MAX_DB to a share of the bounds' height. All
 * bars then go to the canvas in a single drawLines call.
 */
package com.yo.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.yo.visualizer.FFTData;

/**
 * Draws the FFT magnitudes as bars, one every `divisions` bins (a bin is a real and an imaginary
 * byte), rising from the bottom, or hanging from the top when top is true.
 */
public class BarGraphRenderer extends Renderer {

	/** The largest magnitude in dB that two signed bytes give: 10 log10(2 x 128 x 128). */
	private static final float MAX_DB = 45f;
	private final int mDivisions;
	private final Paint mPaint;
	private final boolean mTop;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		mDivisions = divisions;
		mPaint = paint;
		mTop = top;
	}

	@Override
	public void render(Canvas canvas, FFTData data, Rect rect) {
		byte[] fft = data.bytes;
		// A bin is two bytes, and bar i reads bin divisions × i; this count keeps the last read in
		// range. Example: 1024 bytes and divisions 16 give (512 − 1) / 16 + 1 = 32 bars, and the
		// last bar reads bytes 992 and 993.
		int bars = (fft.length / 2 - 1) / mDivisions + 1;
		float[] points = new float[bars * 4];
		for (int i = 0; i < bars; i++) {
			byte real = fft[2 * mDivisions * i];
			byte imaginary = fft[2 * mDivisions * i + 1];
			// The bytes multiply as ints: a bin of 40 and 40 gives 3200, about 35 dB, so the bar
			// is 35/45 of the height.
			float magnitude = real * real + imaginary * imaginary;
			// A zero bin has no logarithm, so it draws a bar of height 0.
			float db = magnitude > 0 ? 10 * (float) Math.log10(magnitude) : 0;
			float height = rect.height() * db / MAX_DB;
			float x = rect.left + rect.width() * i / (float) bars;
			points[i * 4] = x;
			points[i * 4 + 1] = mTop ? rect.top : rect.bottom;
			points[i * 4 + 2] = x;
			points[i * 4 + 3] = mTop ? rect.top + height : rect.bottom - height;
		}
		canvas.drawLines(points, mPaint);
	}
}
