/*
 * Holds one image's display settings as plain mutable fields, which default to rotation 0, scale 1
 * and every flag false. Setters that return this can be chained, but setName and setText return
 * void, so a chain has to end before either of them.
 */
package unnamed;

public class ImageOptions {
	private boolean clickable;
	private boolean bordered;
	/**
	 * Stored as given, with no range check or wrap into 0–359 here.
	 */
	private int rotation = 0;
	private boolean selected;
	private boolean locked;
	private boolean hidden;
	private String name;
	private String text;
	/**
	 * 1 means unscaled, and setScale replaces the value rather than multiplying it.
	 */
	private float scale = 1;
	private boolean flipped;

	public ImageOptions setFlipped(boolean v) {
		this.flipped = v;
		return this;
	}

	public boolean isClickable() {
		return clickable;
	}

	public ImageOptions setClickable(boolean v) {
		this.clickable = v;
		return this;
	}

	public boolean isBordered() {
		return bordered;
	}

	public ImageOptions setBordered(boolean selectable) {
		this.bordered = selectable;
		return this;
	}

	public int getRotation() {
		return rotation;
	}

	public ImageOptions setRotation(int rotation) {
		this.rotation = rotation;
		return this;
	}

	public ImageOptions setLocked(boolean locked) {
		this.locked = locked;

		return this;
	}

	public boolean isSelected() {
		return selected;
	}

	public ImageOptions setSelected(boolean v) {
		this.selected = v;
		return this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHidden() {
		return hidden;
	}

	public ImageOptions setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getScale() {
		return scale;
	}

	public ImageOptions setScale(float scale) {
		this.scale = scale;
		return this;
	}

}
