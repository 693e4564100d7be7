/*
 * Declares the steps for building a puzzle: applying configuration, adding named elements, lines
 * and line templates from rectangles, and linking named nodes to a source. JsonPuzzleBuilder
 * implements them against one shared PuzzleLayout.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

import org.json.JSONException;

public interface PuzzleBuilder {

	void applyConfig(ImageOptions map);
	
	void addText(String key, Rect rect);

	void addConnector(String key, Rect rect, String string);

	void addShape(String key, Rect rect, ToolOptions options) throws JSONException;

	void addLine(String key, Rect rect, boolean postionLine, float minBorder, float maxBorder);

	void linkNeighbors(String key, List<String> images, List<String> target2);

	void addBlock(String key, Rect rect);

	void addImage(String key, Rect rect, String string);

	void linkOpposite(String key, List<String> images, List<String> target2);

	void addLineTemplate(String key, Rect rect);


}
