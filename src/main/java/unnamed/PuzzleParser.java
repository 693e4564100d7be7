/*
 * Walks a puzzle description held in JSON and feeds it, section by section, into a PuzzleBuilder.
 * Everything lives under a data object. Options go to applyConfig first, then come public and
 * private lines, the required rect array of pieces, stickers, text, block and connector controls,
 * and finally horizontal and vertical bindings. This order matters to PuzzleBuilder2, which needs
 * the config before any scaling and resolves line names while adding shapes. Optional fields are
 * tested with isNull and fall back to defaults, and a JSONException anywhere ends the walk,
 * leaving the builder with what it already received.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleParser {

    public void parse(JSONObject jsonUtil,PuzzleBuilder builder){
        try {
            // A missing data object throws here, before any builder method is called.
            JSONObject dataUtil = jsonUtil.getJSONObject("data");
            // Without puzzle_extras, only clickable is set to false, and every other option keeps
            // the ImageOptions default.
            if(dataUtil.isNull("puzzle_extras")){
                ImageOptions options = new ImageOptions();
                options.setClickable(false);
                builder.applyConfig(options);
            }else{
                JSONObject extrasUtil = dataUtil.getJSONObject("puzzle_extras");
                // The JSON keys feed setters with other names: blur_background goes to
                // setBordered, blur_image_number to setRotation, circular to setLocked,
                // isImageBackground to setSelected, shadowSelected to setClickable and isoverlap
                // to setFlipped, each defaulting to false or 0.
                boolean collageLocked = (!extrasUtil.isNull("blur_background")) ? extrasUtil.getBoolean("blur_background"):false;
                int rotation = (!extrasUtil.isNull("blur_image_number")) ? extrasUtil.getInt("blur_image_number") : 0;
                boolean locked = (!extrasUtil.isNull("circular")) ? extrasUtil.getBoolean("circular") : false;
                boolean selected = (!extrasUtil.isNull("isImageBackground")) ? extrasUtil.getBoolean("isImageBackground") : false;
                String imageName = (!extrasUtil.isNull("imageName")) ? extrasUtil.getString("imageName") : "";
                boolean clickable = (!extrasUtil.isNull("shadowSelected")) ? extrasUtil.getBoolean("shadowSelected"):false;
                boolean hidden = (!extrasUtil.isNull("isMaskImage")) ? extrasUtil.getBoolean("isMaskImage"):false;
                // "maskImagePath" is read only when "isMaskImage" is true and the path is present.
                // Otherwise the text stays "".
                String text = (hidden && (!extrasUtil.isNull("maskImagePath"))) ? extrasUtil.getString("maskImagePath") : "";
                boolean flipped = (!extrasUtil.isNull("isoverlap")) ? extrasUtil.getBoolean("isoverlap"):false;
                // scaleWH defaults to 1.0f and goes to setScale; PuzzleBuilder2.applyConfig passes
                // options.getScale() to DensityHelper.create, which drives every later coordinate
                // scaling.
                float scale = (!extrasUtil.isNull("scaleWH")) ? (float) extrasUtil.getDouble("scaleWH") : 1.0f;
                ImageOptions options = new ImageOptions();
                options.setBordered(collageLocked)
                        .setRotation(rotation)
                        .setLocked(locked)
                        .setSelected(selected)
                        .setHidden(hidden)
                        .setClickable(clickable)
                        .setFlipped(flipped)
                        .setScale(scale);
                // The image name is stored only for an image background, and the mask text only
                // when isMaskImage is true.
                if(selected){
                    options.setName(imageName);
                }
                if(hidden){
                    options.setText(text);
                }
                builder.applyConfig(options);
            }
            // Public lines are read before the rect loop, since PuzzleBuilder2.addShape looks
            // lines up by name.
            if(!dataUtil.isNull("public_lines")){
                JSONArray linesUtil = dataUtil.getJSONArray("public_lines");
                for (int i = 0; i < linesUtil.length(); i++) {
                    JSONObject lineUtil = linesUtil.getJSONObject(i);
                    String name = lineUtil.getString("name");
                    JSONArray positionUtil = lineUtil.getJSONArray("position");
                    // Positions are left, top, right, bottom; a shorter array leaves the rest at
                    // 0, so [10, 20] gives Rect(10, 20, 0, 0).
                    int[] position = new int[4];
                    for (int j = 0; j < positionUtil.length(); j++) {
                        position[j] = positionUtil.getInt(j);
                    }
                    Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                    boolean fromY = (!lineUtil.isNull("border_from_y")) ? lineUtil.getBoolean("border_from_y") : false;
                    // border_min and border_max are read with getInt and widened to float,
                    // defaulting to -1 when absent.
                    float minBorder = (!lineUtil.isNull("border_min")) ? lineUtil.getInt("border_min") : -1;
                    float maxBorder = (!lineUtil.isNull("border_max")) ? lineUtil.getInt("border_max") : -1;
                    builder.addLine(name, rect, fromY, minBorder, maxBorder);
                }
            }
            if(!dataUtil.isNull("private_lines")){
                JSONArray linesUtil = dataUtil.getJSONArray("private_lines");
                for (int i = 0; i < linesUtil.length(); i++) {
                    JSONObject lineUtil = linesUtil.getJSONObject(i);
                    String name = lineUtil.getString("name");
                    JSONArray positionUtil = lineUtil.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionUtil.length(); j++) {
                        position[j] = positionUtil.getInt(j);
                    }
                    Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                    // Private lines go to addLineTemplate with only a name and a rect.
                    builder.addLineTemplate(name, rect);
                }

            }
            // Unlike the other sections, rect is read without an isNull check, so a missing array
            // throws and every later section is skipped.
            JSONArray rectsUtil = dataUtil.getJSONArray("rect");
            for (int i = 0; i < rectsUtil.length(); i++) {
                JSONObject rectUtil = rectsUtil.getJSONObject(i);
                String name = rectUtil.getString("name");
                JSONArray positionUtil = rectUtil.getJSONArray("position");
                int[] position = new int[4];
                for (int j = 0; j < positionUtil.length(); j++) {
                    position[j] = positionUtil.getInt(j);
                }
                Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                boolean flipHorizontal = (!rectUtil.isNull("flip_horizontal")) ? rectUtil.getBoolean("flip_horizontal") : false;
                boolean flipVertical = (!rectUtil.isNull("flip_vertical")) ? rectUtil.getBoolean("flip_vertical") : false;
                // The image key feeds setLevel with a default of -1, and circular feeds
                // setEnabled.
                int shadowLevel = (!rectUtil.isNull("image")) ? rectUtil.getInt("image") : -1;
                boolean enabled = (!rectUtil.isNull("circular")) ? rectUtil.getBoolean("circular") : false;
                boolean selected = (!rectUtil.isNull("isMaskLayout")) ? rectUtil.getBoolean("isMaskLayout") : false;
                boolean id = (!rectUtil.isNull("PathMaskFlag")) ? rectUtil.getBoolean("PathMaskFlag") : false;
                String tag = (!rectUtil.isNull("PathMaskType")) ? rectUtil.getString("PathMaskType") : null;
                String label = (!rectUtil.isNull("PathMaskData")) ? rectUtil.getString("PathMaskData") : null;
                String lines = null;
                ToolOptions options = new ToolOptions();
                // The mask image path is stored as the tag, together with selected, only when
                // isMaskLayout is true and maskImagePath is present; PuzzleBuilder2 passes that
                // tag to SvgPathClipper.
                if(selected && (!rectUtil.isNull("maskImagePath"))) {
                    options.setSelected(selected)
                            .setTag(rectUtil.getString("maskImagePath"));
                }
                // PathMaskFlag sets expanded together with the mask type as source and the mask
                // data as label, either of which may be null; PuzzleBuilder2 picks the piece's
                // view type from these.
                if(id){
                    options.setExpanded(id)
                            .setSource(tag)
                            .setLabel(label);
                }
                // line_order is a comma-separated list of line names that becomes the comment
                // option.
                if(!rectUtil.isNull("line_order")){
                    lines = rectUtil.getString("line_order");
                }
                if(!rectUtil.isNull("change_line")){
                    options.setTagList(rectUtil.getJSONArray("change_line"));
                }
                if(lines != null){
                    options.setComment(lines);
                }
                // padding_orientation entries are "key-value" strings that PuzzleBuilder2 turns
                // into a map.
                if(!rectUtil.isNull("padding_orientation")){
                    options.setExtraList(rectUtil.getJSONArray("padding_orientation"));
                }
                // flip_horizontal feeds setVisible and flip_vertical feeds setLocked; these
                // setters run for every rect, with false defaults.
                options.setVisible(flipHorizontal)
                        .setLocked(flipVertical)
                        .setLevel(shadowLevel)
                        .setEnabled(enabled);
                // Each rect entry becomes one piece, added in array order.
                builder.addShape(name, rect, options);
            }
            if(!dataUtil.isNull("stickers")){
                JSONArray stickerUtils = dataUtil.getJSONArray("stickers");
                for (int i = 0; i < stickerUtils.length(); i++) {
                    JSONObject stickerUtil = stickerUtils.getJSONObject(i);
                    String name = stickerUtil.getString("name");
                    JSONArray positionUtil = stickerUtil.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionUtil.length(); j++) {
                        position[j] = positionUtil.getInt(j);
                    }
                    Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                    // sticker_path has no default, so an entry without it throws and ends the
                    // walk.
                    String path = stickerUtil.getString("sticker_path");
                    builder.addImage(name, rect, path);
                }

            }
            // horizontal_control entries go to addText and vertical_control entries to addBlock,
            // each with only a name and a rect.
            if(!dataUtil.isNull("horizontal_control")){
                JSONArray textsUtil = dataUtil.getJSONArray("horizontal_control");
                for (int i = 0; i < textsUtil.length(); i++) {
                    JSONObject textUtil = textsUtil.getJSONObject(i);
                    String name = textUtil.getString("name");
                    JSONArray positionUtil = textUtil.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionUtil.length(); j++) {
                        position[j] = positionUtil.getInt(j);
                    }
                    Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                    builder.addText(name, rect);
                }
            }
            if(!dataUtil.isNull("vertical_control")){
                JSONArray blocksUtil = dataUtil.getJSONArray("vertical_control");
                for (int i = 0; i < blocksUtil.length(); i++) {
                    JSONObject blockUtil = blocksUtil.getJSONObject(i);
                    String name = blockUtil.getString("name");
                    JSONArray positionUtil = blockUtil.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionUtil.length(); j++) {
                        position[j] = positionUtil.getInt(j);
                    }
                    Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                    builder.addBlock(name, rect);
                }

            }
            // Each tilt_control entry also carries a line_name, passed to addConnector.
            if(!dataUtil.isNull("tilt_control")){
                JSONArray connectorsUtil = dataUtil.getJSONArray("tilt_control");
                for (int i = 0; i < connectorsUtil.length(); i++) {
                    JSONObject connectorUtil = connectorsUtil.getJSONObject(i);
                    String name = connectorUtil.getString("name");
                    JSONArray positionUtil = connectorUtil.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionUtil.length(); j++) {
                        position[j] = positionUtil.getInt(j);
                    }
                    Rect rect = new Rect(position[0], position[1], position[2], position[3]);
                    String lName = connectorUtil.getString("line_name");
                    builder.addConnector(name, rect, lName);
                }
            }
            // horizontal_binding pairs the top_rect and bottom_rect name lists for linkOpposite;
            // vertical_binding below pairs left_rect and right_rect for linkNeighbors.
            if(!dataUtil.isNull("horizontal_binding")){
                JSONArray bindsUtil = dataUtil.getJSONArray("horizontal_binding");
                for (int i = 0; i < bindsUtil.length(); i++) {
                    JSONObject bindUtil = bindsUtil.getJSONObject(i);
                    String name = bindUtil.getString("name");
                    List<String> topArray = new ArrayList<>();
                    JSONArray topUtil = bindUtil.getJSONArray("top_rect");
                    for (int j = 0; j < topUtil.length(); j++) {
                        topArray.add(topUtil.getString(j));
                    }
                    List<String> downArray = new ArrayList<>();
                    JSONArray downUtil = bindUtil.getJSONArray("bottom_rect");
                    for (int j = 0; j < downUtil.length(); j++) {
                        downArray.add(downUtil.getString(j));
                    }
                    builder.linkOpposite(name, topArray, downArray);
                }
            }
            if(!dataUtil.isNull("vertical_binding")){
                JSONArray linkGroupsUtil = dataUtil.getJSONArray("vertical_binding");
                for (int i = 0; i < linkGroupsUtil.length(); i++) {
                    JSONObject linkGroupUtil = linkGroupsUtil.getJSONObject(i);
                    String name = linkGroupUtil.getString("name");
                    List<String> leftArray = new ArrayList<>();
                    JSONArray leftUtil = linkGroupUtil.getJSONArray("left_rect");
                    for (int j = 0; j < leftUtil.length(); j++) {
                        leftArray.add(leftUtil.getString(j));
                    }
                    List<String> rightArray = new ArrayList<>();
                    JSONArray rightUtil = linkGroupUtil.getJSONArray("right_rect");
                    for (int j = 0; j < rightUtil.length(); j++) {
                        rightArray.add(rightUtil.getString(j));
                    }
                    builder.linkNeighbors(name, leftArray, rightArray);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so parse returns normally and the builder keeps what
            // it received before the failure.
            e.printStackTrace();
        }
    }


}
