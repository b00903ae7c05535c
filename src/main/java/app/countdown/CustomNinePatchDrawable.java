package app.countdown;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * The nine-patch background of a widget theme, made by LeftDayWidgetDrawable.loadNinePatch.
 */
public class CustomNinePatchDrawable extends NinePatchDrawable {

	/** The widget drawable this background is drawn for. */
	public LeftDayWidgetDrawable owner;

	public CustomNinePatchDrawable(LeftDayWidgetDrawable owner, Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
		super(res, bitmap, chunk, padding, srcName);
		this.owner = owner;
	}
}
