/*
 * Runs a single-screen audio effects controller that drives an Equalizer, BassBoost, Virtualizer
 * and PresetReverb on audio session 0 from five vertical band sliders, two circular knobs and a
 * preset list. onCreate builds the views and a looping-style local MediaPlayer, then replaces the
 * static equalizer in setupEffects and attaches the other effects to that player as aux effects.
 * The slider and knob callbacks write levels straight into the effects, and the prepare methods
 * rebuild an effect when it has lost control. A background thread and onStart/onPause attach or
 * clear the visualizer renderers, with the isDisabled flag shared between the threads. The chosen
 * background color is saved on pause under "color_2" and restored on start.
 */
package com.norsalix.equalizer.bassbooster;

import afzkl.development.colorpickerview.view.ColorPickerView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.devadvance.circularseekbar.CircularSeekBarView;
import com.devadvance.circularseekbar.VerticalSeekBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yo.visualizer.VisualizerView;
import com.yo.visualizer.renderer.BarGraphRenderer;
import com.yo.visualizer.renderer.CircleRenderer;

/**
 * The activity is its own listener for both the circular knobs and the five vertical seek bars;
 * each callback tells the controls apart by view id.
 */
public class MainActivity extends Activity implements
		CircularSeekBar.OnCircularSeekBarChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * The application context, stored in onCreate before setupMediaPlayer runs, because both the
	 * player setup and the on/off handler use it to build the raw resource data source.
	 */
	static Context context;
	RelativeLayout spinnerRelativeLayout, outsiderlayout,
			ColorPickerLayoutRelative;
	/**
	 * Static, so it is created when the class loads, and the band count and level range below are
	 * read once from this first instance. setupEffects and prepareEqualizer later replace the
	 * instance but leave these three values unchanged.
	 */
	static Equalizer equalizer = new Equalizer(0, 0);
	static short band = equalizer.getNumberOfBands();
	/**
	 * minEQLevel and maxEQLevel are in millibels. Each bar's max is their difference, so progress
	 * 0 maps to minEQLevel; for example, a range of -1500..1500 gives bars of max 3000, where
	 * progress 1500 means 0 mB.
	 */
	static short minEQLevel = equalizer.getBandLevelRange()[0];
	static short maxEQLevel = equalizer.getBandLevelRange()[1];
	SharedPreferences pref;
	VerticalSeekBar bar1, bar2, bar3, bar4, bar5;
	VisualizerView visualizerView, visualizerViewBass,
			visualizerViewVisulizer;
	/**
	 * True while the preset list is hidden. The spinner layout and its text toggle it, choosing a
	 * preset sets it, and opening the color picker sets it, so the next click always reopens the
	 * list.
	 */
	boolean presetListHidden = true;
	/**
	 * True while the effects are switched on; together with isThreadRun it decides whether onStart
	 * and a slider touch re-enable the effects.
	 */
	boolean on_off_boolean = true;
	CircularSeekBarView bass_image_seek, virtulizer_image_seeek;
	CircularSeekBar bass_seek, virtulizer_seek;
	AudioManager audioManager;
	BassBoost bassBoost;
	Virtualizer virtualizer;
	TextView spinnerText, default_colorB, ColorpickerOkB;
	MyAdapter spinnerAdapter;
	ListView mySpinnerList;
	PresetReverb pReverb;
	/**
	 * Holds the five current band levels in millibels, read back from the equalizer, before they
	 * are handed to setBand.
	 */
	int[] bandValue;
	Vibrator vibrator;
	/**
	 * One value shared by both knobs; a vibration fires only when the new progress differs from
	 * it.
	 */
	int lastKnobProgress;
	/**
	 * Written by the UI thread and CheckBackGround. It is true while no renderers are attached,
	 * attachVisulizer clears it and disPatchVisulizer sets it.
	 */
	volatile boolean isDisabled = true;
	ImageView playerB, on_off_Button, closeB, minimizeB, colorpickerB,
			rateButton;
	ColorPickerView cpv;
	Animation zoomOutAnim, fadeInAnim, slideInLeftAnim;
	/**
	 * Size of the outer layout, filled in by the global layout listener registered in
	 * TreeAsyncTask.onPreExecute, and read in onPostExecute to scale the layout and the preset
	 * list.
	 */
	int width, height;
	MediaPlayer mPlayerBass, mPlayerVisulizer, mediaPlayer;
	/**
	 * isThreadRun becomes true only at the end of onCreate, so onStart and slider touches
	 * re-enable the effects only after setupEffects has built them. Setting destroyed stops the
	 * CheckBackGround loop.
	 */
	volatile boolean isThreadRun = false, destroyed;
	long[] pattern = { 0, 200, 100, 300, 400 };
	InterstitialAd mInterstitialAd;

	/**
	 * Creates the three players. mPlayerBass and mPlayerVisulizer are only reset, to be linked to
	 * the circle visualizers. mediaPlayer plays the bundled bubbles clip and is the player the
	 * effects are later attached to, so it must exist before setupEffects and initilizeVisulizer.
	 */
	private void setupMediaPlayer() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mPlayerBass = new MediaPlayer();
		mPlayerVisulizer = new MediaPlayer();
		mPlayerBass.reset();
		mPlayerVisulizer.reset();

		mediaPlayer = new MediaPlayer();

		mediaPlayer.reset();

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {

			// The clip is addressed through an android.resource URI built from the package name
			// and the raw resource id. Any failure in set, prepare or start is only printed, so
			// the activity carries on without playback.
			mediaPlayer.setDataSource(context, Uri
					.parse("android.resource://com.norsalix.equalizer.bassbooster/" + R.raw.bubbles));
			// Playback volume is 0.1 on both channels.
			mediaPlayer.setVolume(0.1f, 0.1f);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One CircleRenderer instance, drawn with a pink anti-aliased 3 px stroke, is added to both
	 * knob visualizers, so they share its paint and settings.
	 */
	private void addCircleRenderer() {

		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 222, 92, 143));
		CircleRenderer circleRenderer = new CircleRenderer(paint, true);

		visualizerViewBass.addRenderer(circleRenderer);
		visualizerViewVisulizer.addRenderer(circleRenderer);
	}

	/**
	 * Adds a bar graph renderer drawn with a translucent cyan paint (alpha 200) to the main
	 * visualizer. attachVisulizer calls it each time it runs, and each call adds another renderer.
	 */
	private void addBarGraphRenderers() {
		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 0, 222, 255));
		BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2,
				paint, false);
		visualizerView.addRenderer(barGraphRendererBottom);
	}

	private void initTunnelPlayerWorkaround() {
	}

	/**
	 * Releases the current equalizer and builds fresh equalizer, virtualizer, bass boost and
	 * reverb objects on session 0, the global output mix, with priority 0. It needs mediaPlayer to
	 * exist already, because the virtualizer, bass and reverb are attached to it as aux effects.
	 */
	private void setupEffects() {
		if (equalizer != null) {
			releaseEqualizer();
		}

		equalizer = new Equalizer(0, 0);
		virtualizer = new Virtualizer(0, 0);
		bassBoost = new BassBoost(0, 0);
		pReverb = new PresetReverb(0, 0);
		// Each attachAuxEffect call replaces the previous one, since a MediaPlayer keeps only one
		// aux effect. The reverb, attached last, is the one left attached.
		mediaPlayer.attachAuxEffect(virtualizer.getId());
		mediaPlayer.attachAuxEffect(bassBoost.getId());
		mediaPlayer.attachAuxEffect(pReverb.getId());

		// Both strengths start at 0, so the knobs add nothing until they are turned.
		bassBoost.setStrength((short) (0));
		virtualizer.setStrength((short) (0));

		equalizer.setEnabled(true);
		bassBoost.setEnabled(true);
		virtualizer.setEnabled(true);
		pReverb.setEnabled(true);
		// A send level of 1.0 sends the player's full signal to the attached aux effect.
		mediaPlayer.setAuxEffectSendLevel(1.0f);

	}

	/**
	 * Finds every view and wires the sliders and knobs to this activity. spinnerAdapter must
	 * already exist, so setupVariables has to run first.
	 */
	private void setupButtons() {

		minimizeB = findViewById(R.id.minimizeB);

		closeB = findViewById(R.id.closeB);

		playerB = findViewById(R.id.playerB);

		colorpickerB = findViewById(R.id.color_pickerB);

		default_colorB = findViewById(R.id.default_color);

		on_off_Button = findViewById(R.id.on_off_b);

		ColorpickerOkB = findViewById(R.id.ok_color);

		rateButton = findViewById(R.id.rateB);

		outsiderlayout = findViewById(R.id.main_RLayout);
		spinnerRelativeLayout = findViewById(R.id.spinner_layout);

		spinnerText = findViewById(R.id.spinner_name);

		visualizerViewBass = findViewById(R.id.visualizerViewBass);
		visualizerViewVisulizer = findViewById(R.id.visualizerViewVirtu);
		visualizerView = findViewById(R.id.visualizerView);

		bar1 = findViewById(R.id.bar1);
		bar1.setOnSeekBarChangeListener(this);
		bar2 = findViewById(R.id.bar2);
		bar2.setOnSeekBarChangeListener(this);
		bar3 = findViewById(R.id.bar3);
		bar3.setOnSeekBarChangeListener(this);
		bar4 = findViewById(R.id.bar4);
		bar4.setOnSeekBarChangeListener(this);
		bar5 = findViewById(R.id.bar5);
		bar5.setOnSeekBarChangeListener(this);

		// All five bars share the range maxEQLevel - minEQLevel. setBand subtracts minEQLevel and
		// onProgressChanged adds it back.
		bar1.setMax(maxEQLevel - minEQLevel);
		bar2.setMax(maxEQLevel - minEQLevel);
		bar3.setMax(maxEQLevel - minEQLevel);
		bar4.setMax(maxEQLevel - minEQLevel);
		bar5.setMax(maxEQLevel - minEQLevel);

		mySpinnerList = findViewById(R.id.spinner_list);

		bass_seek = findViewById(R.id.circularSeekBarBass);
		bass_seek.setOnSeekBarChangeListener(this);
		bass_image_seek = findViewById(R.id.circularSeekBarBassImage);

		virtulizer_seek = findViewById(R.id.circularSeekBarVirtualizer);
		virtulizer_seek.setOnSeekBarChangeListener(this);
		virtulizer_image_seeek = findViewById(R.id.circularSeekBarVirtualizerImage);

		cpv = findViewById(R.id.color_picker_view);
		ColorPickerLayoutRelative = findViewById(R.id.color_picker_view_Layout);

		// The adapter created in setupVariables backs the preset list. A list position is the
		// index the item click handler turns into a preset.
		mySpinnerList.setAdapter(spinnerAdapter);

	}

	/**
	 * Loads the animations used by TreeAsyncTask. Both zoomOutAnim and fadeInAnim must be loaded
	 * before that task is executed at the end of onCreate.
	 */
	private void loadAnims() {
		zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoom_out);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.fade_in);
		slideInLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.slide_in_left);

	}

	/**
	 * Builds the 11 preset entries. Positions 0–9 are handed to equalizer.usePreset, and the last
	 * entry, position 10, is set band by band in the item click handler.
	 */
	private void setupVariables() {
		bandValue = new int[5];
		String presetNames[] = { getResources().getString(R.string.normal),
				getResources().getString(R.string.classic),
				getResources().getString(R.string.dance),
				getResources().getString(R.string.flat),
				getResources().getString(R.string.folk),
				getResources().getString(R.string.heavy_metal),
				getResources().getString(R.string.hip_hop),
				getResources().getString(R.string.jazz),
				getResources().getString(R.string.pop),
				getResources().getString(R.string.rock),
				getResources().getString(R.string.latin) };
		String presetSubtexts[] = { " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
				"" };
		// The adapter gets the layout, the names, one icon per entry (all the launcher icon) and
		// the subtexts, as parallel arrays of 11 entries each.
		spinnerAdapter = new MyAdapter(
				this,
				R.layout.spinner_grid,
				presetNames,
				new int[] { R.drawable.ic_launcher, R.drawable.ic_launcher,
						R.drawable.ic_launcher, R.drawable.ic_launcher,
						R.drawable.ic_launcher, R.drawable.ic_launcher,
						R.drawable.ic_launcher, R.drawable.ic_launcher,
						R.drawable.ic_launcher, R.drawable.ic_launcher,
						R.drawable.ic_launcher }, presetSubtexts);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	/**
	 * Builds the screen in a fixed order. The adapter comes before the views, the players before
	 * the visualizer links, and the animations before TreeAsyncTask. The effects are rebuilt on
	 * mediaPlayer last, after the bars have been set from preset 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// When an interstitial is closed, the next one is requested at once, so a later isLoaded
		// check can find one ready.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
		context = getApplicationContext();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		setupVariables();
		setupButtons();
		setupMediaPlayer();
		initilizeVisulizer();
		loadAnims();
		// Starts the polling thread that attaches or clears the visualizer renderers while the
		// activity lives.
		new CheckBackGround().start();

		// The layout background follows the picker live. The value is saved only in onPause, from
		// cpv.getColor().
		cpv.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int newColor) {
				outsiderlayout.setBackgroundColor(newColor);

			}
		});

		// Opening the picker hides the bars and the preset list and shows the OK row. Because the
		// list is now hidden, presetListHidden is set to true so the next spinner click reopens
		// it.
		colorpickerB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mySpinnerList.setVisibility(View.GONE);
				findViewById(R.id.equilizerBarsLayout).setVisibility(View.GONE);
				findViewById(R.id.ok_layout).setVisibility(View.VISIBLE);
				ColorPickerLayoutRelative.setVisibility(View.VISIBLE);
				presetListHidden = true;
				spinnerRelativeLayout.setBackgroundResource(R.drawable.preset);

			}
		});

		// Switches all four effects off or back on. Turning off also resets mediaPlayer to the
		// idle state, so turning on has to set the data source and prepare again before start.
		on_off_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (on_off_boolean) {
					on_off_boolean = false;
					equalizer.setEnabled(false);
					bassBoost.setEnabled(false);
					virtualizer.setEnabled(false);
					pReverb.setEnabled(false);
					on_off_Button.setImageResource(R.drawable.off);
					try {
						// Errors from reset are only logged, so the button image and the flag
						// still change even if the reset fails.
						mediaPlayer.reset();
					} catch (Exception e) {
						Log.e("", "" + e);
					}
				} else {
					try {
						// After the reset the player has no source. This sets the same bubbles
						// clip again, but without the 0.1 volume applied in setupMediaPlayer.
						mediaPlayer.setDataSource(
								context,
								Uri.parse("android.resource://com.norsalix.equalizer.bassbooster/" + R.raw.bubbles));

						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					on_off_boolean = true;
					equalizer.setEnabled(true);
					bassBoost.setEnabled(true);
					virtualizer.setEnabled(true);
					pReverb.setEnabled(true);
					on_off_Button.setImageResource(R.drawable.on);

				}

			}
		});

		// Shows an interstitial if one is loaded, then finishes the activity, which leads to
		// onDestroy and the release of the effects.
		closeB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				finish();

			}
		});

		// Sends the task to the background without finishing, so the effects and players stay
		// alive.
		minimizeB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				moveTaskToBack(true);

			}
		});

		// Opens this app's store listing with a VIEW intent. No activity check is made before
		// startActivity.
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(
						"android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.equalizer.bassbooster"));
				startActivity(myIntent);

			}
		});

		// Resets the background and the picker to the default dark color. That is the same ARGB
		// value onStart falls back to, so the default gets saved on the next pause.
		default_colorB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cpv.setColor(Color.argb(240, 23, 20, 19));
				outsiderlayout.setBackgroundColor(Color.argb(240, 23, 20, 19));

				findViewById(R.id.equilizerBarsLayout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.ok_layout).setVisibility(View.GONE);
				ColorPickerLayoutRelative.setVisibility(View.GONE);

			}
		});

		// Closes the picker and shows the bars again. The color already applied by the live
		// listener stays.
		ColorpickerOkB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				findViewById(R.id.equilizerBarsLayout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.ok_layout).setVisibility(View.GONE);
				ColorPickerLayoutRelative.setVisibility(View.GONE);

			}
		});

		// If no activity handles the music player intent, startActivity throws. The catch turns
		// that into a toast instead of a crash.
		playerB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context,
							"Play a song from a MediaPlayer First !",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Both this layout and spinnerText toggle the list with the same logic, so a click on
		// either shows or hides it.
		spinnerRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "layout   " + presetListHidden);
				// A click shows the preset list when it is hidden. The color picker sets
				// presetListHidden to true because it hides the list.
				if (presetListHidden) {
					mySpinnerList.setVisibility(View.VISIBLE);
					presetListHidden = false;
					spinnerRelativeLayout
							.setBackgroundResource(R.drawable.preset_onclick);
				} else {
					mySpinnerList.setVisibility(View.GONE);
					presetListHidden = true;
					spinnerRelativeLayout.setBackgroundResource(R.drawable.preset);
				}
				spinnerAdapter.notifyDataSetChanged();

			}
		});

		// The same toggle as the spinner layout handler, for clicks that land on the text itself.
		spinnerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "text   " + presetListHidden);
				if (presetListHidden) {
					mySpinnerList.setVisibility(View.VISIBLE);
					presetListHidden = false;
					spinnerRelativeLayout
							.setBackgroundResource(R.drawable.preset_onclick);
				} else {
					mySpinnerList.setVisibility(View.GONE);
					presetListHidden = true;
					spinnerRelativeLayout.setBackgroundResource(R.drawable.preset);
				}
				spinnerAdapter.notifyDataSetChanged();

			}
		});

		// Shows the chosen preset name, applies it to the equalizer, hides the list, then reads
		// the five band levels back so the bars show what the equalizer really holds.
		mySpinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				spinnerText
						.setText(mySpinnerList.getItemAtPosition(position)
								.toString());
				spinnerRelativeLayout.setBackgroundResource(R.drawable.preset);
				Log.e("", "position  " + position);
				// Positions 0–9 pass straight through as preset indices. Whether an index exists
				// depends on the presets the device's equalizer offers.
				switch (position) {
				case 0:
					equalizer.usePreset((short) 0);
					break;
				case 1:
					equalizer.usePreset((short) 1);
					break;
				case 2:
					equalizer.usePreset((short) 2);
					break;
				case 3:
					equalizer.usePreset((short) 3);
					break;
				case 4:
					equalizer.usePreset((short) 4);
					break;
				case 5:
					equalizer.usePreset((short) 5);
					break;
				case 6:
					equalizer.usePreset((short) 6);
					break;
				case 7:
					equalizer.usePreset((short) 7);
					break;
				case 8:
					equalizer.usePreset((short) 8);
					break;
				case 9:
					equalizer.usePreset((short) 9);
					break;
				// The last entry has no device preset. Its five levels are set directly in
				// millibels, for example +1300 mB on band 0 and -400 mB on band 2. The same five
				// calls are made twice.
				case 10:

					equalizer.setBandLevel((short) 0, (short) 1300);
					equalizer.setBandLevel((short) 1, (short) 300);
					equalizer.setBandLevel((short) 2, (short) -400);
					equalizer.setBandLevel((short) 3, (short) 100);
					equalizer.setBandLevel((short) 4, (short) 1400);

					equalizer.setBandLevel((short) 0, (short) 1300);
					equalizer.setBandLevel((short) 1, (short) 300);
					equalizer.setBandLevel((short) 2, (short) -400);
					equalizer.setBandLevel((short) 3, (short) 100);
					equalizer.setBandLevel((short) 4, (short) 1400);
					break;
				}

				mySpinnerList.setVisibility(View.GONE);
				presetListHidden = true;

				// The loop reads exactly five bands, matching the five bars and the size of
				// bandValue.
				for (int i = 0; i < 5; i++) {
					bandValue[i] = equalizer.getBandLevel((short) i);
				}
				setBand(bandValue);

			}
		});

		// This runs on the equalizer that exists before setupEffects, so the bars start from
		// preset 0 read back from it.
		equalizer.usePreset((short) 0);

		for (int i = 0; i < 5; i++) {
			bandValue[i] = equalizer.getBandLevel((short) i);
		}
		setBand(bandValue);
		// here we will set the preferences and external stuff
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Starts the entry animation and layout sizing. Its onPreExecute runs now, on the UI
		// thread, using the animations loaded above.
		new TreeAsyncTask().execute();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Setting this before setupEffects allows onStart, which runs after onCreate, to check
		// control and re-enable the effects.
		isThreadRun = true;

		// Runs last because it releases the equalizer used above and needs mediaPlayer from
		// setupMediaPlayer.
		setupEffects();

	}

	/**
	 * Moves each bar to its level minus minEQLevel. For example, with minEQLevel -1500, a level of
	 * 300 mB becomes progress 1800. The guard skips everything if the bars have not been found
	 * yet, and the array must hold at least five entries.
	 */
	public void setBand(int bandvalue[]) {
		if (bar1 != null) {
			// - minEQLevel turns a level into bar progress, as onProgressChanged adds it back
			bar1.setProgress(bandvalue[0] - minEQLevel);
			bar2.setProgress(bandvalue[1] - minEQLevel);
			bar3.setProgress(bandvalue[2] - minEQLevel);
			bar4.setProgress(bandvalue[3] - minEQLevel);
			bar5.setProgress(bandvalue[4] - minEQLevel);

			Log.e("", "bar1.getprogress " + bar1.getProgress());
			Log.e("", "bar2.getprogress " + bar2.getProgress());
			Log.e("", "bar3.getprogress " + bar3.getProgress());
			Log.e("", "bar4.getprogress " + bar4.getProgress());
			Log.e("", "bar5.getprogress " + bar5.getProgress());

			Log.e("", "bar1.getMax()  " + bar1.getMax());
			Log.e("", "bar2.getMax()  " + bar2.getMax());
			Log.e("", "bar3.getMax()  " + bar3.getMax());
			Log.e("", "bar4.getMax()  " + bar4.getMax());
			Log.e("", "bar5.getMax()  " + bar5.getMax());

			bar1.updateThumb();
			bar2.updateThumb();
			bar3.updateThumb();
			bar4.updateThumb();
			bar5.updateThumb();

		}

	}

	/**
	 * Each knob step is worth 25 strength units. Progress 40 gives 1000, the top of the 0–1000
	 * range these effects accept, and progress 10 turns the knob image 250 / 3.83 ≈ 65.3 degrees.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onProgressChanged(CircularSeekBar seekBar,
			int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.circularSeekBarBass:

			Log.e("", "progress  " + progress);
			try {
				// If another session has taken control of the effect, or setting the strength
				// throws, prepareBass rebuilds the bass boost and reverb. The strength from this
				// step is not applied to the new object, which starts at 0.
				if (!bassBoost.hasControl()) {
					prepareBass();
				}

				// The cast to short works for any progress up to 1310; the strength range itself
				// ends at 1000.
				bassBoost.setStrength((short) (progress * 25));
			} catch (Exception e) {
				prepareBass();
			}
			Log.e("", "getRoundedStrength  " + bassBoost.getRoundedStrength());
			// The knob image angle comes from the same scaled value as the strength, so the
			// picture matches what was sent to the effect.
			bass_image_seek.setRotation((progress * 25) / 3.83f);

			bass_image_seek.invalidate();

			// lastKnobProgress is shared by both knobs, so a vibration fires whenever the value
			// differs from the last one seen on either knob.
			if (lastKnobProgress != progress) {
				vibrator.vibrate(12);
				Log.e("", "progress  " + progress);
			}
			lastKnobProgress = progress;

			break;
		case R.id.circularSeekBarVirtualizer:
			try {
				if (!virtualizer.hasControl()) {
					prepareVirtulizer();
				}
				virtualizer.setStrength((short) (progress * 25));

			} catch (Exception e) {
				prepareVirtulizer();
			}

			Log.e("", "getRoundedStrength  "
					+ virtualizer.getRoundedStrength());

			virtulizer_image_seeek.setRotation((progress * 25) / 3.83f);

			virtulizer_image_seeek.invalidate();

			if (lastKnobProgress != progress) {
				vibrator.vibrate(12);
				Log.e("", "progress  " + progress);
			}
			lastKnobProgress = progress;

			break;
		}

	}

	/**
	 * When a knob is released, the user is reminded about headphones if none are wired in, and the
	 * knob image goes back to its normal background.
	 */
	@Override
	public void onStopTrackingTouch(CircularSeekBar seekBar) {

		// Only isWiredHeadsetOn is checked, so other kinds of headphones still get the toast.
		if (!audioManager.isWiredHeadsetOn()) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.heap_phones_toast),
					Toast.LENGTH_SHORT).show();
		}
		switch (seekBar.getId()) {
		case R.id.circularSeekBarBass:
			bass_image_seek.setBackgroundResource(R.drawable.knob);
			break;
		case R.id.circularSeekBarVirtualizer:
			virtulizer_image_seeek.setBackgroundResource(R.drawable.knob);

			break;
		}

	}

	/**
	 * Switches the touched knob to its pressed background; onStopTrackingTouch switches it back.
	 */
	@Override
	public void onStartTrackingTouch(CircularSeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.circularSeekBarBass:
			bass_image_seek.setBackgroundResource(R.drawable.knob_onclick);
			break;
		case R.id.circularSeekBarVirtualizer:
			virtulizer_image_seeek.setBackgroundResource(R.drawable.knob_onclick);

			break;
		}

	}

	// ================================================================================================
	// Anything below here is dedicated to the seek bars touched on stopped touching and progress changed !

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Turns a bar position back into a level by adding minEQLevel, the reverse of setBand.
		// Bars 1–5 map to bands 0–4. For example, progress 1800 with minEQLevel -1500 sets the
		// band to 300 mB.
		switch (seekBar.getId()) {
		case R.id.bar1:

			// A level goes out of the short range only if the bar range exceeds it. Device level
			// ranges are in the low thousands of millibels, so the sum fits.
			equalizer.setBandLevel((short) 0, (short) (minEQLevel + progress));

			Log.e("progress", progress + "");

			break;
		case R.id.bar2:
			equalizer.setBandLevel((short) 1, (short) (minEQLevel + progress));

			Log.e("progress", progress + "");

			break;
		case R.id.bar3:
			equalizer.setBandLevel((short) 2, (short) (minEQLevel + progress));

			Log.e("progress", progress + "");

			break;
		case R.id.bar4:
			equalizer.setBandLevel((short) 3, (short) (minEQLevel + progress));

			Log.e("progress", progress + "");

			break;
		case R.id.bar5:
			equalizer.setBandLevel((short) 4, (short) (minEQLevel + progress));

			Log.e("progress", progress + "");

			break;
		}

	}

	/**
	 * Before a slider moves, the equalizer is rebuilt if it lost control and all four effects are
	 * re-enabled. This happens only while the effects are switched on and onCreate has finished.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		Log.e("", "on seek touch down ");

		// A rebuilt equalizer starts without the levels the bars show. Only the bar being moved
		// then writes its band.
		if (on_off_boolean && isThreadRun) {
			
			if(!equalizer.hasControl()){
				prepareEqualizer();
			}

			equalizer.setEnabled(true);
			Log.e("", "on resume equalizer resets");
			bassBoost.setEnabled(true);
			virtualizer.setEnabled(true);
			pReverb.setEnabled(true);
			mediaPlayer.setAuxEffectSendLevel(1.0f);

		}
		switch (seekBar.getId()) {

		case R.id.bar1:
			bar1.setThumb(getResources().getDrawable(
					R.drawable.seekthumb_onclick));
			Log.e("", "seek bar 1 touch down");
			break;
		case R.id.bar2:
			bar2.setThumb(getResources().getDrawable(
					R.drawable.seekthumb_onclick));
			Log.e("", "seek bar 2 touch down");
			break;
		case R.id.bar3:
			bar3.setThumb(getResources().getDrawable(
					R.drawable.seekthumb_onclick));
			Log.e("", "seek bar 3 touch down");
			break;
		case R.id.bar4:
			bar4.setThumb(getResources().getDrawable(
					R.drawable.seekthumb_onclick));
			Log.e("", "seek bar 4 touch down");
			break;
		case R.id.bar5:
			bar5.setThumb(getResources().getDrawable(
					R.drawable.seekthumb_onclick));
			Log.e("", "seek bar 5 touch down");
			break;

		}
	}

	/**
	 * Restores the normal thumb of the released bar. The preset label then changes to the custom
	 * text, because a manual change leaves any preset.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		switch (seekBar.getId()) {

		case R.id.bar1:
			bar1.setThumb(getResources().getDrawable(R.drawable.seekthumb));
			Log.e("", "seek bar 1 touch up");
			break;
		case R.id.bar2:
			bar2.setThumb(getResources().getDrawable(R.drawable.seekthumb));
			Log.e("", "seek bar 2 touch up");
			break;
		case R.id.bar3:
			bar3.setThumb(getResources().getDrawable(R.drawable.seekthumb));
			Log.e("", "seek bar 3 touch up");
			break;
		case R.id.bar4:
			bar4.setThumb(getResources().getDrawable(R.drawable.seekthumb));
			Log.e("", "seek bar 4 touch up");
			break;
		case R.id.bar5:
			bar5.setThumb(getResources().getDrawable(R.drawable.seekthumb));
			Log.e("", "seek bar 5 touch up");
			break;

		}

		spinnerText.setText(getResources().getText(R.string.custom));
	}

	/**
	 * Runs on every return to the foreground. It re-enables the effects if they are on, restores
	 * the saved color, and attaches renderers only when isDisabled is false.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}

		RateApp.onStart(this);
		RateApp.showRateDialogIfNeeded(this, false);

		// The same check and re-enable as at a slider touch, so effects another app disabled or
		// took over are switched back on when this screen returns.
		if (on_off_boolean && isThreadRun) {
			if(!equalizer.hasControl()){
				prepareEqualizer();
			}

			equalizer.setEnabled(true);
			Log.e("", "on resume equalizer resets");
			bassBoost.setEnabled(true);
			virtualizer.setEnabled(true);
			pReverb.setEnabled(true);
			mediaPlayer.setAuxEffectSendLevel(1.0f);
		}

		// The saved color comes from the "color_2" key that onPause writes. Until it has been
		// written, the dark default is used.
		int default_color = Color.argb(240, 23, 20, 19);
		int color = pref.getInt("color_2", default_color);

		outsiderlayout.setBackgroundColor(color);
		cpv.setColor(color);

		if (!isDisabled) {
			attachVisulizer(true);

		}

	}

	/**
	 * Saves the picker color synchronously with commit and clears the renderers if any are
	 * attached. The effects themselves are left running.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("color_2", cpv.getColor());
		editor.commit(); // applythe edits !

		// Clearing the renderers here sets isDisabled, so while the activity is away from the
		// foreground only CheckBackGround can attach renderers again, when music is active.
		if (!isDisabled) {
			disPatchVisulizer();
		}
		Log.e("", "Disabling all effects");

	}


	/**
	 * Replaces the equalizer with a new enabled one on session 0. The new object starts from its
	 * own default band levels, not from the bars.
	 */
	private void prepareEqualizer() {
		if (equalizer != null) {
			releaseEqualizer();
		}

		equalizer = new Equalizer(0, 0);

		equalizer.setEnabled(true);
	}

	/**
	 * Releases the bass boost together with the shared reverb, then creates both again and
	 * attaches them to mediaPlayer. The new strength is 0 and both are enabled.
	 */
	private void prepareBass() {
		if (bassBoost != null) {
			releaseBass();
		}

		bassBoost = new BassBoost(0, 0);
		// The reverb is recreated here because releaseBass releases it along with the bass boost.
		pReverb = new PresetReverb(0, 0);
		mediaPlayer.attachAuxEffect(bassBoost.getId());
		mediaPlayer.attachAuxEffect(pReverb.getId());
		bassBoost.setStrength((short) (0));
		bassBoost.setEnabled(true);
		pReverb.setEnabled(true);
		mediaPlayer.setAuxEffectSendLevel(1.0f);

	}

	/**
	 * The virtualizer version of prepareBass: it rebuilds the virtualizer and the shared reverb,
	 * attaches both to mediaPlayer, and enables them with strength 0.
	 */
	private void prepareVirtulizer() {

		if (virtualizer != null) {
			releaseVirtulizer();
		}
		virtualizer = new Virtualizer(0, 0);
		pReverb = new PresetReverb(0, 0);
		mediaPlayer.attachAuxEffect(pReverb.getId());
		mediaPlayer.attachAuxEffect(virtualizer.getId());
		virtualizer.setStrength((short) (0));
		virtualizer.setEnabled(true);
		pReverb.setEnabled(true);
		mediaPlayer.setAuxEffectSendLevel(1.0f);

	}

	/**
	 * Listeners are cleared before release, so no callback reaches this activity from a released
	 * object. Setting the field to null lets the prepare methods know there is nothing left to
	 * release.
	 */
	private void releaseEqualizer() {
		if (equalizer != null) {
			equalizer.setControlStatusListener(null);
			equalizer.setEnableStatusListener(null);
			equalizer.setParameterListener((Equalizer.OnParameterChangeListener) null);
			equalizer.release();
			equalizer = null;
		}

	}

	/**
	 * The reverb is released only when a bass boost existed, because both are owned as a pair by
	 * prepareBass.
	 */
	private void releaseBass() {
		if (bassBoost != null) {
			bassBoost.release();
			bassBoost = null;
			if (pReverb != null) {
				pReverb.release();
				pReverb = null;
			}
		}
	}

	/**
	 * Like releaseBass, this also releases the shared reverb, so after either call the other
	 * effect's reverb is gone too until a prepare method builds a new one.
	 */
	private void releaseVirtulizer() {
		if (virtualizer != null) {
			virtualizer.release();
			virtualizer = null;
			if (pReverb != null) {
				pReverb.release();
				pReverb = null;
			}
		}
	}

	/**
	 * Back does not finish the activity. Moving the task to the back keeps the effects running,
	 * the same as the minimize button.
	 */
	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		moveTaskToBack(true);
	}

	/**
	 * Stops the polling thread, disables and releases the effects, then releases the visualizers
	 * and players through cleanUp.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();

		// Setting destroyed ends the CheckBackGround loop after its current sleep.
		destroyed = true;

		// release all the avaliable values for effects and methods

		bassBoost.setEnabled(false);
		virtualizer.setEnabled(false);
		equalizer.setEnabled(false);
		pReverb.setEnabled(false);
		audioManager.unloadSoundEffects();

		if (bassBoost != null) {
			bassBoost.release();
		}

		if (virtualizer != null) {
			virtualizer.release();
		}

		// The equalizer is static: the next onCreate uses it before setupEffects, so it stays.
		if (equalizer.getEnabled()) {
			equalizer.release();
		}

		if (pReverb != null) {
			pReverb.release();
		}
		// Runs after the effects are released. It releases the visualizer views before the players
		// they were linked to.
		cleanUp();

		finish();

		Log.e("", "on destroy");
	}

	/**
	 * Everything here depends only on mediaPlayer being non-null. The visualizer views and the
	 * other two players are assumed to exist, which holds once onCreate has run.
	 */
	private void cleanUp() {
		if (mediaPlayer != null) {

			visualizerView.release();

			visualizerViewBass.release();

			visualizerViewVisulizer.release();

			mPlayerBass.release();
			mPlayerVisulizer.release();
			mediaPlayer.release();
		}

	}

	/**
	 * Removes every renderer from the three visualizers and marks them detached. Each attach adds
	 * new renderers, so this is what stops them from piling up.
	 */
	private void disPatchVisulizer() {

		visualizerView.clearRenderers();
		visualizerViewBass.clearRenderers();
		visualizerViewVisulizer.clearRenderers();
		isDisabled = true;
	}

	/**
	 * Links the two circle visualizers to their idle players and the main visualizer to
	 * mediaPlayer. It must run after setupMediaPlayer, since all three players are dereferenced
	 * here.
	 */
	private void initilizeVisulizer() {

		mPlayerBass.reset();
		mPlayerVisulizer.reset();
		visualizerViewBass.link(mPlayerBass, 1);
		visualizerViewVisulizer.link(mPlayerVisulizer, 2);

		// Linking with 0 is tried first. If that throws, the link is retried with mediaPlayer's
		// own audio session id.
		try {
			visualizerView.link(mediaPlayer, 0);
		} catch (Exception e) {
			visualizerView.link(mediaPlayer, mediaPlayer.getAudioSessionId());
		}

	}

	/**
	 * The bar graph renderer is always added. The two circle renderers are added only when
	 * withCircles is true. Each call adds new renderers, so callers check isDisabled first.
	 */
	private void attachVisulizer(boolean withCircles) {
		visualizerView.setEnabled(true);
		addBarGraphRenderers();
		if (withCircles) {
			visualizerViewBass.setEnabled(true);
			visualizerViewVisulizer.setEnabled(true);
			addCircleRenderer();
		}
		isDisabled = false;

	}

	/**
	 * Polls the audio manager from its own thread and toggles the renderers through
	 * attachVisulizer and disPatchVisulizer. Those change views and the isDisabled flag from off
	 * the UI thread.
	 */
	class CheckBackGround extends Thread {

		@Override
		public void run() {
			// Attaches the visualizer renderers while music is playing and clears them otherwise
			super.run();
			Log.e("", "THREAD START");
			try {
				// The first check waits 500 ms after start. Later checks come every 2 seconds
				// until destroyed is set.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			while (!destroyed) {
				// Renderers are attached only in the detached state, so music that keeps playing
				// does not add more renderers on each poll.
				if (audioManager.isMusicActive() && isDisabled) {
					attachVisulizer(true);
					Log.e("", "INSIDE IF");
				}
				// This checks isDisabled again, so when music stops, the renderers attached in the
				// branch above are cleared on this same pass or a later one.
				if (!isDisabled && !audioManager.isMusicActive()) {
					disPatchVisulizer();
					Log.e("", "INSIDE ELSE");
				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	// Tree async
	class TreeAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on the UI thread when the task is executed in onCreate. It starts the zoom-out
		 * animation and records the layout size once the layout pass happens.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Log.e("1", width + " , " + height);

			outsiderlayout.startAnimation(zoomOutAnim);

			// The listener is never removed, so width and height follow every later layout pass,
			// including the one caused by the resize in onPostExecute.
			ViewTreeObserver obs = outsiderlayout.getViewTreeObserver();
			obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					width = outsiderlayout.getWidth();
					height = outsiderlayout.getHeight();

					Log.e("2", width + " , " + height);
				}
			});

		}

		/**
		 * Only waits 300 ms off the UI thread, giving the layout pass time to report a size before
		 * onPostExecute uses it.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Fades the layout in and shrinks it to 90% of the recorded size, for example 1000 × 1600
		 * becomes 900 × 1440. If no layout pass has happened yet, width and height are still 0.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Log.e("3", width + " , " + height);

			outsiderlayout.startAnimation(fadeInAnim);
			outsiderlayout.getLayoutParams().height = (int) (height * 0.9);
			outsiderlayout.getLayoutParams().width = (int) (width * 0.9);
			outsiderlayout.requestLayout();

			Log.e("4", width + " , " + height);

			// The preset list keeps its width but gets half the height, with a top margin of
			// height / 13. For a height of 1300 that is a 650 px list 100 px down.
			RelativeLayout.LayoutParams listSpinner = new RelativeLayout.LayoutParams(
					mySpinnerList.getLayoutParams().width, height / 2);
			listSpinner.setMargins(0, height / 13, 0, 0);
			mySpinnerList.setPadding(2, 2, 2, 2);
			mySpinnerList.setLayoutParams(listSpinner);
			mySpinnerList.requestLayout();

		}
	}

	/**
	 * Loads the next interstitial. It is called from onCreate and after each close, so the
	 * isLoaded checks before show usually find one ready.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

}
