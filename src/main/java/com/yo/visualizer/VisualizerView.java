/*
 * Links a Visualizer to an audio session and redraws from it. Each waveform or FFT capture
 * replaces the matching snapshot field and asks for a redraw. onDraw then hands both latest
 * snapshots to every renderer over the whole view. link must run before any data arrives. release
 * stops the captures, while the renderer list may change between draws from any thread.
 */
package com.yo.visualizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.yo.visualizer.renderer.Renderer;

/**
 * Draws the waveform and FFT that a Visualizer captures, through the renderers added to it.
 * Renderers may be added and cleared from any thread.
 */
public class VisualizerView extends View {

	private final List<Renderer> mRenderers = new CopyOnWriteArrayList<Renderer>();
	private final Rect mRect = new Rect();
	private AudioData mAudioData;
	private FFTData mFFTData;
	private Visualizer mVisualizer;

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Captures the waveform and FFT of the audio session, and redraws with each capture. The
	 * player is the one whose sound the session carries.
	 */
	public void link(MediaPlayer player, int audioSession) {
		mVisualizer = new Visualizer(audioSession);
		// Index 1 of the range is the largest capture size, so each capture carries the most
		// samples the platform allows.
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// The rate is half the fastest capture rate, and the two trues ask for both waveform and
		// FFT callbacks.
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
				mAudioData = new AudioData(bytes);
				// postInvalidate queues onDraw on the UI thread, so it works whichever thread
				// delivers the capture.
				postInvalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mFFTData = new FFTData(bytes);
				postInvalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		mVisualizer.setEnabled(true);
	}

	public void addRenderer(Renderer renderer) {
		mRenderers.add(renderer);
		postInvalidate();
	}

	public void clearRenderers() {
		mRenderers.clear();
		postInvalidate();
	}

	/** Releases the Visualizer; a second call does nothing. */
	public void release() {
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect.set(0, 0, getWidth(), getHeight());
		// The copy-on-write list lets this loop run while another thread adds or clears; the loop
		// sees the list as it was when it began.
		for (Renderer renderer : mRenderers) {
			// Nothing is drawn for a kind of data until its first capture has come in.
			if (mAudioData != null) {
				renderer.render(canvas, mAudioData, mRect);
			}
			if (mFFTData != null) {
				renderer.render(canvas, mFFTData, mRect);
			}
		}
	}
}
