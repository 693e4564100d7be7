/*
 * Draws the owner's text one character at a time, placing character i by the boxes at index i of
 * getLineBounds and getCharBounds. Each glyph can get a stroke pass, and the text can get a
 * single, double or dashed underline. Multi-line text gets one underline per non-empty line.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class UnderlineDecorator {
    private TextOverlay owner;
    private int dashWidth;//虚线宽
    private int spaceWidth;//空格宽

    public UnderlineDecorator(TextOverlay owner){
        this.owner=owner;
        dashWidth=(int) owner.getContext().getResources().getDimension(R.dimen.underlines_dashed_w);
        spaceWidth=(int)owner.getContext().getResources().getDimension(R.dimen.underlines_space_w);
    }

    public void draw(Canvas canvas,int dX,int dY){
        //text bounds
        Rect[] lines=owner.getLineBounds();
        Rect[] chars=owner.getCharBounds();

        //original text
        String text=owner.getText();
        //单行处理
        if(!text.contains("\n")){
            char[] characters=text.toCharArray();
            if((lines.length!=0)) {
                if(owner.getLineStyle()!= TextOverlay.LineStyle.NONE) {
                    // The underline starts at dX, a tenth of the text size below the y of the
                    // first character (4 px at size 40), and its length is the last box's right
                    // edge.
                    drawUnderline(canvas,dX,lines[0].top + dY - chars[0].top + ((int) owner.getPaint().getTextSize())/10, lines[characters.length-1].right);
                }
            }

            for (int i=0;i<characters.length;i++) {
                final int x=lines[i].left+dX-chars[i].left;
                final int y=lines[i].top+dY-chars[i].top;
                String aChar=""+characters[i];
                if(owner.isOutlined()){
                    drawGlyph(canvas,aChar,x,y);
                }
                canvas.drawText(aChar, x, y, owner.getPaint());
            }
        }else{
            //多行处理
            String[] split=text.split("\n");
            List<Character> characters=new ArrayList<>();
            List<Integer> indexOfSplitChar=new ArrayList<>();
            int indexOfSplitChar0 = 0;
            // indexOfSplitChar gets a first,last index pair per non-empty line, counted with
            // newlines removed; for example, "ab\n\ncde" yields (0,1) and (2,4). String.split
            // already drops trailing empty pieces.
            for (String v: split) {
                char[] chars1 = v.toCharArray();
                for (char c: chars1) {
                    characters.add(c);
                }
                if(v.length()!=0) {
                    indexOfSplitChar.add(indexOfSplitChar0);
                    indexOfSplitChar0+=v.length();
                    indexOfSplitChar.add(indexOfSplitChar0-1);
                }
            }

            //顺序变量
            int indexOfIndex=0;

            for (int i=0;i<characters.size();i++) {
                final int x=lines[i].left+dX-chars[i].left;
                final int y=lines[i].top+dY-chars[i].top;
                String aChar = "" + characters.get(i);

                if (owner.getLineStyle() != TextOverlay.LineStyle.NONE) {
                    //去除换行符的默认处理
                    if ((indexOfIndex < indexOfSplitChar.size() - 1) && (i == indexOfSplitChar.get(indexOfIndex))) {
                        drawUnderline(canvas, chars[i].left+x, ((int) owner.getPaint().getTextSize())/10+y, lines[indexOfSplitChar.get(indexOfIndex + 1)].right-lines[i].left);
                        indexOfIndex += 2;
                    }
                }

                if (owner.isOutlined()) {
                    drawGlyph(canvas, aChar, x, y);
                }

                canvas.drawText(aChar, x, y, owner.getPaint());
            }
        }

    }

    private void drawGlyph(Canvas canvas, String character, int x, int y) {
        canvas.drawText(character, x, y, owner.getStrokePaint());
    }

    /**
     * A fresh Paint copies the text paint's colour, shader and alpha so underlines match the glyph
     * fill; NONE matches no case and draws nothing.
     */
    private void drawUnderline(Canvas canvas, int x, int y, int width) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(owner.getTextSize() / 16f);
        p.setColor(owner.getPaint().getColor());
        p.setShader(owner.getPaint().getShader());
        p.setAlpha(owner.getPaint().getAlpha());

        switch (owner.getLineStyle()) {
            case SINGLE:
                canvas.drawLine(x, y, x + width, y, p);
                break;
            case DOUBLE:
                // At text size 50 each of the two strokes is 2 px wide, and the second line is 4
                // px lower.
                p.setStrokeWidth(owner.getTextSize() / 25f);
                canvas.drawLine(x, y, x + width, y, p);
                canvas.drawLine(x, y + p.getStrokeWidth() * 2, x + width, y + p.getStrokeWidth() * 2, p);
                break;
            case DASHED:
                int segW = dashWidth;
                int cumulative = x;
                while (cumulative < x + width) {
                    // The last dash is clipped to the end: with x 0, width 30, dash 10 and gap 4,
                    // the dashes cover 0-10, 14-24 and 28-30.
                    if (cumulative + segW > x + width) {
                        segW = x + width - cumulative;
                    }
                    canvas.drawLine(cumulative, y, cumulative + segW, y, p);
                    cumulative = cumulative + segW + spaceWidth;
                }
                break;
        }
    }
}
