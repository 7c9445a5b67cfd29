/*
 * Base of the renderers that VisualizerView calls with each captured waveform and FFT. Both
 * methods do nothing by default, so a subclass overrides only the one for the data it draws.
 */
package com.yo.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yo.visualizer.AudioData;
import com.yo.visualizer.FFTData;

/**
 * Draws captured audio into the given bounds of a canvas. A renderer draws the waveform, the FFT
 * or both; what it does not draw it leaves alone.
 */
public abstract class Renderer {

	public void render(Canvas canvas, AudioData data, Rect rect) {
	}

	public void render(Canvas canvas, FFTData data, Rect rect) {
	}
}
