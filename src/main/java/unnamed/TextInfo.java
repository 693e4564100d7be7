/*
 * Holds one text sticker's state as plain fields with a getter and setter each;
 * TextStickerView.setTextInfo applies it to the view, and getTextInfo copies the view's place and
 * rotation back before returning it.
 */
package unnamed;

/**
 * Style and place of one text sticker, as TextActivity sends and returns it: position and size in
 * px, text, font (an index into InstaTextView.getTfList(), "" for the default), text colour and
 * alpha (0-100), shadow colour and strength, background and rotation in degrees.
 */
public class TextInfo {
    /**
     * Left and top of the sticker view in its parent, in px, as View.setX and setY take them.
     */
    private float x;
    private float y;
    /**
     * Become the sticker's layout width and height.
     */
    private int width;
    private int height;
    private String text;
    /**
     * Empty for the default typeface, otherwise an integer index parsed into
     * InstaTextView.getTfList().
     */
    private String fontName;
    private int textColor;
    /**
     * Percent; the text view's alpha is this divided by 100, so 50 gives 0.5.
     */
    private int textAlpha;
    private int shadowColor;
    /**
     * Shadow blur radius, with half of it as both x and y offset: 10 gives blur 10 and offset
     * (5,5). It is applied with shadowColor, so set that first.
     */
    private int shadowProgress;
    private int bgColor;
    private String bgDrawable;
    private int bgAlpha;
    /**
     * Degrees, as View.setRotation takes them.
     */
    private float rotation;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
