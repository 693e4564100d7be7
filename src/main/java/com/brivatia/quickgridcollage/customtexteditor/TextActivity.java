/*
 * Works on one Bundle copied from the intent's extras. The font list, both colour pickers and the
 * shadow bar each write their own key into it as they change, and showStyle repaints the input
 * from it. OK writes the typed text last and sends the whole Bundle back, so keys the screen never
 * touches return unchanged.
 */
package com.brivatia.quickgridcollage.customtexteditor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.InstaTextView;
import unnamed.TextStickerView;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * The text editor the collage editors start for result (request 908) with a text sticker's values
 * (see TextInfo). It edits the text, the font, the text colour and the shadow, and OK returns every
 * key it was sent with RESULT_OK; back returns no result.
 */
public class TextActivity extends BaseActivity {
    /**
     * The eight colours offered by both the text picker and the shadow picker.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    private Bundle values;
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        // A copy, so edits can be written into it while every key from the caller is kept; a
        // missing int key reads as 0.
        values = new Bundle(getIntent().getExtras());
        textInput = (EditText) findViewById(R.id.text_input);
        textInput.setText(values.getString("text"));
        textInput.setTypeface(TextStickerView.typefaceOf(values.getString("fontName")));

        LinearLayout fontList = (LinearLayout) findViewById(R.id.font_list);
        List<Typeface> fonts = InstaTextView.getTfList();
        for (int i = 0; i < fonts.size(); i++) {
            // A font is stored as its index in InstaTextView.getTfList as a decimal string, so the
            // third font is saved as "2". The same string goes to TextStickerView.typefaceOf for
            // the preview.
            final String fontName = String.valueOf(i);
            TextView sample = new TextView(this);
            sample.setText(R.string.text_font_sample);
            sample.setTextColor(Color.WHITE);
            sample.setTextSize(24);
            sample.setGravity(Gravity.CENTER);
            // Padding is in pixels, while the text size of 24 is in sp.
            sample.setPadding(24, 0, 24, 0);
            sample.setTypeface(fonts.get(i));
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    values.putString("fontName", fontName);
                    textInput.setTypeface(TextStickerView.typefaceOf(fontName));
                }
            });
            fontList.addView(sample, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        bindColorPicker(R.id.text_color_picker, "tColor");
        bindColorPicker(R.id.shadow_color_picker, "shadowColor");
        SeekBar shadowSeek = (SeekBar) findViewById(R.id.shadow_seek);
        // Set before the listener is attached, so restoring the sent value writes nothing back.
        shadowSeek.setProgress(values.getInt("shadowProg"));
        shadowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values.putInt("shadowProg", progress);
                showStyle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Applies the sent colours and shadow once, since no listener has fired yet.
        showStyle();

        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read only here, so typing alone changes nothing in values.
                values.putString("text", textInput.getText().toString());
                setResult(RESULT_OK, new Intent().putExtras(values));
                finish();
            }
        });
    }

    private void bindColorPicker(int id, final String key) {
        LineColorPicker picker = (LineColorPicker) findViewById(id);
        picker.setColors(COLORS);
        // Preselects the colour the caller sent under this key, or 0 if none was sent.
        picker.setSelectedColor(values.getInt(key));
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                values.putInt(key, color);
                showStyle();
            }
        });
    }

    /** Shows the text in its colour and shadow as the sticker will (see TextStickerView). */
    private void showStyle() {
        int shadow = values.getInt("shadowProg");
        textInput.setTextColor(values.getInt("tColor"));
        // The shadow radius equals the bar's progress and both offsets are half of it. Progress 8
        // gives radius 8, shifted 4 px right and down; progress 0 removes the shadow.
        textInput.setShadowLayer(shadow, shadow / 2f, shadow / 2f, values.getInt("shadowColor"));
    }
}
