/*
 * Mutable holder of settings for one tool entry: flags, a level, text fields and two JSONArrays,
 * with getters and setters and no other logic.
 */
package unnamed;

import org.json.JSONArray;

/**
 * 工具
 */
public class ToolOptions {
    private String tag;
    private boolean enabled = false;
    private boolean visible = false;
    private boolean locked = false;
    private String label;
    private String source;
    /**
     * -1 stands for no level set; every boolean starts false.
     */
    private int level = -1;
    private boolean selected = false;
    private boolean expanded = false;
    private String comment;
    private JSONArray tagList;
    private JSONArray extraList;

    public boolean getVisible() {
        return this.visible;
    }

    /**
     * Most setters return this so calls can be chained, e.g. new
     * ToolOptions().setVisible(true).setLevel(2).
     */
    public ToolOptions setVisible(boolean value) {
        this.visible = value;
        return this;
    }

    public boolean getLocked() {
        return this.locked;
    }

    public ToolOptions setLocked(boolean value) {
        this.locked = value;
        return this;
    }

    public int getLevel() {
        return this.level;
    }

    public ToolOptions setLevel(int value) {
        this.level = value;
        return this;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public ToolOptions setEnabled(boolean value) {
        this.enabled = value;
        return this;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public ToolOptions setSelected(boolean value) {
        this.selected = value;
        return this;
    }

    public String getTag() {
        return this.tag;
    }

    public ToolOptions setTag(String value) {
        this.tag = value;
        return this;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public ToolOptions setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public String getSource() {
        return source;
    }

    public ToolOptions setSource(String source) {
        this.source = source;
        return this;
    }

    public String getLabel() {
        return this.label;
    }

    public ToolOptions setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Unlike the setters above, this one and both JSONArray setters return void and cannot be
     * chained.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public JSONArray getTagList() {
        return tagList;
    }

    /**
     * Stores the array reference as given, and getTagList returns that same object, so changes
     * made through either are shared.
     */
    public void setTagList(JSONArray tagList) {
        this.tagList = tagList;
    }

    public JSONArray getExtraList() {
        return extraList;
    }

    public void setExtraList(JSONArray extraList) {
        this.extraList = extraList;
    }
}
