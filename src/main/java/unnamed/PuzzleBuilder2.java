/*
 * Builds a PuzzleLayout of image pieces from the calls a parser makes, converting every incoming
 * rectangle to pixels through DensityHelper. applyConfig has to come first, because it stores the
 * layout extras and creates the DensityHelper instance that addShape, addLine and addLineTemplate
 * fetch with getInstance. Lines arrive before shapes: addLine fills a public list and
 * addLineTemplate a private list. addShape later resolves the names in a shape's line order
 * against those lists to give a LayoutPathView its edges. Each shape becomes one piece whose view
 * type follows its expanded flag and source, and mask shapes get SVG path data read from asset
 * files.
 */
package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PuzzleBuilder2 implements PuzzleBuilder {
    
    /**
     * Lines from addLine, handed as the same objects to every LayoutPathView whose line order
     * names them; null until the first addLine call.
     */
    private List<LayoutLine> publicLines;
    /**
     * Lines from addLineTemplate; null until the first call, and consulted in addShape only for
     * names the public list lacks.
     */
    private List<LayoutLine> privateLines;
    /**
     * Receives every piece; getLayout returns this same instance, so it grows as shapes are added.
     */
    private PuzzleLayout layout = new PuzzleLayout();
    private Context context;
    /**
     * Pixel base converted once from the constructor's dip argument, then passed to scaleByBase
     * for every coordinate.
     */
    private int density ;

    public PuzzleBuilder2(Context context, int density){
        this.context = context;
        // The built layout starts non-animated and non-interactive, overriding PuzzleLayout's
        // defaults of true.
        this.layout.setAnimated(false);
        this.layout.setInteractive(false);
        this.density = DensityUtil.dip2px(context, density);
    }
    @Override
    public void applyConfig(ImageOptions options){
        this.layout.setExtras(options);
        // Creates the DensityHelper instance from the option scale; the add methods call
        // getInstance, so this call must precede them, which PuzzleParser arranges by calling it
        // first.
        DensityHelper.create(this.context, options.getScale());
    }
    @Override
    public void addShape(String name, Rect rect, ToolOptions options) {
        DensityHelper helper = DensityHelper.getInstance();
        // Each coordinate is scaled against the pixel base, truncated to int and written back into
        // the caller's Rect, so the passed object is changed.
        rect.left = (int) (helper.scaleByBase((float) rect.left, (float) this.density));
        rect.right = (int) (helper.scaleByBase((float) rect.right, (float) this.density));
        rect.top = (int) (helper.scaleByBase((float) rect.top, (float) this.density));
        rect.bottom = (int) (helper.scaleByBase((float) rect.bottom, (float) this.density));
        ImageLayout layoutView ;
        // Not expanded gives a plain ImageLayout with no path; when expanded, the source picks the
        // view, and any other source value, null included, falls to the line-based LayoutPathView.
        if(!options.getExpanded()){
            layoutView = new ImageLayout(this.context);
        }else if("special_shape".equals(options.getSource())) {
            PathOutlineView pathView = new PathOutlineView(this.context);
            layoutView = pathView;
            // Mask paths come from the JSON array in the label option and are added as parts of
            // this view.
            applyMasks(options, pathView, rect);
            pathView.setName(name);
        }else if("shape".equals(options.getSource())) {
            RoundedPathView pathView = new RoundedPathView(this.context);
            layoutView = pathView;
            applyShapeMasks(options, pathView, rect);
            pathView.setName(name);
        }else{
            LayoutPathView pathView = new LayoutPathView(this.context);
            pathView.setName(name);
            // public lines are shared, private lines are copied per piece
            String[] keys = options.getComment().split(",");
            List<LayoutLine> lineList = new ArrayList<>();
            for(String key:keys){
                // A probe line with this key and zero coordinates is matched through indexOf, so
                // the lookup follows LayoutLine.equals; the public list is searched first, so a
                // name present in both lists resolves to the shared public line.
                LayoutLine publicLine = new LayoutLine(key,0.0F,0.0F,0.0F,0.0F);
                int index = this.publicLines == null ? -1 : this.publicLines.indexOf(publicLine);
                if(index != -1){
                    lineList.add(publicLines.get(index));
                }else{
                    index = this.privateLines == null ? -1 : this.privateLines.indexOf(publicLine);
                    if(index != -1){
                        try {
                            // If copy throws, the exception is printed and this key adds no line;
                            // keys found in neither list are skipped the same way.
                            lineList.add(privateLines.get(index).copy());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            pathView.setLineList(lineList);
            // An absent padding_orientation list gives an empty map here.
            Map<String,String> orientation = parsePaddingOrientation(options);
            pathView.setPaddingOrientation(orientation);

            layoutView = pathView;
        }
        // When both flags are true, setLayoutDraw is called twice and the SvgPathClipper call,
        // built with the mask image path from the tag option, comes last.
        if(options.getEnabled()){
            layoutView.setLayoutDraw(new DefaultLayoutDraw(layoutView));
        }
        if(options.getSelected()){
            layoutView.setLayoutDraw(new SvgPathClipper(layoutView, options.getTag()));
        }

        // Every piece, whatever its view type, gets the scaled rect as a RectF, its name, the
        // layout and the options, and is appended to the layout in call order.
        layoutView.setLocationRect(new RectF(rect));
        layoutView.setName(name);
        layoutView.setLayoutPuzzle(this.layout);
        layoutView.setImageExtras(options);
        this.layout.addPiece(layoutView);
    }

    @Override
    public void addText(String name, Rect rect) {

    }

    @Override
    public void addBlock(String name, Rect rect) {

    }

    @Override
    public void addConnector(String name, Rect rect, String line) {

    }

    @Override
    public void addLine(String name, Rect rect, boolean fromY, float minBorder, float maxBorder) {
        // Created on first use, so the list stays null while no public line has been added.
        if(this.publicLines == null){
            this.publicLines = new ArrayList<>();
        }

        DensityHelper helper = DensityHelper.getInstance();
        rect.left = (int) (helper.scaleByBase((float) rect.left, (float) this.density));
        rect.right = (int) (helper.scaleByBase((float) rect.right, (float) this.density));
        rect.top = (int) (helper.scaleByBase((float) rect.top, (float) this.density));
        rect.bottom = (int) (helper.scaleByBase((float) rect.bottom, (float) this.density));
        // The stored line keeps the name that addShape matches on, followed by the scaled left,
        // top, right and bottom values in that order.
        this.publicLines.add(new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom));
    }

    @Override
    public void addLineTemplate(String name, Rect rect) {
        if(this.privateLines == null){
            this.privateLines = new ArrayList<>();
        }
        DensityHelper helper = DensityHelper.getInstance();
        rect.left = (int) (helper.scaleByBase((float) rect.left, (float) this.density));
        rect.right = (int) (helper.scaleByBase((float) rect.right, (float) this.density));
        rect.top = (int) (helper.scaleByBase((float) rect.top, (float) this.density));
        rect.bottom = (int) (helper.scaleByBase((float) rect.bottom, (float) this.density));
        // A template with the same name as a public line is never reached by addShape, because the
        // public list is searched first.
        this.privateLines.add(new LayoutLine(name,rect.left, rect.top,rect.right, rect.bottom));
    }

    @Override
    public void linkNeighbors(String group, List<String> left, List<String> right) {

    }

    @Override
    public void linkOpposite(String group, List<String> top, List<String> down) {

    }

    @Override
    public void addImage(String group, Rect rect, String path) {

    }

    /**
     * Returns the live layout, not a snapshot, so pieces added after this call still appear in it.
     */
    public PuzzleLayout getLayout(){
        return this.layout;
    }

    /**
     * The label option must hold a JSON array of mask objects, and each one yields one ScaledPath
     * part in array order. For each entry, the asset named by PathMaskPath is parsed as XML and
     * the d attribute of its first path element goes to SvgPathParser.
     */
    private void applyMasks(ToolOptions options,PathOutlineView pathView, Rect rect){
        String path;
        try{
            JSONArray maskArray = new JSONArray(options.getLabel());
            for(int i = 0; i < maskArray.length(); i++){
                JSONObject maskJson = maskArray.getJSONObject(i);
                try {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
                    Document document = documentBuilder.parse(context.getAssets().open(maskJson.getString("PathMaskPath")));
                    Element documentElement = document.getDocumentElement();
                    NodeList nodeList = documentElement.getElementsByTagName("path");
                    Node node = nodeList.item(0);
                    NamedNodeMap namedNodeMap = node.getAttributes();
                    Node d= namedNodeMap.getNamedItem("d");
                    path = d.getNodeValue();
                } catch (Exception e) {
                    // Any failure while opening or reading the asset, including a missing
                    // PathMaskPath key, is caught here and leaves path null for this mask.
                    path = null;
                    e.printStackTrace();
                }
                SvgPathParser pathParser = new SvgPathParser();
                Path pathSvg;
                try {
                    pathSvg = pathParser.parse(path);
                } catch (ParseException e) {
                    // A parse failure leaves pathSvg null; the part is still created and added
                    // below.
                    pathSvg = null;
                    e.printStackTrace();
                }
                // Turns DensityHelper's scaling into a factor. For example, if scaleValue(1000) returns
                // 1500, the factor is 1.5.
                float scale = DensityHelper.getInstance().scaleValue(1000.0F);
                scale = scale / 1000.0F;
                ScaledPath scaledPath = new ScaledPath();
                scaledPath.setScaledPath(pathSvg,scale);
                // Gravity is applied only when PathMaskGravity is present and not null. An
                // unrecognised string leaves gravity at 0, the value of Gravity.NO_GRAVITY, while
                // an absent key skips setMode entirely.
                int gravity = 0;
                if(!maskJson.isNull("PathMaskGravity")){
                    String gravityJson = maskJson.getString("PathMaskGravity");
                    if ("bottom".equals(gravityJson)) {
                        gravity = Gravity.BOTTOM;
                    }else if ("top".equals(gravityJson)) {
                        gravity = Gravity.TOP;
                    }else if ("right".equals(gravityJson)) {
                        gravity = Gravity.RIGHT;
                    }else if ("left".equals(gravityJson)) {
                        gravity = Gravity.LEFT;
                    }else if ("center".equals(gravityJson)) {
                        gravity = Gravity.CENTER;
                    }else if ("no_gravity".equals(gravityJson)) {
                        gravity = Gravity.NO_GRAVITY;
                    }
                    scaledPath.setMode(gravity);
                }


                pathView.addPart(scaledPath);
            }

        }catch (JSONException e){
            // A JSONException from the array, an entry or the gravity string ends the loop; parts
            // already added stay on the view.
            e.printStackTrace();
        }

    }

    /**
     * Follows the same steps as applyMasks with the same label JSON and asset format, but adds the
     * parts to a RoundedPathView.
     */
    private void applyShapeMasks(ToolOptions options,RoundedPathView pathView, Rect rect){
        String path;
        try{
            JSONArray maskArray = new JSONArray(options.getLabel());
            for(int i = 0; i < maskArray.length(); i++){
                JSONObject maskJson = maskArray.getJSONObject(i);
                try {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
                    Document document = documentBuilder.parse(context.getAssets().open(maskJson.getString("PathMaskPath")));
                    Element documentElement = document.getDocumentElement();
                    NodeList nodeList = documentElement.getElementsByTagName("path");
                    Node node = nodeList.item(0);
                    NamedNodeMap namedNodeMap = node.getAttributes();
                    Node d= namedNodeMap.getNamedItem("d");
                    path = d.getNodeValue();
                } catch (Exception e) {
                    path = null;
                    e.printStackTrace();
                }
                SvgPathParser pathParser = new SvgPathParser();
                Path pathSvg;
                try {
                    pathSvg = pathParser.parse(path);
                } catch (ParseException e) {
                    pathSvg = null;
                    e.printStackTrace();
                }
                float scale = DensityHelper.getInstance().scaleValue(1000.0F);
                scale = scale / 1000.0F;
                ScaledPath scaledPath = new ScaledPath();
                scaledPath.setScaledPath(pathSvg,scale);
                // Same gravity mapping as applyMasks: unknown strings give 0 and an absent key
                // leaves the mode unset.
                int gravity = 0;
                if(!maskJson.isNull("PathMaskGravity")){
                    String gravityJson = maskJson.getString("PathMaskGravity");
                    if ("bottom".equals(gravityJson)) {
                        gravity = Gravity.BOTTOM;
                    }else if ("top".equals(gravityJson)) {
                        gravity = Gravity.TOP;
                    }else if ("right".equals(gravityJson)) {
                        gravity = Gravity.RIGHT;
                    }else if ("left".equals(gravityJson)) {
                        gravity = Gravity.LEFT;
                    }else if ("center".equals(gravityJson)) {
                        gravity = Gravity.CENTER;
                    }else if ("no_gravity".equals(gravityJson)) {
                        gravity = Gravity.NO_GRAVITY;
                    }
                    scaledPath.setMode(gravity);
                }


                pathView.addPart(scaledPath);
            }

        }catch (JSONException e){
            // A JSONException here likewise stops at the failing entry and keeps the parts added
            // before it.
            e.printStackTrace();
        }

    }


    // entries have the form "key-value"
    private Map<String,String> parsePaddingOrientation(ToolOptions options) {
        // Each entry is split on '-' and its first two parts become key and value, so "top-10"
        // maps top to 10 and "a-b-c" maps a to b, dropping c.
        int i = 0;
        JSONArray orientation = options.getExtraList();
        Map<String,String> result = new HashMap<>();
        if(orientation != null){
            while(i < orientation.length()){
                try {
                    String[] text = orientation.getString(i).split("-");
                    // A later entry with the same key overwrites the earlier value.
                    result.put(text[0], text[1]);
                } catch (JSONException e) {
                    // An entry that getString cannot read is skipped, and the loop moves on to the
                    // next index.
                    e.printStackTrace();
                }
                i++;
            }
        }
        return result;
    }


}
