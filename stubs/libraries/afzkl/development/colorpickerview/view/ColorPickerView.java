/*
 * Stand-in for the colour picker library's view: a saturation and value panel beside a hue strip.
 * A touch on either picks a colour from what is drawn there.
 */
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

	public interface OnColorChangedListener {

		void onColorChanged(int newColor);
	}

	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };
	private final Paint paint = new Paint();
	private final float[] hsv = new float[3];
	private OnColorChangedListener listener;
	private int color;

	/**
	 * The library's view also has constructors taking only a context, or a context, attributes and
	 * style; this stub has only this one.
	 */
	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * The library also has setColor(int, boolean) for telling the listener; here setting a colour
	 * never calls it.
	 */
	public void setColor(int color) {
		this.color = color;
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	public int getColor() {
		return color;
	}

	/** The hue strip takes the right fifth of the view; the panel the rest. */
	private float panelWidth() {
		return getWidth() * 0.8f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = panelWidth(), h = getHeight();
		paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE,
				Color.HSVToColor(new float[] { hsv[0], 1, 1 }), Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(new LinearGradient(0, 0, 0, h, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(w + getWidth() * 0.05f, 0, getWidth(), h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
		if (event.getX() > panelWidth()) {
			hsv[0] = y * 360 % 360;
		} else {
			hsv[1] = Math.max(0, Math.min(1, event.getX() / panelWidth()));
			hsv[2] = 1 - y;
		}
		color = Color.HSVToColor(Color.alpha(color), hsv);
		invalidate();
		if (listener != null) {
			listener.onColorChanged(color);
		}
		return true;
	}
}
