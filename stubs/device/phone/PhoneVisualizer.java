/* Device stand-in: a phone's visualizer under Robolectric gives the capture sizes a phone gives. */
package phone;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		// Fixed here; devices report their own range.
		return new int[] { 128, 1024 };
	}
}
