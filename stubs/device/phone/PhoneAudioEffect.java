/*
 * Device stand-in: a phone's audio effects under Robolectric have control of their session,
 * unless a test takes it away with setControl(false).
 */
package phone;

import android.media.audiofx.AudioEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(AudioEffect.class)
public class PhoneAudioEffect extends ShadowAudioEffect {

	private static boolean control = true;

	public static void setControl(boolean hasControl) {
		control = hasControl;
	}

	@Implementation
	protected boolean native_hasControl() {
		// Follows setControl only; on a device, another app's effect can take control.
		return control;
	}

	@Resetter
	public static void reset() {
		control = true;
		ShadowAudioEffect.reset();
	}
}
