/*
 * Counts app starts in a private preferences file and decides from that count and the first
 * start's time whether to show a rating dialog. onStart must run on every start, because
 * showRateDialogIfNeeded only reads what onStart wrote. The dialog's two buttons write back to the
 * same file. Rating sets a flag that silences the prompt for good. Rating later deletes the count
 * and time, so the wait starts over at the next onStart.
 */
package com.norsalix.equalizer.bassbooster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;

/**
 * Asks the user to rate the app once it has been started often enough over enough days. The
 * counts live in their own SharedPreferences.
 */
public class RateApp {

	static final int STARTS_UNTIL_PROMPT = 5;
	static final int DAYS_UNTIL_PROMPT = 3;
	private static final String PREFS = "rate_app";
	private static final String STARTS = "starts";
	private static final String FIRST_START = "first_start";
	private static final String RATED = "rated";

	/** Counts this start, and notes the time of the first start of the wait. */
	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A missing count reads as 0, so the first start stores 1.
		editor.putInt(STARTS, prefs.getInt(STARTS, 0) + 1);
		// The time is written only while absent, so later starts keep the first one until
		// rate-later removes it.
		if (!prefs.contains(FIRST_START)) {
			editor.putLong(FIRST_START, System.currentTimeMillis());
		}
		// commit writes synchronously, so a check made right after this call sees this start.
		editor.commit();
	}

	/**
	 * Shows the rate dialog when the user has not rated yet and the app has been started
	 * STARTS_UNTIL_PROMPT times over DAYS_UNTIL_PROMPT days. When force is true the counts are
	 * not asked: the dialog shows whenever the user has not rated yet.
	 */
	public static void showRateDialogIfNeeded(final Context context, boolean force) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// With no first start stored, the whole time since 0 counts as waited, so only the start
		// count can hold the prompt back.
		long waited = System.currentTimeMillis() - prefs.getLong(FIRST_START, 0);
		// Example: five starts with the first one 72 hours ago is due; four starts, or five within
		// 71 hours, is not.
		boolean due = prefs.getInt(STARTS, 0) >= STARTS_UNTIL_PROMPT
				&& waited >= DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS;
		// The rated flag wins even over force.
		if (prefs.getBoolean(RATED, false) || !(due || force)) {
			return;
		}
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.findViewById(R.id.rateNowButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(RATED, true).commit();
				dialog.dismiss();
				// The flag is saved before the store page opens, so it holds even if the app is
				// stopped there.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://play.google.com/store/apps/details?id=com.norsalix.equalizer.bassbooster")));
			}
		});
		dialog.findViewById(R.id.rateLaterButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing both keys restarts the wait: the next onStart counts 1 and stores a new
				// first start time.
				prefs.edit().remove(STARTS).remove(FIRST_START).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
