/*
 * Stand-in for the LineColorPicker library's colour listener (no registry here serves the
 * library): told the colour picked in the strip.
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
