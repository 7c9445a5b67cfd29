/*
 * Device stand-in: a phone's equalizer under Robolectric. Five bands, levels -1500..1500 mB, each
 * level kept as set, and ten presets in the order of the app's list.
 */
package phone;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Equalizer.class)
public class PhoneEqualizer extends PhoneAudioEffect {

	static final String[] NAMES = { "Normal", "Classic", "Dance", "Flat", "Folk", "Heavy Metal",
			"Hip Hop", "Jazz", "Pop", "Rock" };
	static final short[][] PRESETS = {
			{ 300, 0, 0, 0, 300 },
			{ 500, 300, -200, 400, 400 },
			{ 600, 0, 200, 400, 100 },
			{ 0, 0, 0, 0, 0 },
			{ 300, 0, 0, 200, -100 },
			{ 400, 100, 900, 300, 0 },
			{ 500, 300, 0, 100, 300 },
			{ 400, 200, -200, 200, 500 },
			{ -100, 200, 500, 100, -200 },
			{ 500, 300, -100, 300, 500 } };
	private final short[] levels = new short[5];

	/** Answers the preset count and names that the Equalizer constructor asks for. */
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
		switch (key.getInt(0)) {
		case Equalizer.PARAM_GET_NUM_OF_PRESETS:
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) NAMES.length)));
		case Equalizer.PARAM_GET_PRESET_NAME:
			return Optional.of(ByteBuffer.wrap(NAMES[key.getInt(4)].getBytes()));
		}
		return Optional.empty();
	}

	@Implementation
	protected short getNumberOfBands() {
		// Always five bands here, where a device reports its own count.
		return (short) levels.length;
	}

	@Implementation
	protected short[] getBandLevelRange() {
		// A fixed range here; a real Equalizer reports the range of the device's effect engine.
		return new short[] { -1500, 1500 };
	}

	@Implementation
	protected void setBandLevel(short band, short level) {
		levels[band] = level;
	}

	@Implementation
	protected short getBandLevel(short band) {
		return levels[band];
	}

	@Implementation
	protected void usePreset(short preset) {
		System.arraycopy(PRESETS[preset], 0, levels, 0, levels.length);
	}
}
