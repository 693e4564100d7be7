/*
 * Holds the result of a puzzle build: image pieces, lines, control points, sticker groups and two
 * binding lists, plus display settings such as interactive, animated, extras, name and scale. The
 * add methods append in call order and ignore null. The getters return the list fields themselves,
 * so a caller that changes a returned list changes the layout.
 */
package unnamed;

import com.brivatia.lib.collage.CollageView;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayout {


    /**
     * Defaults to true, and PuzzleBuilder2 turns it off; only this field's accessors are
     * synchronized.
     */
    private boolean interactive = true;

    private String puzzleName;

    private List<ControlPoint> controlPoints = new ArrayList<>();

    private List<ImageLayout> pieces = new ArrayList<>();


    private List<LayoutLine> lines = new ArrayList<>();
    private List<ImageLayerView> horizontalBindings = new ArrayList<>();
    private List<SlantedLineHandle> verticalBindings = new ArrayList<>();


    /**
     * Set through setCollageView; recyclePiece dereferences it, so it must be set before any piece
     * is recycled.
     */
    private CollageView collageView;

    public synchronized boolean isInteractive() {
        return interactive;
    }

    public synchronized void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void addSticker(ShapeGroup sticker) {
        // The stickers field is declared further down, but all field initializers run before any
        // method can be called, so the list already exists here.
        if(sticker != null)
        this.stickers.add(sticker);
    }

    public void addVerticalBinding(SlantedLineHandle handle){
        if(handle != null)
        this.verticalBindings.add(handle);

    }
    public void addHorizontalBinding(ImageLayerView handle){
        if(handle != null)
        this.horizontalBindings.add(handle);
    }

    public void addPiece(ImageLayout layout){
        if(layout != null)
            this.pieces.add(layout);
    }
    public void addLine(LayoutLine layout){
        if(layout != null)
            this.lines.add(layout);
    }
    public void addControlPoint(ControlPoint layout){
        if(layout != null)
            this.controlPoints.add(layout);
    }

    /**
     * Defaults to true; PuzzleBuilder2 sets it to false.
     */
    private boolean animated = true;

    private ImageOptions extras;

    /**
     * Holds 0.0f until setScale is called.
     */
    private float scale ;

    public PuzzleLayout(){

    }

    public List<ImageLayout> getPieces() {
        return pieces;
    }
    public List<LayoutLine> getLines() {
        return lines;
    }

    public List<ControlPoint> getControlPoints() {
        return controlPoints;
    }



    private List<ShapeGroup> stickers = new ArrayList<>();


    public List<ShapeGroup> getStickers() {
        return this.stickers;
    }
    public List<SlantedLineHandle> getVerticalBindings() {
        return verticalBindings;
    }

    public List<ImageLayerView> getHorizontalBindings() {
        return horizontalBindings;
    }


    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
    }

    /**
     * Hands the piece to the collage view's onLayoutSelected first, then clears its bitmap by
     * setting it to null.
     */
    public void recyclePiece(ImageLayout piece) {
        collageView.onLayoutSelected(piece);
        piece.setImageBitmap(null);
    }


    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public ImageOptions getExtras() {
        return extras;
    }

    public void setExtras(ImageOptions extras) {
        this.extras = extras;
    }
    public String getPuzzleName(){
        return this.puzzleName;
    }
    public void setPuzzleName(String name){
        this.puzzleName = name;
    }


    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
