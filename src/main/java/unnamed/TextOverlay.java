/*
 * Holds one string with its fill paint, outline paint, shadow, spacing and alignment, and
 * precomputes the geometry used to draw it. That geometry is the split lines, per-character boxes
 * placed per line, overall text bounds and raw glyph boxes. Each setter that changes geometry
 * calls refreshLayout, which rebuilds these in a fixed order and then has the TextDecorations
 * instance recompute its bounds. draw hands the canvas first to TextDecorations and then to
 * UnderlineDecorator; both are built around this overlay. Multi-line layout applies only when the
 * text contains a newline and singleLine is false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextOverlay {

	// Default Text Styles
	private Alignment alignment = Alignment.LEFT;
	private ShadowPosition shadowPosition = ShadowPosition.RIGHT_BOTTOM;
	private LineStyle lineStyle = LineStyle.NONE;

	private String text = "";
	private Paint paint = new Paint();		
	private int color = Color.WHITE;
	
	private Bitmap bitmap = null;
	/**
	 * Built by splitTextLines, so trailing newlines appear here as empty lines.
	 */
	private String[] textLines;
	/**
	 * Character boxes for all lines in reading order, already shifted for alignment and line
	 * position.
	 */
	private Rect[] lineBounds;
	/**
	 * Always starts at 0,0; only its width and height carry information.
	 */
	private Rect textBounds = new Rect();
	/**
	 * Raw glyph boxes, each relative to its own origin and not positioned.
	 */
	private Rect[] charBounds;

	/**
	 * The constructor clears this whenever its line argument is zero or more.
	 */
	private boolean singleLine = true;
	/**
	 * Written by computeTextBounds to record which branch it took.
	 */
	private boolean multiLineLayout = false;
	private boolean outlined = false;
	private boolean visible = false;
	private int marginX = 0;
	private TextPaint strokePaint = new TextPaint();
    private Typeface typeface;
    private int spacingX = 0;
    private int spacingY = 0;
    private int lineSpacing = 0;
    private int charSpacing = 0;
    private int leftPad = 0;
    private int rightPad = 0;
    private int extraWidth = 0;
    /**
     * Scratch rects overwritten for every line in computeLineBounds.
     */
    private Rect centerBounds;
    private Rect rightBounds;
	private int strokeWidth;
	private Context context;
	private UnderlineDecorator renderer;
	private TextDecorations controls;
	private int shadowRadius;
	private int shadowDx;
	private int shadowDy;
	private boolean locked = false;
    private int lastWidth = -1;
    private int layoutWidth = -1;
    private int lineCount = -1;
	private boolean active = true;
    private int offset;

	public enum LineStyle {

		NONE,

		SINGLE,

		DOUBLE,

		DASHED,

		POINT_DASHED

	}

    public enum ShadowPosition {

        NONE,

        CENTER,

        TOP,

        RIGHT_TOP,

        RIGHT,

        RIGHT_BOTTOM,

		BOTTOM,

		LEFT_BOTTOM,

		LEFT,

		LEFT_TOP,

		FOODTEXT
        
    }

    public enum Alignment {

		/**
		 * Align the text to the left, also default
		 */
		LEFT,

		/**
		 * Align the text to the right
		 */
		RIGHT,


		/**
		 * Align the text to the center
		 */
		CENTER

	}

	public TextOverlay(Context context, String s) {
		// Passes 2, which turns multi-line handling on.
		this(context, s, 2);
	}
	
	public TextOverlay(Context context, String s, int lines) {
		this.context = context;
		this.text = s;
		paint.setAntiAlias(true);
		paint.setDither(true);
		typeface = Typeface.DEFAULT;
		paint.setColor(Color.WHITE);
		paint.setTypeface(typeface);
		// Only the sign matters; a negative count keeps the text single-line.
		if(lines >= 0) {
			singleLine = false;
		}
		// getDimension returns pixels as a float, truncated here.
		strokeWidth = (int) context.getResources().getDimension(R.dimen.side_traces_width);
        strokePaint.setFakeBoldText(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStrokeWidth(strokeWidth);
		// Both decorators must exist before refreshLayout below, because it ends by calling
		// controls.computeBounds.
		renderer = new UnderlineDecorator(this);
		controls = new TextDecorations(this);
		shadowRadius = (int) context.getResources().getDimension(R.dimen.shadow_radius);
		shadowDx = (int) context.getResources().getDimension(R.dimen.shadow_dx);
        shadowDy = (int) context.getResources().getDimension(R.dimen.shadow_dy);

		refreshLayout();
	}
	
	public void draw(Canvas canvas, int padx, int pady) {
		// Decorations go first so the underline renderer draws on top of them.
		controls.draw(canvas, padx, pady);
		renderer.draw(canvas, padx, pady);
	}

    public Rect[] getLineBounds() {
        return lineBounds;
    }

	private Rect[] computeLineBounds() {
		List<Rect> result = new ArrayList<Rect>();
        // String.split drops trailing empty strings, so trailing newlines add no rows here, unlike
        // splitTextLines.
        if(text.contains("\n") && !singleLine) {
			String text[] = this.text.split("\n");
			Rect lineRect[][] = null;
			switch(alignment) {
			case LEFT: {
				lineRect = new Rect[text.length][];
                for(int i = 0; i < text.length; i++) {
                    lineRect[i] = computeCharBounds(text[i]);
                }
                int y = 0;
                for(Rect[] rects : lineRect) {
                    for(Rect rect : rects) {
						rect.top += y;
						rect.bottom += y;
						result.add(rect);
					}
					// Each row moves down by the font spacing plus the line spacing, truncated to
					// int.
					y += (int) paint.getFontSpacing() + getLineSpacing();
				}
            }
			break;
			case CENTER: {
				lineRect = new Rect[text.length][];
				int x = 0;
				int[] width = new int[text.length];
				int idx = 0;
				for(String line2 : text) {
					centerBounds = new Rect();
					paint.getTextBounds(line2, 0, line2.length(), centerBounds);
					int lineWidth = (centerBounds.right - centerBounds.left);
					int charSpacing = getCharSpacing();
					// The line width is the glyph width plus one charSpacing per character minus
					// one. For 100 px of glyphs, 5 characters and a spacing of 2, that is 109.
					lineWidth = line2.length() * charSpacing - 1 + lineWidth;
					width[idx] = lineWidth;
					x = lineWidth > x ? lineWidth : x;
					idx++;
				}
				for(int i = 0; i < text.length; i++) {
					lineRect[i] = computeCharBounds(text[i]);
				}
				int y = 0;
				idx = 0;
				for(Rect[] rects : lineRect) {
					// Centers the line within the widest line: with a widest line of 120 and this
					// line at 80, every box shifts right by 20.
					int vx = (x - width[idx]) / 2;
					for(Rect rect : rects) {
						rect.left += vx;
						rect.right += vx;
						rect.top += y;
						rect.bottom += y;
						result.add(rect);
					}
					y += (int) paint.getFontSpacing() + getLineSpacing();
					idx++;
				}
			}
			break;
			case RIGHT: {
				lineRect = new Rect[text.length][];
				int x = 0;
				int[] width = new int[text.length];
				int idx = 0;
				for(String line2 : text) {
					rightBounds = new Rect();
					paint.getTextBounds(line2, 0, line2.length(), rightBounds);

					int lineWidth = rightBounds.right - rightBounds.left;
					int charSpacing = getCharSpacing();
					lineWidth = line2.length() * charSpacing - 1 + lineWidth;
					width[idx] = lineWidth;
					x = lineWidth > x ? lineWidth : x;
					idx++;
				}
				for(int i = 0; i < text.length; i++) {
					lineRect[i] = computeCharBounds(text[i]);
				}
				int y = 0;
				idx = 0;
				for(Rect[] rects : lineRect) {
					// Right alignment shifts by the full gap: 120 minus 80 moves this line right
					// by 40.
					int vx = x - width[idx];
					for(Rect rect : rects) {
						rect.left += vx;
						rect.right += vx;
						rect.top += y;
						rect.bottom += y;
						result.add(rect);
					}
					y += (int) paint.getFontSpacing() + getLineSpacing();
					idx++;
				}
			}
			break;
			}
        } else {
			// The whole-text character boxes are appended only when the multi-line branch
			// did not run.
			Rect line[] = computeCharBounds(text);
			for(Rect rect : line) {
				result.add(rect);
			}
		}
		return result.toArray(new Rect[result.size()]);
	}

	/**
	 * Places each character of one line horizontally using text advances, then adds cumulative
	 * character spacing.
	 */
	private Rect[] computeCharBounds(String text) {
		Rect bounds = new Rect();
		// The origin shift comes from the bounds of the whole text, not the line argument, so
		// every line shares the same vertical offset and glyph tops line up.
		getPaint().getTextBounds(getText(), 0, getText().length(), bounds);
		float dhx = -bounds.left;
		float dhy = -bounds.top;
		char chars[] = text.toCharArray();
		Rect charRect[] = new Rect[chars.length];
		Rect tempRect = new Rect();
		int x = (int) dhx;
		for(int i = 0; i < chars.length; i++) {
			paint.getTextBounds(chars[i] + "", 0, 1, tempRect);
			charRect[i] = new Rect(tempRect.left + x, (int) dhy + tempRect.top, tempRect.left + x + tempRect.width(), (int) dhy + tempRect.bottom);
			if(i + 1 < chars.length) {
				// The start of the next character is the advance of the prefix through that
				// character minus its own advance. For "ab", that is the width of "ab" minus the
				// width of "b", the advance of "a".
				x = (int) dhx + (int) paint.measureText(text, 0, i + 2) - (int) paint.measureText(text, i + 1, i + 2);
			}
		}
		int offsetx = 0;
		// Character k moves right by k times charSpacing, so the first box is never shifted.
		for(Rect rect : charRect) {
			rect.left += offsetx;
			rect.right += offsetx;
			offsetx += getCharSpacing();
		}
		return charRect;
	}
	
	public Rect getTextBounds2() {
		return textBounds;
	}

    /**
     * Grows the text size so decorations that stick out past the text stay symmetric. l and t take
     * the larger overhang of the two sides. With text 200 wide, a decoration left edge of -10 and
     * a right edge of 215, r is -15, so l is -15 and the width becomes 230.
     */
    public Rect getDrawSize() {
        int l = controls.getBounds().left;
        int t = controls.getBounds().top;
        int r = textBounds.right - controls.getBounds().right;
        int b = textBounds.bottom - controls.getBounds().bottom;
        l = l < r ? l : r;
        t = t < b ? t : b;
        int w = textBounds.width();
        int h = textBounds.height();
        w = l < 0 ? w + l * -2 : w;
        h = t < 0 ? h + t * -2 : h;
        return new Rect(0, 0, w, h);
    }
	
	public String[] getTextLines() {
		return textLines;
	}
	
	/**
	 * Restores the empty lines that split drops. "ab\n\n" splits to ["ab"]; the two trailing
	 * newlines are counted, and the array is padded to ["ab","",""], with the null slots from
	 * copyOf replaced by "".
	 */
	private String[] splitTextLines() {
		String result[] = getText().split("\n");
		char chars[] = getText().toCharArray();
		int idx = chars.length - 1;
		int line = 0;
		while(idx >= 0) {
			if(chars[idx] == '\n') {
				line++;
			} else {
				break;
			}
			idx--;
		}
		result = Arrays.copyOf(result, result.length + line);
		for(int i = 0; i < result.length; i++) {
			if(result[i] == null) {
				result[i] = "";
			}
		}
		return result;
	}

	/**
	 * Reads textLines, so it must run after splitTextLines.
	 */
	private Rect computeTextBounds() {
		Rect result = new Rect();
		if(text.contains("\n") && !singleLine) {
			multiLineLayout = true;
			String text[] = getTextLines();
			int y = 0;
			int x = 0;
			for(String line : text) {
				Rect bounds = new Rect();
				paint.getTextBounds(line, 0, line.length(), bounds);
				int lineWidth = (bounds.right - bounds.left);
				int charSpacing = getCharSpacing();
				lineWidth = (line.length() - 1) * charSpacing + lineWidth;
				x = lineWidth > x ? lineWidth : x;
				// The compound assignment truncates after each line. The height is the number of
				// lines times the font spacing plus the line spacing, including trailing empty
				// lines.
				y += (paint.getFontSpacing() + getLineSpacing());
			}
			result.set(0, 0, x, y);
		} else {
			multiLineLayout = false;
			Rect tempRect = new Rect();
			paint.getTextBounds(text, 0, text.length(), tempRect);
			// A single line is as tall as its glyphs, not the font spacing, and its width adds
			// charSpacing between characters.
			result.set(0, 0, tempRect.right - tempRect.left + (getCharSpacing() * (text.length() - 1)), tempRect.height());
		}
		return result;
	}
	
	public Rect[] getCharBounds() {
		return charBounds;
	}

	/**
	 * Collects unpositioned glyph boxes for each character, line after line, with newlines
	 * excluded in the multi-line case.
	 */
	private Rect[] computeAllCharBounds() {
		List<Rect> result = new ArrayList<Rect>();
		if(text.contains("\n") && !singleLine) {
			String[] lines = text.split("\n");
			for(String line : lines) {
				Rect[] charBounds = measureCharBounds(line);
				for(Rect rect : charBounds) {
					result.add(rect);
				}
			}
		} else {
			Rect[] tempBounds = measureCharBounds(text);
			for(Rect rect : tempBounds) {
				result.add(rect);
			}
        }
		return result.toArray(new Rect[result.size()]);
	}

	private Rect[] measureCharBounds(String string) {
		List<Rect> result = new ArrayList<Rect>();
		char ch[] = string.toCharArray();
		for(char c : ch) {
			Rect rect = new Rect();
			paint.getTextBounds(c + "", 0, 1, rect);
			result.add(rect);
		}
		return result.toArray(new Rect[result.size()]);
	}

	public void refreshLayout() {
		// The order matters: textLines feeds computeTextBounds, and controls is refreshed last,
		// after all the geometry is rebuilt.
		textLines = splitTextLines();
		lineBounds = computeLineBounds();
        textBounds = computeTextBounds();
		charBounds = computeAllCharBounds();
		controls.computeBounds();
	}


	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
		refreshLayout();
	}
	
	public int getExtraWidth() {
		return extraWidth;
	}
	
	public void setExtraWidth(int extraWidth) {
		// Does not refresh the layout.
		this.extraWidth = extraWidth;
	}

	public void setColor(int color) {
		this.color = color;
		// Changes only the paint color, so the geometry is left as it is.
		paint.setColor(this.color);
	}

    /**
     * Recycles the previous bitmap, so callers must not keep using it. A null argument clears the
     * shader without refreshing the layout.
     */
    public void setBitmap(Bitmap bitmap) {
        paint.setShader(null);
        if(this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        if(bitmap != null) {
            // Mirror tiling repeats the texture across text larger than the bitmap.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            refreshLayout();
        }
	}

	public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
		paint.setTypeface(this.typeface);
		strokePaint.setTypeface(this.typeface);
		refreshLayout();
	}

	public void setText(String text) {
		this.text = text;
		refreshLayout();
	}

    public void setTextSize(float size) {
        // Both paints get the size so the outline matches the fill.
        paint.setTextSize(size);
		strokePaint.setTextSize(size);
		refreshLayout();
    }

	public String getText() {
		return text;
	}

	public int getColor() {
		// paint is set at construction, so this returns the stored color.
		return paint != null ? color : -1;
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	public Paint getPaint() {
		return paint;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void applyControls(TextDecorations.DrawableLayer drawableLayer, TextDecorations.LeftTextLayer leftTextLayer, TextDecorations.TopLayer topLayer, TextDecorations.RightTextLayer rightTextLayer, TextDecorations.BottomLayer bottomLayer) {
		controls.addLayers(drawableLayer, leftTextLayer, topLayer, rightTextLayer, bottomLayer);
        refreshLayout();
	}

    public void setShadowPosition(ShadowPosition position) {
    	shadowPosition = position;
		// The sign of each offset chooses the direction, and the magnitudes come from the
		// dimension resources. The layout is not refreshed, because the shadow does not enter the
		// computed bounds.
		switch (shadowPosition) {
		case NONE: {
			// A zero radius removes the shadow layer.
			paint.setShadowLayer(0, 0, 0, 0);
		}
		break;
		case LEFT_TOP: {
			paint.setShadowLayer(shadowRadius, -shadowDx, -shadowDy, Color.BLACK);
		}
		break;
		case LEFT: {
			paint.setShadowLayer(shadowRadius, -shadowDx, 0, Color.BLACK);
		}
		break;
		case LEFT_BOTTOM: {
			paint.setShadowLayer(shadowRadius, -shadowDx, shadowDy, Color.BLACK);
		}
		break;
		case BOTTOM: {
			paint.setShadowLayer(shadowRadius, 0, shadowDy, Color.BLACK);
		}
		break;
		case RIGHT_TOP: {
			paint.setShadowLayer(shadowRadius, shadowDx, -shadowDy, Color.BLACK);
		}
		break;
		case RIGHT: {
			paint.setShadowLayer(shadowRadius, shadowDx, 0, Color.BLACK);
		}
		break;
		case RIGHT_BOTTOM: {
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
		}
		break;
		case TOP: {
			paint.setShadowLayer(shadowRadius, 0, -shadowDy, Color.BLACK);
		}
		break;
		case CENTER: {
			paint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		}
		break;
		case FOODTEXT: {
			// Uses the same offsets as RIGHT_BOTTOM but a gray color instead of black.
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.parseColor("#424242"));
		}
		break;
		}
    }
    
    public ShadowPosition getShadowPosition() {
        return shadowPosition;
    }

	public ShadowPosition getShadowPositionValue() {
		return shadowPosition;
	}

	public boolean isOutlined() {
		return outlined;
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
	}

	public Paint getStrokePaint() {
		return strokePaint;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}
	
	public int getAlpha() {
		return paint.getAlpha();
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
		this.refreshLayout();
	}

	public int getCharSpacing() {
		return charSpacing;
	}

	public void setCharSpacing(int charSpacing) {
		this.charSpacing = charSpacing;
		this.refreshLayout();
	}

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
	}

	public void reset() {
		// Clears the decoration layers that applyControls added.
		controls.clearLayers();
	}

	public int getHandleIndex() {
		// The handle index is stored and read as the decorations' alpha value.
		return controls.getAlpha();
	}
	
	public void setHandleIndex(int handleIndex) {
		controls.setAlpha(handleIndex);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Context getContext() {
		return context;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSingleLine(boolean singleLine) {
		// Takes effect only at the next setter that calls refreshLayout.
		this.singleLine = singleLine;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

}
