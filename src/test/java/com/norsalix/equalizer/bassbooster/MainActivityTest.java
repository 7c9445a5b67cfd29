/*
 * Robolectric tests that drive MainActivity as a user would, each test on a freshly built and
 * resumed activity. They click buttons, touch band bars, knobs and the colour picker. They then
 * read back bar levels, effect states, player state, view visibility and logged ad events. The
 * effects, player and visualizer behave as the phone classes define them, so expected levels come
 * from PhoneEqualizer's presets over −1500..1500 mB. Tests that change static state, such as
 * minEQLevel or effect control, restore it or rely on the resetter.
 */
package com.norsalix.equalizer.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.yo.visualizer.VisualizerView;

import phone.PhoneAudioEffect;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The layout's colour before any colour is picked; tests compare against it to tell a picked
	 * colour from a restored one.
	 */
	private static final int BACKGROUND = Color.argb(240, 23, 20, 19);
	/**
	 * Arrays.toString forms of effects() with all four effects on or all off.
	 */
	private static final String ON = "[true, true, true, true]", OFF = "[false, false, false, false]";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopBackgroundCheck() {
		// Every test ends with this flag set, including tests that never take the activity through
		// destroy.
		activity.destroyed = true;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Sends one touch event at (x, y) of the view's size. */
	private static void send(View view, int action, float x, float y) {
		// Positions are fractions of the view's size: 0.5 and 0.25 on a 200 by 400 view touch
		// (100, 100).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * x,
				view.getHeight() * y, 0));
	}

	/** Touches the view at (x, y) of its size: down, then up. */
	private static void touch(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
	}

	private static int resource(Drawable drawable) {
		// Compares drawables by the resource they came from rather than by instance.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int[] bars() {
		return new int[] { activity.bar1.getProgress(), activity.bar2.getProgress(),
				activity.bar3.getProgress(), activity.bar4.getProgress(),
				activity.bar5.getProgress() };
	}

	private int background() {
		// Throws ClassCastException if the background is anything but a plain colour drawable.
		return ((ColorDrawable) activity.outsiderlayout.getBackground()).getColor();
	}

	/** Whether the equalizer, bass boost, virtualizer and reverb are enabled. */
	private String effects() {
		return Arrays.toString(new boolean[] { activity.equalizer.getEnabled(),
				activity.bassBoost.getEnabled(), activity.virtualizer.getEnabled(),
				activity.pReverb.getEnabled() });
	}

	@Test
	public void startOpensTheScreenWithSoundAndEffects() {
		// The Normal preset {300, 0, 0, 0, 300} mB shows as level minus −1500: 1800 and 1500
		// within a 3000 range.
		assertEquals("Normal", activity.spinnerText.getText().toString());
		assertEquals(3000, activity.bar1.getMax());
		assertEquals("[1800, 1500, 1500, 1500, 1800]", Arrays.toString(bars()));
		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		assertTrue(player.getState() == ShadowMediaPlayer.State.STARTED
				|| player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
		assertEquals(DataSource.toDataSource(activity, Uri.parse(
				"android.resource://com.norsalix.equalizer.bassbooster/" + R.raw.bubbles)),
				player.getDataSource());
		assertEquals(0.1f, player.getLeftVolume(), 0f);
		assertEquals(ON, effects());
		// Session 0 ties the boost to the global output mix rather than to one player.
		assertEquals(0, ((ShadowAudioEffect) Shadow.extract(activity.bassBoost)).getAudioSession());
		assertEquals(BACKGROUND, background());
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void presetListOpensClosesAndAppliesARow() {
		click(R.id.spinner_layout);
		assertEquals(View.VISIBLE, activity.mySpinnerList.getVisibility());
		assertEquals(R.drawable.preset_onclick, resource(activity.spinnerRelativeLayout.getBackground()));
		// getView builds row 7 directly, checking its name and animation without any scrolling.
		View row = activity.spinnerAdapter.getView(7, null, activity.mySpinnerList);
		assertEquals("Jazz", ((android.widget.TextView) row.findViewById(R.id.text_main_seen)).getText().toString());
		assertTrue(row.getAnimation() != null);
		click(R.id.spinner_name);
		assertEquals(View.GONE, activity.mySpinnerList.getVisibility());

		click(R.id.spinner_name);
		// Row 7 is Jazz, preset {400, 200, −200, 200, 500}, so the bars read 1900, 1700, 1300,
		// 1700, 2000.
		activity.mySpinnerList.performItemClick(null, 7, 7);
		assertEquals("Jazz", activity.spinnerText.getText().toString());
		assertEquals(View.GONE, activity.mySpinnerList.getVisibility());
		assertEquals("[1900, 1700, 1300, 1700, 2000]", Arrays.toString(bars()));
	}

	@Test
	public void latinRowSetsItsOwnLevels() {
		// Row 10 lies past the ten presets usePreset knows, so these levels, 1300, 300, −400, 100,
		// 1400 mB above the −1500 floor, do not come from usePreset.
		activity.mySpinnerList.performItemClick(null, 10, 10);
		assertEquals("Latin", activity.spinnerText.getText().toString());
		assertEquals("[2800, 1800, 1100, 1600, 2900]", Arrays.toString(bars()));
	}

	@Test
	public void presetBarsFollowTheDevicesLevelRange() {
		// A device whose lowest band level is -1200 mB.
		MainActivity.minEQLevel = -1200;
		// The finally puts −1500 back even when an assertion fails, so later tests keep the usual
		// floor.
		try {
			activity.mySpinnerList.performItemClick(null, 7, 7);
			// Bars are level minus the floor: Jazz's 400 becomes 400 + 1200 = 1600.
			assertEquals("[1600, 1400, 1000, 1400, 1700]", Arrays.toString(bars()));
		} finally {
			MainActivity.minEQLevel = -1500;
		}
	}

	@Test
	public void bandBarSetsItsLevelReacquiresAndRelabelsCustom() {
		Equalizer lost = activity.equalizer;
		// With control lost, the touch must make the activity replace the equalizer with a new,
		// enabled one.
		PhoneAudioEffect.setControl(false);
		send(activity.bar2, MotionEvent.ACTION_DOWN, 0.5f, 0.25f);
		assertNotSame(lost, activity.equalizer);
		assertTrue(activity.equalizer.getEnabled());
		assertEquals(R.drawable.seekthumb_onclick, resource(activity.bar2.getThumb()));
		send(activity.bar2, MotionEvent.ACTION_UP, 0.5f, 0.25f);
		assertEquals(R.drawable.seekthumb, resource(activity.bar2.getThumb()));
		// Progress 2250 plus the −1500 floor gives the band level 750 mB.
		assertEquals(2250, activity.bar2.getProgress());
		assertEquals(750, activity.equalizer.getBandLevel((short) 1));
		// A band set by hand turns the preset label to Custom.
		assertEquals("Custom", activity.spinnerText.getText().toString());
	}

	@Test
	public void bassKnobSetsStrengthRotatesAndVibrates() {
		touch(activity.bass_seek, 1, 0.5f);
		assertEquals(250, activity.bassBoost.getRoundedStrength());
		// Rotation in degrees is strength divided by 3.83: 250 gives about 65.3.
		assertEquals(250 / 3.83f, activity.bass_image_seek.getRotation(), 0.01f);
		assertEquals(12, shadowOf(activity.vibrator).getMilliseconds());
		assertEquals(R.drawable.knob, resource(activity.bass_image_seek.getBackground()));
	}

	@Test
	public void virtualizerKnobSetsStrengthAndRotates() {
		touch(activity.virtulizer_seek, 0.5f, 1);
		assertEquals(500, activity.virtualizer.getRoundedStrength());
		assertEquals(500 / 3.83f, activity.virtulizer_image_seeek.getRotation(), 0.01f);
		assertEquals(12, shadowOf(activity.vibrator).getMilliseconds());
	}

	@Test
	public void knobReleaseWarnsOnlyWithoutWiredHeadset() {
		send(activity.virtulizer_seek, MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals(R.drawable.knob_onclick, resource(activity.virtulizer_image_seeek.getBackground()));
		send(activity.virtulizer_seek, MotionEvent.ACTION_UP, 0, 0);
		// Without a wired headset, releasing a knob shows the headphones toast.
		assertEquals(activity.getString(R.string.heap_phones_toast), ShadowToast.getTextOfLatestToast());

		// Clearing earlier toasts lets the null check see only what the next touch shows.
		ShadowToast.reset();
		activity.audioManager.setWiredHeadsetOn(true);
		touch(activity.bass_seek, 1, 0.5f);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void onOffTurnsEffectsAndSoundOffAndOn() {
		click(R.id.on_off_b);
		assertEquals(OFF, effects());
		assertEquals(R.drawable.off, resource(activity.on_off_Button.getDrawable()));
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.mediaPlayer).getState());

		click(R.id.on_off_b);
		assertEquals(ON, effects());
		assertEquals(R.drawable.on, resource(activity.on_off_Button.getDrawable()));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());

		click(R.id.on_off_b);
		// Turned off again, the data source is then made to fail, and any call invalid in the
		// player's state raises an AssertionError. Turning on must therefore enable the effects
		// and leave the player IDLE without an illegal call.
		ShadowMediaPlayer.addException(shadowOf(activity.mediaPlayer).getDataSource(), new IOException());
		shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		click(R.id.on_off_b);
		assertEquals(ON, effects());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.mediaPlayer).getState());
	}

	@Test
	public void lostControlRebuildsTheKnobEffectsAndOnOffStillWorks() {
		BassBoost lost = activity.bassBoost;
		// Lost control makes the knob touch rebuild the boost, and the on/off checks then show the
		// switch reaches the new effects.
		PhoneAudioEffect.setControl(false);
		touch(activity.bass_seek, 1, 0.5f);
		assertNotSame(lost, activity.bassBoost);
		assertEquals(250, activity.bassBoost.getRoundedStrength());

		click(R.id.on_off_b);
		assertEquals(OFF, effects());
		click(R.id.on_off_b);
		assertEquals(ON, effects());
	}

	@Test
	public void colourPickerPaintsTheBackgroundAndDefaultRestoresIt() {
		click(R.id.color_pickerB);
		assertEquals(View.GONE, activity.findViewById(R.id.equilizerBarsLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.ColorPickerLayoutRelative.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ok_layout).getVisibility());
		// A touch in the middle of the panel picks a colour, which the layout background takes at
		// once.
		touch(activity.cpv, 0.5f, 0.5f);
		assertEquals(activity.cpv.getColor(), background());
		assertTrue(background() != BACKGROUND);
		click(R.id.ok_color);
		assertEquals(View.GONE, activity.ColorPickerLayoutRelative.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.equilizerBarsLayout).getVisibility());

		click(R.id.color_pickerB);
		click(R.id.default_color);
		assertEquals(BACKGROUND, background());
		assertEquals(View.GONE, activity.findViewById(R.id.ok_layout).getVisibility());
	}

	@Test
	public void colourIsSavedOnPauseAndRestoredOnStart() {
		click(R.id.color_pickerB);
		// x 0.95 lies in the hue strip, the right fifth, so the touch sets hue 0.3 × 360 = 108
		// degrees.
		touch(activity.cpv, 0.95f, 0.3f);
		int picked = background();
		// A full teardown and a fresh activity show that the colour outlives the old instance.
		controller.pause().stop().destroy();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(picked, background());
		assertEquals(picked, activity.cpv.getColor());
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		click(R.id.rateB);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.norsalix.equalizer.bassbooster",
				intent.getDataString());
	}

	@Test
	public void playerButtonOpensAPlayerOrAsksForASong() {
		click(R.id.playerB);
		assertEquals("android.intent.action.MUSIC_PLAYER",
				shadowOf(activity).getNextStartedActivity().getAction());

		// With checking on, startActivity throws ActivityNotFoundException when no activity
		// handles the intent, which sends the button to its toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.playerB);
		assertEquals("Play a song from a MediaPlayer First !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void minimizeAndBackSendTheTaskBackAfterAnAd() {
		click(R.id.minimizeB);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// Start logs three ad events. Minimizing adds a shown and a loaded, making 5, and back
		// adds two more, making 7, without finishing.
		assertEquals(5, ads().size());
		activity.onBackPressed();
		assertEquals(7, ads().size());
		assertFalse(activity.isFinishing());
	}

	private static List<ShadowLog.LogItem> ads() {
		return ShadowLog.getLogsForTag("InterstitialAd");
	}

	@Test
	public void closeShowsAnAdTurnsOffReleasesAndFinishes() throws Exception {
		click(R.id.closeB);
		// Index 3 is the first event after the start's loaded, shown, loaded.
		assertEquals("shown", ads().get(3).msg.split(" ")[0]);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// The equalizer still answers after destroy, but the other three effects are released, so
		// reading them throws IllegalStateException.
		assertFalse(activity.equalizer.getEnabled());
		for (AudioEffect released : new AudioEffect[] { activity.bassBoost, activity.virtualizer,
				activity.pReverb }) {
			assertThrows(IllegalStateException.class, released::getEnabled);
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
		assertNull(ReflectionHelpers.getField(activity.visualizerView, "mVisualizer"));
		// Each background check thread must end within 3 seconds of destroy.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MainActivity.CheckBackGround) {
				thread.join(3000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void adIsRequestedAtStartShownWhenLoadedAndRequestedAgain() {
		assertEquals("[loaded, shown, loaded]", adMessages());
		click(R.id.color_pickerB);
		click(R.id.ok_color);
		// Closing the picker with OK shows the loaded ad and requests the next one.
		assertEquals("[loaded, shown, loaded, shown, loaded]", adMessages());
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void visualizersDrawCapturedAudioWhileMusicIsActive() throws Exception {
		shadowOf(activity.audioManager).setIsMusicActive(true);
		// Waits for the background check to see music and attach renderers before feeding
		// captures.
		waitForCheck(false);
		capture(activity.visualizerView);
		capture(activity.visualizerViewBass);
		assertTrue(lines(activity.visualizerView) > 0);
		assertTrue(lines(activity.visualizerViewBass) > 0);

		shadowOf(activity.audioManager).setIsMusicActive(false);
		waitForCheck(true);
		// With music stopped the renderers are cleared, so neither view draws a line.
		assertEquals(0, lines(activity.visualizerView) + lines(activity.visualizerViewBass));
	}

	/** Waits for the background check to attach (disabled false) or clear the renderers. */
	private void waitForCheck(boolean disabled) throws InterruptedException {
		// Polls every 100 ms for up to 60 tries, about 6 seconds; the assert then fails with the
		// flag's value.
		for (int i = 0; i < 60 && activity.isDisabled != disabled; i++) {
			Thread.sleep(100);
		}
		assertEquals(disabled, activity.isDisabled);
	}

	private static void capture(VisualizerView view) {
		// Feeds this view's own Visualizer a fixed capture and fires its listener.
		ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(view, "mVisualizer"));
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {

			@Override
			public int getWaveForm(byte[] wave) {
				for (int i = 0; i < wave.length; i++) {
					// Samples swing 100 around the silent 128, from 28 to 228. The cast wraps
					// values above 127 to negatives, which CircleRenderer reads back with & 0xff.
					wave[i] = (byte) (128 + 100 * Math.sin(i / 8.0));
				}
				return Visualizer.SUCCESS;
			}

			@Override
			public int getFft(byte[] fft) {
				// Every FFT byte at 40 gives bins of magnitude 3200, about 35 dB, so each bar has
				// height.
				Arrays.fill(fft, (byte) 40);
				return Visualizer.SUCCESS;
			}
		});
		visualizer.triggerDataCapture();
	}

	private static int lines(View view) {
		final int[] count = { 0 };
		// A Canvas that only counts drawLines calls; each renderer makes one per kind of data it
		// draws.
		view.draw(new Canvas() {

			@Override
			public void drawLines(float[] points, Paint paint) {
				count[0]++;
			}
		});
		return count[0];
	}

	@Test
	public void ratePromptComesWhenDueAndEndsOnceRated() {
		assertNull(ShadowDialog.getLatestDialog());
		// Three days pass first, so only the start count holds the prompt back.
		ShadowSystemClock.advanceBy(Duration.ofDays(RateApp.DAYS_UNTIL_PROMPT));
		// i runs from 1 to 4, so with the start in setup this makes five starts; the dialog must
		// be absent before each restart.
		for (int i = 1; i < RateApp.STARTS_UNTIL_PROMPT; i++) {
			assertNull(ShadowDialog.getLatestDialog());
			controller.pause().stop().start().resume();
		}
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.rateNowButton).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// After rating, more days and another restart bring no new dialog: the latest stays the
		// dismissed one.
		ShadowSystemClock.advanceBy(Duration.ofDays(RateApp.DAYS_UNTIL_PROMPT));
		controller.pause().stop().start().resume();
		assertSame(prompt, ShadowDialog.getLatestDialog());
		assertFalse(prompt.isShowing());
	}

	private static String adMessages() {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ads()) {
			// Only the first word of each message is kept, giving e.g. [loaded, shown, loaded].
			all.append(all.length() == 0 ? "[" : ", ").append(item.msg.split(" ")[0]);
		}
		return all.append("]").toString();
	}
}
