/* Stand-in for the circular seek bar library's knob image: a plain view that shows its background. */
package com.devadvance.circularseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBarView extends View {

	public CircularSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
