/*
 * Draws a countdown widget for a target date: a themed background, a header label with the day
 * count below it and, for the wide style 21, the formatted date and optional user text in a
 * right-hand column. The constructor or refresh computes every string from the date through
 * TextHelper and updateText, and loads the theme map attrs either from a ThemeRepository preset
 * list or from ThemeRepository.findTheme with per-widget SharedPreferences overrides. renderBitmap
 * returns a new ARGB_8888 bitmap of the bounds size, and draw paints the same layout onto a
 * supplied canvas. Both read only these fields and share one Paint, resetting it between steps so
 * that colors, filters and shaders do not leak from one shape into the next. When the theme alpha
 * is below 255, the whole picture goes into an offscreen layer that is blended in once at that
 * alpha.
 */
package app.countdown;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.util.TypedValue;

import prefs.PrefKeys;
import util.TextHelper;

import java.util.HashMap;

/**
 * Drawable: Отрисовка фона и текста для виджета с указанием того, сколько осталось до нужной даты.
 */
public class LeftDayWidgetDrawable extends Drawable {

	/**
	 * Shared by every drawing step in this class; drawing code calls resetPaint before configuring
	 * it, so no setting survives from one shape to the next.
	 */
	public Paint paint = new Paint();
	/**
	 * Source of resources, display metrics, the package name and SharedPreferences.
	 */
	public Context context;
	/** размеры фона в пиксилях */
	public int width, height;
	/**
	 * text is the padded or date-derived message, trimmedText is the header label, dayPart is
	 * drawn under the header, and primaryText and secondaryText are the two date lines of the wide
	 * layout.
	 */
	public String text, primaryText, secondaryText, dayPart, defaultText, trimmedText;
	/**
	 * Theme values read by name: alpha, wdstyle, topcolor, basecolor, textcolor, desctextcolor,
	 * raznostdat, background11 and background21; a missing key used by a branch causes an
	 * exception there.
	 */
	public HashMap<String, String> attrs;
	/**
	 * Layer opacity from 0 to 255, parsed as hex from the theme; 255 disables the offscreen layer.
	 */
	public int alpha;

	// делитель высоты для верхнего декоративного раздела
	public static int headerDivisor = 3;

	/**
	 * Конструктор Drawable для виджета.
	 * 
	 * @param context
	 *            контекст
	 * @param width
	 *            ширина фона в пикселях
	 * @param height
	 *            высота фона в пикселях
	 * @param date
	 *            дата (для отображения в центральной части виджета)
	 * @param text
	 *            текст (для отображения примерно по центру). Если "", то используется текст, сформированный по дате
	 * @param index
	 *            номер темы
	 * @param folding
	 *            тип виджета
	 * @param presets
	 *            темы, заданные сразу. Если null, то темы инициализируются через свойства виджета
	 * @param widgetId
	 *            идентификатор виджета; если задан, настройки темы читаются из SharedPreferences
	 */
	public LeftDayWidgetDrawable(Context context, int width, int height, long date, String text, int index, int folding, ThemeRepository presets, int widgetId) {
		super();
		this.context = context;
		paint.setAntiAlias(true);
		this.text = text;
		style = folding;

		// width, height
		if (width == 0 && height == 0) {
			// When the caller passes 0 by 0, the size comes from the style: 21 is 140dp wide by
			// 70dp high, 22 is 70 wide by 140 high, and every other value is 70 by 70; at density
			// 2.0, 140dp becomes 280px.
			int wdHeihgtDp, wdWidthDp;
			switch (style) {
			case 21:
				wdHeihgtDp = 70;
				wdWidthDp = 140;
				break;
			case 11:
				wdHeihgtDp = 70;
				wdWidthDp = 70;
				break;
			case 22:
				wdHeihgtDp = 140;
				wdWidthDp = 70;
				break;
			case 12:
				wdHeihgtDp = 70;
				wdWidthDp = 70;
				break;
			default:
				wdHeihgtDp = 70;
				wdWidthDp = 70;
				break;
			}
			Resources r = this.context.getResources();
			this.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wdWidthDp, r.getDisplayMetrics());
			this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wdHeihgtDp, r.getDisplayMetrics());
			// The bounds must match width and height because renderBitmap sizes its result from
			// getBounds.
			setBounds(0, 0, this.width, this.height);
		} else {
			this.width = width;
			this.height = height;
			setBounds(0, 0, width, height);
		}

		// dates
		primaryText = TextHelper.formatDate(date, this.context);
		secondaryText = TextHelper.formatDateShort(date);
		// Element 0 becomes dayPart, drawn under the header by drawLabels; element 1 is the date
		// text used when the user text is empty.
		String[] tmpStrings = TextHelper.getDateTexts(date, 0, context);
		dayPart = tmpStrings[0];
		defaultText = tmpStrings[1];
		// style is already set, and updateText depends on it; empty user text becomes the date
		// text, text under 4 characters gets two spaces on each side ("Hi" becomes "  Hi  "), and
		// text under 6 characters gets one space on each side.
		updateText(text, defaultText);

		if (presets == null) {
			attrs = ThemeRepository.findTheme(context, index, folding);
			// Only with a real widget id are the theme values overridden: each key already in the
			// theme is looked up under PrefKeys.key(key, widgetId), with the theme value as the
			// fallback, so the preferences can change values but never add keys.
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				SharedPreferences prefs = this.context.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);
				for (String key : attrs.keySet()) {
					String val = prefs.getString(PrefKeys.key(key, widgetId), attrs.get(key));
					attrs.put(key, val);
				}
			}
		}
		// используем предустановленные темы
		else {
			// Preset mode: attrs becomes the map stored at this index, and refresh later looks
			// themes up in the same list.
			this.presets = presets;
			attrs = this.presets.themes.get(index);
		}

		// Hex parse, so "B3" gives 179 and "FF" gives 255; a missing or non-hex value throws
		// NumberFormatException.
		alpha = Integer.parseInt(attrs.get("alpha"), 16);
	}

	/**
	 * Non-null only when the constructor received a preset list; refresh uses it to choose where
	 * the next theme comes from.
	 */
	public ThemeRepository presets;

	public void refresh(long date, String text, int index) {
		// Recomputes all texts and the theme for a new date, text and theme index while keeping
		// size and style; without presets, the theme comes from findTheme alone, and the
		// SharedPreferences overrides applied in the constructor are not read again.
		this.text = text;
		primaryText = TextHelper.formatDate(date, this.context);
		secondaryText = TextHelper.formatDateShort(date);
		String[] tmpStrings = TextHelper.getDateTexts(date, 0, context);
		dayPart = tmpStrings[0];
		defaultText = tmpStrings[1];
		updateText(text, defaultText);
		HashMap<String, String> newAttrs;
		if (presets != null) {
			newAttrs = presets.themes.get(index);
		} else {
			if (attrs != null)
				attrs.clear();
			newAttrs = ThemeRepository.findTheme(context, index, this.style);
		}
		attrs = newAttrs;
		alpha = Integer.parseInt(attrs.get("alpha"), 16);
	}

	/**
	 * Widget layout code: 21 is the wide layout with a date column, 0 and 22 use the full-area
	 * layout, and 0 alone trims long header text.
	 */
	public int style;

	/**
	 * Builds a new bitmap holding the widget picture; the drawing steps are the same as in draw,
	 * so a layout change made here must be repeated there to keep both outputs identical.
	 */
	public Bitmap renderBitmap() {
		Bitmap bitmap;
		Canvas canvas;
		Canvas tmpCanvas = null;
		Bitmap tmpBitmap = null;
		Rect bounds = getBounds();

		// Sized by the bounds that the constructor set to 0, 0, width, height.
		Bitmap result = Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(result);

		// где рисовать: в основном холсте или во временном слое для прозрачности
		canvas = resultCanvas;

		int tmpWidth = width, tmpHeight = height;

			String pic = attrs.get("wdstyle");

			// A translucent theme draws into a separate full-size layer first, so overlapping
			// shapes fade as one image instead of each showing the others through it.
			if (alpha < 255) {
				tmpBitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
				tmpCanvas = new Canvas(tmpBitmap);
				canvas = tmpCanvas;
			}
			// From here on, canvas and tmpCanvas name the same target, either the layer or the
			// result.
			tmpCanvas = canvas;

			// надстройка для виджетов с расширением
			// ////////////////////////////////////////////////////////////////////////////////////////////////////
			if (style == 21) {

				// Theme style "1" builds the wide widget from tiles and shapes; every other
				// wdstyle uses a prepared background image.
				if (pic.equals("1")) {
					int descTextColor = Color.parseColor(attrs.get("desctextcolor"));

					resetPaint();
					int padding = getSpacing();

					// РИСОВАНИЕ НИЖНЕЙ ЧАСТИ
					int tmpPadding = getSpacing();
					Resources res = context.getResources();
					int img = backgroundResId();
					Bitmap tmpBmp = BitmapFactory.decodeResource(res, img);
					// вплотную к тени
					int tmp3 = width - tmpPadding;
					int tmp4 = height - tmpPadding;
					bitmap = Bitmap.createBitmap(tmp3, tmp4, Bitmap.Config.ARGB_8888);
					Canvas bitmapCanvas = new Canvas(bitmap);

					int bmpWidth = tmpBmp.getWidth();
					int bmpHeight = tmpBmp.getHeight();
					// замощение всей поверхности подставки
					for (int bx = 0; bx <= (width / bmpWidth); bx++) {
						for (int by = 0; by <= (height / bmpHeight); by++) {
							bitmapCanvas.drawBitmap(tmpBmp, bx * bmpWidth, by * bmpHeight, paint);
						}
					}

					// ТЕНЬ
					paint.setColor(Color.GRAY);
					// The gray multiply darkens the copies; offsets run from tmpPadding down to 1,
					// building a shadow band tmpPadding pixels wide on the right and bottom.
					paint.setColorFilter(new LightingColorFilter(Color.GRAY, 1));
					for (int x = 0; x < tmpPadding; x++) {
						canvas.drawBitmap(bitmap, tmpPadding - x, tmpPadding - x, paint);
					}

					// ОСНОВА
					resetPaint();
					// The undarkened base goes on top of the shadow stack at the origin, so only
					// the offset edges stay gray.
					canvas.drawBitmap(bitmap, 0, 0, paint);

					// ОПИСАНИЕ СООБЩЕНИЯ
					int textWidth = width - 2 * padding - (height - padding * 1);
					int tmpPadding2 = height - padding * 1;

					resetPaint();
					paint.setColor(descTextColor);
					paint.setAntiAlias(true);
					paint.setColorFilter(new LightingColorFilter(descTextColor, 1));

					paint.setTypeface(Typeface.SERIF);
					paint.setTextSize(TextHelper.fitTextSize(primaryText, width - tmpPadding2 - padding));

					// Primary text
					Rect textBounds = new Rect();
					paint.getTextBounds(primaryText, 0, primaryText.length(), textBounds);
					int offsetY = padding * 2 + 0 + textBounds.height();
					// Centers the line inside the column, offset by its left edge.
					int x = tmpPadding2 + (int) ((textWidth - paint.measureText(primaryText)) / 2f);
					canvas.drawText(primaryText, x, offsetY, paint);

					// Secondary text
					float textSize = TextHelper.fitTextSize(secondaryText, width - tmpPadding2 - padding);
					// The secondary date uses the smaller of the size fitted to its own text and
					// the size fitted to ten '#' characters in the same width.
					float textSize2 = TextHelper.fitTextSize("##########", width - tmpPadding2 - padding);
					paint.setTextSize(Math.min(textSize, textSize2));
					textBounds = new Rect();
					paint.getTextBounds(secondaryText, 0, secondaryText.length(), textBounds);
					offsetY = offsetY + textBounds.height();
					x = tmpPadding2 + (int) ((textWidth - paint.measureText(secondaryText)) / 2f);
					canvas.drawText(secondaryText, x, offsetY, paint);

					// Quotes
					if (text != defaultText) {
						String[] textlist = TextHelper.splitLines(text, 12, 3);
						// Space left between the date lines and the bottom margin; each line gets
						// an equal share of it when its font size is fitted.
						int quoteBoxHeight = (int) (height - 2.1 * padding - offsetY);
						textSize = TextHelper.fitTextSizeToBox(TextHelper.longestLine(textlist), width - tmpPadding2 - padding, quoteBoxHeight / textlist.length);
						paint.setTextSize(textSize);
						Rect textBounds1 = new Rect();
						paint.getTextBounds(text, 0, text.length(), textBounds1);
						float wordsDistance = 1f;
						if (textlist.length > 1) {
							// Spreads lines to fill the box but never packs them tighter than
							// their own height: 3 lines of height 20 in a 90px box give a factor
							// of 1.5, so the lines are 30px apart.
							wordsDistance = (float) quoteBoxHeight / (textBounds1.height() * textlist.length);
							wordsDistance = Math.max(wordsDistance, 1f);
						}
						for (int i = 0; i < textlist.length; i++) {
							String str = textlist[i];
							x = tmpPadding2 + (int) ((textWidth - paint.measureText(textlist[i])) / 2f);
							// канва, x, y, paint
							int y = height - padding * 2;
							// Lines are placed bottom-up: the last baseline sits at height -
							// 2*padding, and each earlier line is raised by its distance from the
							// end times the spaced line height.
							y -= (int) ((textlist.length - 1 - i) * textBounds1.height() * wordsDistance);
							canvas.drawText(str, x, y, paint);
						}
					}

					// ВЕРХ
					if (Color.alpha(Color.parseColor(attrs.get("topcolor"))) == 0) {
						int squareSide = height - 3 * padding;
						drawLabels(canvas, squareSide, squareSide, padding);
					} else {
						// ВЕРХНЯЯ ЧАСТЬ, ОПИСАНИЕ В ВИДЖЕТЕ
						int squareSide = height - padding * 3;

						resetPaint();

						int ColorTopBorderName = Color.parseColor(attrs.get("topcolor"));
						int ColorFilName = Color.parseColor(attrs.get("basecolor"));
						int textColor = Color.parseColor(attrs.get("textcolor"));
						int raznostdat = Color.parseColor(attrs.get("raznostdat"));
						// Half-brightness version of the top color for the header gradient;
						// scaleColor returns an opaque color.
						int lightColor = scaleColor(ColorTopBorderName, 0.5f);

						// основа
						Bitmap bitmp;
						Canvas squareCanvas;
						bitmp = Bitmap.createBitmap(squareSide, squareSide, Bitmap.Config.ARGB_8888);

						squareCanvas = new Canvas(bitmp);
						RectF rect1 = new RectF(0, 0, squareSide, squareSide);

						paint.setARGB(0, 0, 0, 0);
						squareCanvas.drawRect(rect1, paint);
						paint.setAntiAlias(true);

						paint.setColor(ColorFilName);

						// The card body starts 10px down, below the header's rounded top, and ends
						// 5px above the bottom.
						RectF rect3 = new RectF(2, 2 + 8, squareSide - 2, squareSide - 2 - 3);
						squareCanvas.drawRoundRect(rect3, 5, 5, paint);

						// ВЕРХНЕЕ ТЕМНОЕ ПОЛЕ С ТЕНЬЮ
						int nn = squareSide / headerDivisor;

						RectF rect2 = new RectF(2, 2, squareSide - 2, nn);
						// The square rectangle over the lower part of the header covers its bottom
						// rounded corners, so only the top corners stay round.
						RectF rect22 = new RectF(2, 2 + 10, squareSide - 2, nn);

						// The gradient is centered on the header with a radius of twice its
						// half-width, fading from the top color toward the darker variant.
						RadialGradient radialGradientNew = new RadialGradient(rect2.centerX(), rect2.centerY(), (rect2.centerX() * 2), ColorTopBorderName, lightColor,
								Shader.TileMode.CLAMP);

						resetPaint();

						paint.setAntiAlias(true);
						paint.setDither(true);

						paint.setShader(radialGradientNew);

						squareCanvas.drawRoundRect(rect2, 10, 10, paint);
						squareCanvas.drawRect(rect22, paint);

						int zz = squareSide / 3;
						// The inset is a tenth of a third of the side, with the 3 fixed whatever
						// headerDivisor is: a side of 110 gives 3, so the solid inner header runs
						// from 5 to 105 - 3 and leaves a 3px gradient frame.
						int dd = (zz) / 10;
						int gradHeight = squareSide / headerDivisor;
						RectF rect5 = new RectF(2 + dd, 2 + dd, squareSide - 2 - dd, (gradHeight - dd));

						RectF rect6 = new RectF(2 + dd, 2 + dd + 10, squareSide - 2 - dd, (gradHeight - dd));

						resetPaint();

						paint.setAntiAlias(true);
						paint.setColor(ColorTopBorderName);

						squareCanvas.drawRoundRect(rect5, 10, 10, paint);
						squareCanvas.drawRect(rect6, paint);

						resetPaint();

						// ТЕНЬ
						paint.setColor(0xFF666666);
						paint.setColorFilter(new LightingColorFilter(0xFF666666, 1));

						paint.setAntiAlias(true);
						// Five darkened copies at offsets 0 to 4, then the card at offset 0 over
						// them, leave a 4px shadow to the lower right.
						for (int shift = 0; shift < 5; shift++) {
							tmpCanvas.drawBitmap(bitmp, padding + shift, padding + shift, paint);
						}

						resetPaint();
						paint.setAntiAlias(true);
						tmpCanvas.drawBitmap(bitmp, padding, padding, paint);

						drawLabels(tmpCanvas, squareSide, squareSide, padding);
						// The card bitmap is only needed until it has been drawn onto the target.
						bitmp.recycle();
					}

				} else {
					resetPaint();
					int padding = getSpacing();
					int textColor = Color.parseColor(attrs.get("textcolor"));

					Bitmap bitmp;
					// Style "3" stretches a plain image to the widget size; any other value treats
					// the resource as a nine-patch.
					if (pic.equals("3"))
						bitmp = loadScaledBitmap(backgroundResId());
					else
						bitmp = loadNinePatch(backgroundResId());
					canvas.drawBitmap(bitmp, 0, 0, paint);

					int squareSide = height - padding * 3;
					// The labels go in the same left square as in the card layout, offset by the
					// padding.
					drawLabels(canvas, squareSide, squareSide, padding);

					// ОПИСАНИЕ СООБЩЕНИЯ
					int tmpPadding2 = height - padding * 1;
					int textWidth = width - 2 * padding - tmpPadding2;

					resetPaint();
					paint.setColor(textColor);
					paint.setAntiAlias(true);
					paint.setColorFilter(new LightingColorFilter(textColor, 1));
					paint.setTypeface(Typeface.SERIF);
					paint.setTextSize(TextHelper.fitTextSize(primaryText, width - tmpPadding2 - padding));

					// Primary text
					Rect textBounds = new Rect();
					paint.getTextBounds(primaryText, 0, primaryText.length(), textBounds);
					int x = tmpPadding2 + (int) ((textWidth - paint.measureText(primaryText)) / 2f);
					// The primary baseline sits at 1.5 padding plus the text height, while offsetY
					// for the next line counts from 2 padding, half a padding lower.
					canvas.drawText(primaryText, x, (int) (1.5 * padding + textBounds.height()), paint);
					int offsetY = padding * 2 + textBounds.height();

					// Secondary text
					float textSize = TextHelper.fitTextSize(secondaryText, width - tmpPadding2 - padding);
					float textSize2 = TextHelper.fitTextSize("##########", width - tmpPadding2 - padding);
					paint.setTextSize(Math.min(textSize, textSize2));
					textBounds = new Rect();
					paint.getTextBounds(secondaryText, 0, secondaryText.length(), textBounds);
					offsetY = offsetY + textBounds.height();
					x = tmpPadding2 + (int) ((textWidth - paint.measureText(secondaryText)) / 2f);
					canvas.drawText(secondaryText, x, offsetY, paint);

					// Quotes
					if (text != defaultText) {
						String[] textlist = TextHelper.splitLines(text, 12, 3);
						int quoteBoxHeight = (int) (height - 2.1 * padding - offsetY);
						textSize = TextHelper.fitTextSizeToBox(TextHelper.longestLine(textlist), width - tmpPadding2 - padding, quoteBoxHeight / textlist.length);
						paint.setTextSize(textSize);
						Rect textBounds1 = new Rect();
						paint.getTextBounds(text, 0, text.length(), textBounds1);
						float wordsDistance = 1f;
						if (textlist.length > 1) {
							wordsDistance = (float) quoteBoxHeight / (textBounds1.height() * textlist.length);
							wordsDistance = Math.max(wordsDistance, 1f);
						}
						for (int i = 0; i < textlist.length; i++) {
							String str = textlist[i];
							x = tmpPadding2 + (int) ((textWidth - paint.measureText(textlist[i])) / 2f);
							// канва, x, y, paint
							int y = height - padding * 2;
							y -= (int) ((textlist.length - 1 - i) * textBounds1.height() * wordsDistance);
							canvas.drawText(str, x, y, paint);
						}
					}
				}
			}
			// обычный виджет
			// ////////////////////////////////////////////////////////////////////////////////////////////////////
			else if (style == 0 || style == 22) {
				if (pic.equals("1")) {
					resetPaint();

					int cr = (Color.parseColor(attrs.get("topcolor")));
					// Subtracting the alpha byte removes it from an opaque color: #FF336699
					// becomes 0x00336699, and adding 0xFF000000 back restores it.
					int cr1 = (Color.parseColor(attrs.get("basecolor")) - 0xFF000000);

					int lightColor = scaleColor(cr, 0.5f);
					// At scale 0.01 the base becomes almost black: 0x33, 0x66 and 0x99 give 0, 1
					// and 1.
					int lightColor1 = scaleColor(cr1, 0.01f);

					paint.setColor(lightColor1);
					RectF rect1 = new RectF(2, 2 + 8, width - 2, height);
					// Radial fill from the base color to near black, with a radius three times the
					// body's half-width, used as the outer layer of the body.
					RadialGradient radialGradientNew = new RadialGradient(rect1.centerX(), rect1.centerY(), (rect1.centerX() * 3), cr1 + 0xFF000000, lightColor1,
							Shader.TileMode.CLAMP);
					paint.setDither(true);
					paint.setShader(radialGradientNew);
					tmpCanvas.drawRoundRect(rect1, 5, 5, paint);

					// The solid body stops 5px above the bottom, leaving a strip of the gradient
					// visible below it.
					RectF rect3 = new RectF(2, 2 + 8, width - 2, height - 5);

					resetPaint();

					paint.setAntiAlias(true);
					paint.setColor(cr1 + 0xFF000000);
					tmpCanvas.drawRoundRect(rect3, 5, 5, paint);

					int nn = height / headerDivisor;
					RectF rect2 = new RectF(2, 2, width - 2, nn);
					RectF rect22 = new RectF(2, 2 + 10, width - 2, nn);
					RadialGradient radialGradientNew1 = new RadialGradient(rect2.centerX(), rect2.centerY(), (rect2.centerX() * 2), cr, lightColor, Shader.TileMode.CLAMP);

					paint.setDither(true);
					paint.setShader(radialGradientNew1);
					tmpCanvas.drawRoundRect(rect2, 10, 10, paint);
					tmpCanvas.drawRect(rect22, paint);

					// Same inset rule as the card: a height of 140 gives 46 / 10 = 4 pixels.
					int zz = (height) / 3;
					int dd = zz / 10;

					int gradHeight = height / headerDivisor;

					RectF rect5 = new RectF(2 + dd, 2 + dd, width - 2 - dd, (gradHeight - dd));
					RectF rect6 = new RectF(2 + dd, 2 + dd + 10, width - 2 - dd, (gradHeight - dd));

					resetPaint();

					paint.setAntiAlias(true);
					paint.setColor(cr);
					tmpCanvas.drawRoundRect(rect5, 10, 10, paint);
					tmpCanvas.drawRect(rect6, paint);

					// всё остальное
					drawLabels(tmpCanvas, width, height, 0);

				} else {
					resetPaint();

					Bitmap bitmp;
					if (pic.equals("3"))
						bitmp = loadScaledBitmap(backgroundResId());
					else
						bitmp = loadNinePatch(backgroundResId());
					tmpCanvas.drawBitmap(bitmp, 0, 0, paint);

					drawLabels(tmpCanvas, width, height, 0);
				}
			}

			// всё остальное
			// ////////////////////////////////////////////////////////////////////////////////////////////////////

			if (alpha < 255) {
				// Blends the finished layer into the result in one pass at the theme alpha, then
				// frees the layer.
				resetPaint();
				paint.setAlpha(alpha);
				resultCanvas.drawBitmap(tmpBitmap, 0, 0, paint);
				tmpBitmap.recycle();

				// Puts the paint back to fully opaque after the blend.
				paint.setAlpha(255);
				Log.d("MyLogs", "draw tempCanvas");
			}
			// The caller owns the returned bitmap.
			return result;
	}

	/**
	 * Paints onto the given canvas with the same steps as renderBitmap; when alpha is below 255, a
	 * layer of width by height is drawn and then blended onto that canvas at the end.
	 */
	@Override
	public void draw(Canvas canvas) {

		Bitmap bitmap;
		Canvas tmpCanvas = null;
		Bitmap tmpBitmap = null;

		Canvas resultCanvas = canvas;

		// где рисовать: в основном холсте или во временном слое для прозрачности
		canvas = resultCanvas;

		int tmpWidth = width, tmpHeight = height;

			String pic = attrs.get("wdstyle");

			if (alpha < 255) {
				tmpBitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
				tmpCanvas = new Canvas(tmpBitmap);
				canvas = tmpCanvas;
			}
			tmpCanvas = canvas;

			// надстройка для виджетов с расширением
			// ////////////////////////////////////////////////////////////////////////////////////////////////////
			if (style == 21) {

				if (pic.equals("1")) {
					int descTextColor = Color.parseColor(attrs.get("desctextcolor"));

					resetPaint();
					int padding = getSpacing();

					// РИСОВАНИЕ НИЖНЕЙ ЧАСТИ
					int tmpPadding = getSpacing();
					Resources res = context.getResources();
					int img = backgroundResId();
					// From here the steps match renderBitmap's style 21 path; the comments there
					// apply.
					Bitmap tmpBmp = BitmapFactory.decodeResource(res, img);
					// вплотную к тени
					int tmp3 = width - tmpPadding;
					int tmp4 = height - tmpPadding;
					bitmap = Bitmap.createBitmap(tmp3, tmp4, Bitmap.Config.ARGB_8888);
					Canvas bitmapCanvas = new Canvas(bitmap);

					int bmpWidth = tmpBmp.getWidth();
					int bmpHeight = tmpBmp.getHeight();
					// замощение всей поверхности подставки
					for (int bx = 0; bx <= (width / bmpWidth); bx++) {
						for (int by = 0; by <= (height / bmpHeight); by++) {
							bitmapCanvas.drawBitmap(tmpBmp, bx * bmpWidth, by * bmpHeight, paint);
						}
					}

					// ТЕНЬ
					paint.setColor(Color.GRAY);
					paint.setColorFilter(new LightingColorFilter(Color.GRAY, 1));
					for (int x = 0; x < tmpPadding; x++) {
						canvas.drawBitmap(bitmap, tmpPadding - x, tmpPadding - x, paint);
					}

					// ОСНОВА
					resetPaint();
					canvas.drawBitmap(bitmap, 0, 0, paint);

					// ОПИСАНИЕ СООБЩЕНИЯ
					int textWidth = width - 2 * padding - (height - padding * 1);
					int tmpPadding2 = height - padding * 1;

					resetPaint();
					paint.setColor(descTextColor);
					paint.setAntiAlias(true);
					paint.setColorFilter(new LightingColorFilter(descTextColor, 1));

					paint.setTypeface(Typeface.SERIF);
					paint.setTextSize(TextHelper.fitTextSize(primaryText, width - tmpPadding2 - padding));

					// Primary text
					Rect textBounds = new Rect();
					paint.getTextBounds(primaryText, 0, primaryText.length(), textBounds);
					int offsetY = padding * 2 + 0 + textBounds.height();
					int x = tmpPadding2 + (int) ((textWidth - paint.measureText(primaryText)) / 2f);
					canvas.drawText(primaryText, x, offsetY, paint);

					// Secondary text
					float textSize = TextHelper.fitTextSize(secondaryText, width - tmpPadding2 - padding);
					float textSize2 = TextHelper.fitTextSize("##########", width - tmpPadding2 - padding);
					paint.setTextSize(Math.min(textSize, textSize2));
					textBounds = new Rect();
					paint.getTextBounds(secondaryText, 0, secondaryText.length(), textBounds);
					offsetY = offsetY + textBounds.height();
					x = tmpPadding2 + (int) ((textWidth - paint.measureText(secondaryText)) / 2f);
					canvas.drawText(secondaryText, x, offsetY, paint);

					// Quotes
					if (text != defaultText) {
						String[] textlist = TextHelper.splitLines(text, 12, 3);
						int quoteBoxHeight = (int) (height - 2.1 * padding - offsetY);
						textSize = TextHelper.fitTextSizeToBox(TextHelper.longestLine(textlist), width - tmpPadding2 - padding, quoteBoxHeight / textlist.length);
						paint.setTextSize(textSize);
						Rect textBounds1 = new Rect();
						paint.getTextBounds(text, 0, text.length(), textBounds1);
						float wordsDistance = 1f;
						if (textlist.length > 1) {
							wordsDistance = (float) quoteBoxHeight / (textBounds1.height() * textlist.length);
							wordsDistance = Math.max(wordsDistance, 1f);
						}
						for (int i = 0; i < textlist.length; i++) {
							String str = textlist[i];
							x = tmpPadding2 + (int) ((textWidth - paint.measureText(textlist[i])) / 2f);
							// канва, x, y, paint
							int y = height - padding * 2;
							y -= (int) ((textlist.length - 1 - i) * textBounds1.height() * wordsDistance);
							canvas.drawText(str, x, y, paint);
						}
					}

					// ВЕРХ
					if (Color.alpha(Color.parseColor(attrs.get("topcolor"))) == 0) {
						int squareSide = height - 3 * padding;
						drawLabels(canvas, squareSide, squareSide, padding);
					} else {
						// ВЕРХНЯЯ ЧАСТЬ, ОПИСАНИЕ В ВИДЖЕТЕ
						int squareSide = height - padding * 3;

						resetPaint();

						int ColorTopBorderName = Color.parseColor(attrs.get("topcolor"));
						int ColorFilName = Color.parseColor(attrs.get("basecolor"));
						int textColor = Color.parseColor(attrs.get("textcolor"));
						int raznostdat = Color.parseColor(attrs.get("raznostdat"));
						int lightColor = scaleColor(ColorTopBorderName, 0.5f);

						// основа
						Bitmap bitmp;
						Canvas squareCanvas;
						bitmp = Bitmap.createBitmap(squareSide, squareSide, Bitmap.Config.ARGB_8888);

						squareCanvas = new Canvas(bitmp);
						RectF rect1 = new RectF(0, 0, squareSide, squareSide);

						paint.setARGB(0, 0, 0, 0);
						squareCanvas.drawRect(rect1, paint);
						paint.setAntiAlias(true);

						paint.setColor(ColorFilName);

						RectF rect3 = new RectF(2, 2 + 8, squareSide - 2, squareSide - 2 - 3);
						squareCanvas.drawRoundRect(rect3, 5, 5, paint);

						// ВЕРХНЕЕ ТЕМНОЕ ПОЛЕ С ТЕНЬЮ
						int nn = squareSide / headerDivisor;

						RectF rect2 = new RectF(2, 2, squareSide - 2, nn);
						RectF rect22 = new RectF(2, 2 + 10, squareSide - 2, nn);

						RadialGradient radialGradientNew = new RadialGradient(rect2.centerX(), rect2.centerY(), (rect2.centerX() * 2), ColorTopBorderName, lightColor,
								Shader.TileMode.CLAMP);

						resetPaint();

						paint.setAntiAlias(true);
						paint.setDither(true);

						paint.setShader(radialGradientNew);

						squareCanvas.drawRoundRect(rect2, 10, 10, paint);
						squareCanvas.drawRect(rect22, paint);

						int zz = squareSide / 3;
						int dd = (zz) / 10;
						int gradHeight = squareSide / headerDivisor;
						RectF rect5 = new RectF(2 + dd, 2 + dd, squareSide - 2 - dd, (gradHeight - dd));

						RectF rect6 = new RectF(2 + dd, 2 + dd + 10, squareSide - 2 - dd, (gradHeight - dd));

						resetPaint();

						paint.setAntiAlias(true);
						paint.setColor(ColorTopBorderName);

						squareCanvas.drawRoundRect(rect5, 10, 10, paint);
						squareCanvas.drawRect(rect6, paint);

						resetPaint();

						// ТЕНЬ
						paint.setColor(0xFF666666);
						paint.setColorFilter(new LightingColorFilter(0xFF666666, 1));

						paint.setAntiAlias(true);
						for (int shift = 0; shift < 5; shift++) {
							tmpCanvas.drawBitmap(bitmp, padding + shift, padding + shift, paint);
						}

						resetPaint();
						paint.setAntiAlias(true);
						tmpCanvas.drawBitmap(bitmp, padding, padding, paint);

						drawLabels(tmpCanvas, squareSide, squareSide, padding);
						bitmp.recycle();
					}

				} else {
					resetPaint();
					int padding = getSpacing();
					int textColor = Color.parseColor(attrs.get("textcolor"));

					Bitmap bitmp;
					if (pic.equals("3"))
						bitmp = loadScaledBitmap(backgroundResId());
					else
						bitmp = loadNinePatch(backgroundResId());
					// Prepared image background; it is drawn at the origin and must already be
					// widget-sized, which loadScaledBitmap and loadNinePatch guarantee.
					canvas.drawBitmap(bitmp, 0, 0, paint);

					int squareSide = height - padding * 3;
					drawLabels(canvas, squareSide, squareSide, padding);

					// ОПИСАНИЕ СООБЩЕНИЯ
					int tmpPadding2 = height - padding * 1;
					int textWidth = width - 2 * padding - tmpPadding2;

					resetPaint();
					paint.setColor(textColor);
					paint.setAntiAlias(true);
					paint.setColorFilter(new LightingColorFilter(textColor, 1));
					paint.setTypeface(Typeface.SERIF);
					paint.setTextSize(TextHelper.fitTextSize(primaryText, width - tmpPadding2 - padding));

					// Primary text
					Rect textBounds = new Rect();
					paint.getTextBounds(primaryText, 0, primaryText.length(), textBounds);
					int x = tmpPadding2 + (int) ((textWidth - paint.measureText(primaryText)) / 2f);
					canvas.drawText(primaryText, x, (int) (1.5 * padding + textBounds.height()), paint);
					int offsetY = padding * 2 + textBounds.height();

					// Secondary text
					float textSize = TextHelper.fitTextSize(secondaryText, width - tmpPadding2 - padding);
					float textSize2 = TextHelper.fitTextSize("##########", width - tmpPadding2 - padding);
					paint.setTextSize(Math.min(textSize, textSize2));
					textBounds = new Rect();
					paint.getTextBounds(secondaryText, 0, secondaryText.length(), textBounds);
					offsetY = offsetY + textBounds.height();
					x = tmpPadding2 + (int) ((textWidth - paint.measureText(secondaryText)) / 2f);
					canvas.drawText(secondaryText, x, offsetY, paint);

					// Quotes
					if (text != defaultText) {
						String[] textlist = TextHelper.splitLines(text, 12, 3);
						int quoteBoxHeight = (int) (height - 2.1 * padding - offsetY);
						textSize = TextHelper.fitTextSizeToBox(TextHelper.longestLine(textlist), width - tmpPadding2 - padding, quoteBoxHeight / textlist.length);
						paint.setTextSize(textSize);
						Rect textBounds1 = new Rect();
						paint.getTextBounds(text, 0, text.length(), textBounds1);
						float wordsDistance = 1f;
						if (textlist.length > 1) {
							wordsDistance = (float) quoteBoxHeight / (textBounds1.height() * textlist.length);
							wordsDistance = Math.max(wordsDistance, 1f);
						}
						for (int i = 0; i < textlist.length; i++) {
							String str = textlist[i];
							x = tmpPadding2 + (int) ((textWidth - paint.measureText(textlist[i])) / 2f);
							// канва, x, y, paint
							int y = height - padding * 2;
							y -= (int) ((textlist.length - 1 - i) * textBounds1.height() * wordsDistance);
							canvas.drawText(str, x, y, paint);
						}
					}
				}
			}
			// обычный виджет
			// ////////////////////////////////////////////////////////////////////////////////////////////////////
			else if (style == 0 || style == 22) {
				if (pic.equals("1")) {
					resetPaint();

					int cr = (Color.parseColor(attrs.get("topcolor")));
					int cr1 = (Color.parseColor(attrs.get("basecolor")) - 0xFF000000);

					int lightColor = scaleColor(cr, 0.5f);
					int lightColor1 = scaleColor(cr1, 0.01f);

					paint.setColor(lightColor1);
					RectF rect1 = new RectF(2, 2 + 8, width - 2, height);
					RadialGradient radialGradientNew = new RadialGradient(rect1.centerX(), rect1.centerY(), (rect1.centerX() * 3), cr1 + 0xFF000000, lightColor1,
							Shader.TileMode.CLAMP);
					paint.setDither(true);
					paint.setShader(radialGradientNew);
					tmpCanvas.drawRoundRect(rect1, 5, 5, paint);

					RectF rect3 = new RectF(2, 2 + 8, width - 2, height - 5);

					resetPaint();

					paint.setAntiAlias(true);
					paint.setColor(cr1 + 0xFF000000);
					tmpCanvas.drawRoundRect(rect3, 5, 5, paint);

					int nn = height / headerDivisor;
					RectF rect2 = new RectF(2, 2, width - 2, nn);
					RectF rect22 = new RectF(2, 2 + 10, width - 2, nn);
					RadialGradient radialGradientNew1 = new RadialGradient(rect2.centerX(), rect2.centerY(), (rect2.centerX() * 2), cr, lightColor, Shader.TileMode.CLAMP);

					paint.setDither(true);
					paint.setShader(radialGradientNew1);
					tmpCanvas.drawRoundRect(rect2, 10, 10, paint);
					tmpCanvas.drawRect(rect22, paint);

					int zz = (height) / 3;
					int dd = zz / 10;

					int gradHeight = height / headerDivisor;

					RectF rect5 = new RectF(2 + dd, 2 + dd, width - 2 - dd, (gradHeight - dd));
					RectF rect6 = new RectF(2 + dd, 2 + dd + 10, width - 2 - dd, (gradHeight - dd));

					resetPaint();

					paint.setAntiAlias(true);
					paint.setColor(cr);
					tmpCanvas.drawRoundRect(rect5, 10, 10, paint);
					tmpCanvas.drawRect(rect6, paint);

					// всё остальное
					drawLabels(tmpCanvas, width, height, 0);

				} else {
					resetPaint();

					Bitmap bitmp;
					if (pic.equals("3"))
						bitmp = loadScaledBitmap(backgroundResId());
					else
						bitmp = loadNinePatch(backgroundResId());
					tmpCanvas.drawBitmap(bitmp, 0, 0, paint);

					drawLabels(tmpCanvas, width, height, 0);
				}
			}

			// всё остальное
			// ////////////////////////////////////////////////////////////////////////////////////////////////////

			if (alpha < 255) {
				resetPaint();
				paint.setAlpha(alpha);
				// The layer is blended at the theme alpha onto the caller's canvas instead of a
				// result bitmap.
				resultCanvas.drawBitmap(tmpBitmap, 0, 0, paint);
				tmpBitmap.recycle();

				paint.setAlpha(255);
				Log.d("MyLogs", "draw tempCanvas");
			}
	}

	public int backgroundResId() {
		// Looks up the drawable named in the theme, background21 for the wide style and
		// background11 otherwise; getIdentifier returns 0 if no drawable has that name.
		return (style != 21) ? context.getResources().getIdentifier(attrs.get("background11"), "drawable", context.getPackageName()) : context.getResources().getIdentifier(attrs.get("background21"), "drawable", context.getPackageName());
	}

	public int scaleColor(int color, float scale) {
		// Scales each RGB channel and drops the alpha, so the result is opaque: 0xFF804020 at 0.5
		// becomes rgb(64, 32, 16).
		return Color.rgb((int) (((color >> 16) & 0xFF) * scale), (int) (((color >> 8) & 0xFF) * scale), (int) (((color >> 0) & 0xFF) * scale));
	}

	public Bitmap loadScaledBitmap(int imageId) {
		Bitmap bitmp;
		// Decodes the theme image and stretches it to exactly width by height, ignoring aspect
		// ratio, so drawing at 0,0 fills the widget.
		Resources res = context.getResources();
		bitmp = BitmapFactory.decodeResource(res, imageId);
		// The bitmap is rescaled unless both dimensions already match the widget size.
		if (bitmp.getWidth() != width || bitmp.getHeight() != height)
			bitmp = Bitmap.createScaledBitmap(bitmp, width, height, true);
		return bitmp;
	}

	/** Рисует надпись и разность дат в области picWidth x picHeight со смещением padding */
	public final void drawLabels(Canvas canvas, int picWidth, int picHeight, int padding) {
		// Draws trimmedText centered in the header band and dayPart centered in the space below
		// it, within a box picWidth by picHeight shifted right and down by padding.
		resetPaint();

		int textColor = Color.parseColor(attrs.get("textcolor"));
		int raznostdat = Color.parseColor(attrs.get("raznostdat"));
		int bottom = picHeight - 5;
		int headerHeight = picHeight / headerDivisor;
		// The same inset as the card's inner header; three of them plus 4px are taken from the
		// width the text may use, so with 110 the limit is 110 - 4 - 9 = 97.
		int dd2 = picHeight / 3 / 10;

		paint.setAntiAlias(true);
		float maxTextWidth = picWidth - 4 - dd2 * 3;
		float textSize = TextHelper.fitTextSize(trimmedText, maxTextWidth);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.SERIF);

		Rect textBounds = new Rect();
		paint.getTextBounds(trimmedText, 0, trimmedText.length(), textBounds);
		float x = (picWidth - paint.measureText(trimmedText)) / 2f + padding;

		// Baseline at half the text height below the header's vertical middle, which centers the
		// glyphs in the header band.
		int y = textBounds.height() / 2 + picHeight / headerDivisor / 2 + padding;

		canvas.drawText(trimmedText, x, y, paint);

		textSize = TextHelper.fitTextSize(dayPart, maxTextWidth);
		resetPaint();
		paint.setTextSize(textSize);
		paint.setColor(raznostdat);
		paint.setAntiAlias(true);
		textBounds = new Rect();
		paint.getTextBounds(dayPart, 0, dayPart.length(), textBounds);

		// The bottom limit is 7px above picHeight: 5 for the card's bottom margin and 2 more.
		int baseline = bottom - 2;
		x = (picWidth - paint.measureText(dayPart)) / 2f + padding;
		// Centers dayPart between the header bottom and that limit: picHeight 110 gives header 36
		// and limit 103, so a 40px text gets 103 - (103 - 36 - 40) / 2 = 90, plus padding.
		y = baseline - (baseline - headerHeight - textBounds.height()) / 2 + padding;

		canvas.drawText(dayPart, x, y, paint);
	}

	/**
	 * Обновление эелемента виджета в ситуации неопределенного текста.
	 * 
	 * @param userText
	 *            текст, предоставленный пользователем
	 * @param textByDate
	 *            текст, сгенерированный автоматически на основе даты (используется, если текст пользователя пуст)
	 */
	public void updateText(String userText, String textByDate) {
		// trimmedText - часть text, которая может быть изменена для вывода на рисунке
		text = (userText.isEmpty() ? textByDate : userText.length() < 4 ? "  " + userText + "  " : userText.length() < 6 ? " " + userText + " " : userText);
		// для расширенного виджета надпись берётся из текста по дате
		trimmedText = style == 21 ? textByDate : text;
		// в обычном виджете текст длиннее 11 символов обрезается по пробельному символу
		if (style == 0 && trimmedText.length() > 11) {
			// Reached only for style 0 with more than 11 characters; it scans back from index 14,
			// or the last character, down to 7 and cuts at the first whitespace, so "Happy
			// birthday Anna" finds a space at 14 and becomes "Happy birthday".
			int index = Math.min(trimmedText.length() - 1, 14);
			while (index >= 7) {
				char c = trimmedText.charAt(index);
				if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
					trimmedText = trimmedText.substring(0, index);
					break;
				} else {
					index--;
				}
			}
			// With no whitespace found, index ends at 6 and the label is cut to six characters
			// ("Congratulations!" becomes "Congra"); after a break this repeats the same cut and
			// changes nothing.
			trimmedText = trimmedText.substring(0, index);
		}
	}

	public Bitmap loadNinePatch(int imageId) {
		// The nine-patch chunk tells the drawable which areas stretch; the result is rendered once
		// into a new widget-sized bitmap that can be drawn like a plain image.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
		byte[] chunk = bitmap.getNinePatchChunk();
		NinePatchDrawable drawable = new CustomNinePatchDrawable(this, context.getResources(), bitmap, chunk, new Rect(), null);
		drawable.setBounds(0, 0, width, height);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bitmap);
		drawable.draw(tempCanvas);
		return bitmap;
	}

	/** Количество пикселей, используемое для отступов и создания тени */
	public int getSpacing() {
		// 5dp in pixels, truncated: 10 at density 2.0 and 7 at 1.5; it serves both as padding and
		// as the shadow width.
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
	}

	public void resetPaint() {
		// reset also turns anti-aliasing off and clears the text size, typeface and alpha, which
		// is why callers set them again afterwards.
		paint.reset();
		paint.setColorFilter(null);
		paint.setShader(null);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because both the theme images and the alpha layer can leave
		// transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Stored only; it takes effect the next time the picture is drawn, where a value below 255
		// enables the layer.
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public String toString() {
		// The padded or date-derived message, not the trimmed header label.
		return text;
	}

}
