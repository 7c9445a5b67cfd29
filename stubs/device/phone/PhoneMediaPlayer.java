/*
 * Device stand-in: a phone's media player under Robolectric plays android.resource://PACKAGE/ID
 * when PACKAGE is the app's own and ID one of its raw resources, and fails with an IOException
 * otherwise.
 */
package phone;

import java.io.IOException;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void setDataSource(Context context, Uri uri) throws IOException {
		// Only the app's own raw resources play; the real player also takes file, content and
		// network URIs.
		if (!"android.resource".equals(uri.getScheme())
				|| !context.getPackageName().equals(uri.getAuthority())
				|| !isRaw(context.getResources(), uri.getLastPathSegment())) {
			throw new IOException("setDataSource failed: " + uri);
		}
		addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(500, 0));
		super.setDataSource(context, uri);
	}

	private static boolean isRaw(Resources resources, String id) {
		try {
			return "raw".equals(resources.getResourceTypeName(Integer.parseInt(id)));
		} catch (RuntimeException e) {
			return false;
		}
	}
}
