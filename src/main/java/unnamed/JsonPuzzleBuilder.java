/*
 * Builds a PuzzleLayout from a sequence of named elements, each given as a rectangle. Each add
 * method converts its Rect in place through the DensityHelper singleton, wraps it in a view or
 * node, and registers it with one shared layout. Public lines and line templates are kept in two
 * lists so shapes, connectors and handlers can look lines up by name; public lines are shared,
 * while templates are copied. The link methods connect nodes that were already added by name, and
 * getLayout finishes by passing the smallest raw shape side to the layout as its scale.
 * applyConfig must come first, and lines must be added before the shapes and connectors that name
 * them.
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
import org.w3c.dom.Node;

public class JsonPuzzleBuilder implements PuzzleBuilder {

	private Context context;
	/**
	 * The single layout that every add and link call writes into and that getLayout returns.
	 */
	private PuzzleLayout layout;
	
	/**
	 * Public lines from addLine, shared as-is by every shape, connector and handler that names
	 * them; null until the first addLine call.
	 */
	private List<LayoutLine> lines; 
	/**
	 * Template lines from addLineTemplate; addShape and buildHandlers take copies, so each user
	 * owns its own instance. Null until the first addLineTemplate call.
	 */
	private List<LayoutLine> originalLines;

	/**
	 * The smallest raw width or height seen across addShape calls, starting from
	 * DensityHelper.baseWidth; for example, shapes of 300x200 and 150x400 leave 150 if baseWidth
	 * is larger.
	 */
	private float minSize = DensityHelper.baseWidth;

	public JsonPuzzleBuilder(Context context) {
		this.context = context;
		layout = new PuzzleLayout();
	}
	
	@Override
	public void applyConfig(ImageOptions options) {
		layout.setExtras(options);
		// Creates the DensityHelper singleton that every later add call reads through getInstance,
		// so this must run before them.
		DensityHelper.create(context,options.getScale());
	}

	@Override
	public void addShape(String name, Rect rect, ToolOptions options) throws JSONException {
		DensityHelper dpHelper = DensityHelper.getInstance();
		
		// Measured before conversion, so minSize stays in the input's own units.
		minSize = Math.min(rect.width(), minSize);
		minSize = Math.min(rect.height(), minSize);
		
		// Edges are converted in place and truncated to int, so the caller's Rect is changed.
		rect.left = (int) dpHelper.scaleValue(rect.left);
		rect.right = (int) dpHelper.scaleValue(rect.right);
		rect.top = (int) dpHelper.scaleValue(rect.top);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom);

		ImageLayout shapeView = null;
		// Not expanded gives a plain ImageLayout; otherwise the source picks a masked outline, a
		// rounded masked shape, or a line-driven LayoutPathView.
		if (!options.getExpanded()) {
			shapeView = new ImageLayout(context);
		} else  if ("special_shape".equals(options.getSource())) {
			shapeView = new PathOutlineView(context);
			// The cast selects the PathOutlineView overload of applyPathMasks.
			applyPathMasks(options, (PathOutlineView) shapeView, rect);
			((PathOutlineView)shapeView).setName(name);
		} else if ("shape".equals(options.getSource())) {
			shapeView = new RoundedPathView(context);
			((RoundedPathView)shapeView).setName(name);
			applyPathMasks(options, (RoundedPathView) shapeView, rect);
		} else {
			shapeView = new LayoutPathView(context);
			((LayoutPathView) shapeView).setName(name);
			
			String commentPath = options.getComment();
			// For example, a comment of "top,mid" looks up the lines named top and mid; names
			// found in neither list are skipped.
			String[] lineNames = commentPath.split(",");
			List<LayoutLine> lineList = new ArrayList<LayoutLine>();
			// Prefer a public line; otherwise use a copy of the matching template line.
			for (String lineName : lineNames) {
				// A dummy line with zero coordinates serves as a lookup key; indexOf finds the
				// stored line with the same name only if LayoutLine equality compares names.
				LayoutLine line = new LayoutLine(lineName, 0f, 0f, 0f, 0f);
				int index = lines.indexOf(line);
				if (index != -1) {
					lineList.add(lines.get(index));
					continue;
				}
				
				index = originalLines.indexOf(line);
				if (index != -1) {
					try {
						lineList.add(originalLines.get(index).copy());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}

			// Handlers anchor to public lines and pull template copies, as read from the tag list.
			List<LayoutHandler> handlers = buildHandlers((LayoutPathView) shapeView, options);
			((LayoutPathView) shapeView).setLineList(lineList);
			((LayoutPathView) shapeView).setHandlers(handlers);
			((LayoutPathView) shapeView).setPaddingOrientation(parseOrientationMap(options));
		}
		
		// When both flags are set, the SvgPathClipper is set after the default draw, so it is the
		// last one applied.
		if (options.getEnabled()) {
			shapeView.setLayoutDraw(new DefaultLayoutDraw(shapeView));
		}
		
		if (options.getSelected()) {
			shapeView.setLayoutDraw(new SvgPathClipper(shapeView, options.getTag()));
		}
		// The converted rect becomes the view's location; setName runs again here for every view
		// type.
		shapeView.setLocationRect(new RectF(rect));
		shapeView.setName(name);
		shapeView.setLayoutPuzzle(layout);
		shapeView.setImageExtras(options);
		
		layout.addPiece(shapeView);
	}

	@Override
	public void addText(String name, Rect rect) {
		DensityHelper dpHelper = DensityHelper.getInstance();
		
		rect.left = (int) dpHelper.scaleValue(rect.left);
		rect.right = (int) dpHelper.scaleValue(rect.right);
		// Text boxes grow by 36 units above and below before conversion; for example top 100 and
		// bottom 200 become scaleValue(64) and scaleValue(236).
		rect.top = (int) dpHelper.scaleValue(rect.top - 36);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom + 36);
		
		// Text areas become ControlPoint nodes, which linkOpposite later searches for its link
		// source.
		ControlPoint controlPoint = new ControlPoint();
		controlPoint.setName(name);
		controlPoint.setLocationRect(new RectF(rect));
		layout.addControlPoint(controlPoint);
	}
	
	@Override
	public void addBlock(String name, Rect rect) {
		DensityHelper dpHelper = DensityHelper.getInstance();
		
		// Blocks grow by 36 units left and right before conversion; left 10 and right 50 become
		// scaleValue(-26) and scaleValue(86).
		rect.left = (int) dpHelper.scaleValue(rect.left - 36);
		rect.right = (int) dpHelper.scaleValue(rect.right + 36);
		rect.top = (int) dpHelper.scaleValue(rect.top);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom);
		
		// Blocks are stored as stickers, the nodes linkNeighbors uses as link sources.
		ShapeGroup shapeGroup = new ShapeGroup();
		shapeGroup.setName(name);
		shapeGroup.setLocationRect(new RectF(rect));
		layout.addSticker(shapeGroup);
	}

	@Override
	public void addConnector(String name, Rect rect, String line) {
		DensityHelper dpHelper = DensityHelper.getInstance();
		
		rect.left = (int) dpHelper.scaleValue(rect.left);
		rect.right = (int) dpHelper.scaleValue(rect.right);
		rect.top = (int) dpHelper.scaleValue(rect.top);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom);

		SlantedLineHandle handle = new SlantedLineHandle(context);
		handle.setName(name);
		handle.setLocationRect(new RectF(rect));
		// Only public lines are searched, so the named line must have come through addLine; the
		// handle holds the shared instance, not a copy.
		handle.setLine(lines.get(lines.indexOf(new LayoutLine(line,0,0,0,0))));
		
		layout.addVerticalBinding(handle);
	}

	@Override
	public void addLine(String name, Rect rect, boolean lineBorderFromY, float minBorder, float maxBorder) {
		// The list is created on first use, so shapes and connectors that name lines need this
		// call first.
		if (lines == null) {
			lines = new ArrayList<LayoutLine>();
		}
		
		DensityHelper dpHelper = DensityHelper.getInstance();
		
		rect.left = (int) dpHelper.scaleValue(rect.left);
		rect.right = (int) dpHelper.scaleValue(rect.right);
		rect.top = (int) dpHelper.scaleValue(rect.top);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom);
		
		LayoutLine line = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom);
		// Marked public so it is shared rather than copied; the min and max borders go through the
		// same conversion as the rect.
		line.setPublic(true);
		line.setBorderFromY(lineBorderFromY);
		line.setMinBorder(dpHelper.scaleValue(minBorder));
		line.setMaxBorder(dpHelper.scaleValue(maxBorder));
		
		lines.add(line);
		layout.addLine(line);
	}

	@Override
	public void addLineTemplate(String name, Rect rect) {
		if (originalLines == null) {
			originalLines = new ArrayList<LayoutLine>();
		}
		
		DensityHelper dpHelper = DensityHelper.getInstance();
		
		rect.left = (int) dpHelper.scaleValue(rect.left);
		rect.right = (int) dpHelper.scaleValue(rect.right);
		rect.top = (int) dpHelper.scaleValue(rect.top);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom);
		
		LayoutLine line = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom);
		originalLines.add(line);
		// Templates are added to the layout as well as kept for copying.
		layout.addLine(line);
	}
	
	@Override
	public void linkNeighbors(String source, List<String> targets, List<String> sideTargets) {
		// Every sticker whose name equals source is linked; for each target name, pieces, control
		// points and stickers are searched in that order and every match is added, so duplicate
		// names link several nodes.
		for (LayoutNode ssview : layout.getStickers()) {
			if (ssview.getName().equals(source)) {
				for (String target : targets) {
					for (LayoutNode image : layout.getPieces()) {
						if (image.getName().equals(target)) {
							ssview.addBottomLayout(image);
						}
					}
					for (LayoutNode text : layout.getControlPoints()) {
						if (text.getName().equals(target)) {
							ssview.addBottomLayout(text);
						}
					}
					for (LayoutNode background : layout.getStickers()) {
						if (background.getName().equals(target)) {
							ssview.addBottomLayout(background);
						}
					}
				}
				
				// sideTargets are matched the same way but added as top layouts.
				for (String target : sideTargets) {
					for (LayoutNode image : layout.getPieces()) {
						if (image.getName().equals(target)) {
							ssview.addTopLayout(image);
						}
					}
					for (LayoutNode text : layout.getControlPoints()) {
						if (text.getName().equals(target)) {
							ssview.addTopLayout(text);
						}
					}
					for (LayoutNode background : layout.getStickers()) {
						if (background.getName().equals(target)) {
							ssview.addTopLayout(background);
						}
					}
				}
			}
		}
	}

	@Override
	public void linkOpposite(String source, List<String> targets, List<String> sideTargets) {
		// Like linkNeighbors, but here the source is looked up among control points: the targets
		// above the line become its bottom layouts, those below its top layouts.
		for (LayoutNode text : layout.getControlPoints()) {
			// Targets are searched among pieces, then stickers, then control points, an order that
			// differs from linkNeighbors.
			if (text.getName().equals(source)) {
				for (String target : targets) {
					for (LayoutNode image : layout.getPieces()) {
						if (image.getName().equals(target)) {
							text.addBottomLayout(image);
						}
					}
					for (LayoutNode background : layout.getStickers()) {
						if (background.getName().equals(target)) {
							text.addBottomLayout(background);
						}
					}
					for (LayoutNode _text : layout.getControlPoints()) {
						if (_text.getName().equals(target)) {
							text.addBottomLayout(_text);
						}
					}
				}
				
				for (String target : sideTargets) {
					for (LayoutNode image : layout.getPieces()) {
						if (image.getName().equals(target)) {
							text.addTopLayout(image);
						}
					}
					for (LayoutNode background : layout.getStickers()) {
						if (background.getName().equals(target)) {
							text.addTopLayout(background);
						}
					}
					for (LayoutNode _text : layout.getControlPoints()) {
						if (_text.getName().equals(target)) {
							text.addTopLayout(_text);
						}
					}
				}
			}
		}
	}

	@Override
	public void addImage(String name, Rect rect, String uri) {
		DensityHelper dpHelper = DensityHelper.getInstance();
		rect.left = (int) dpHelper.scaleValue(rect.left);
		rect.right = (int) dpHelper.scaleValue(rect.right);
		rect.top = (int) dpHelper.scaleValue(rect.top);
		rect.bottom = (int) dpHelper.scaleValue(rect.bottom);

		// Images are layer views holding the given uri, registered as horizontal bindings.
		ImageLayerView photo = new ImageLayerView(context);
		photo.setName(name);
		photo.setImagePathFile(uri);
		photo.setLocationRect(new RectF(rect));
		layout.addHorizontalBinding(photo);
	}
	
	public PuzzleLayout getLayout() {
		// The scale is set on each call from the minimum recorded so far, so shapes added after
		// one call change the next result.
		layout.setScale(minSize);
		return layout;
	}


	/**
	 * The label holds a JSON array of mask objects; for each one, the first path element's d
	 * attribute in the named asset document is parsed and added to the view as a ScaledPath part.
	 */
	private void applyPathMasks(ToolOptions options, PathOutlineView roundedPathView, Rect rect) {
		try {
			// A JSONException here or inside the loop ends the whole loop; parts already added
			// stay on the view.
			JSONArray maskInfoList = new JSONArray(options.getLabel());
			for (int mi = 0; mi < maskInfoList.length(); mi++) {
				JSONObject pathMask = maskInfoList.getJSONObject(mi);
				String pathData = null;
				
				try {
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					
					// PathMaskPath names an asset; any failure while reading it is printed and
					// leaves pathData null.
					Document document = documentBuilder.parse(context.getAssets().open(pathMask.getString("PathMaskPath")));
					Element documentElement = document.getDocumentElement();
					Node item = documentElement.getElementsByTagName("path").item(0);
					pathData = item.getAttributes().getNamedItem("d").getNodeValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Path path = null;
				try {
					SvgPathParser svgPathParser = new SvgPathParser();
					path = svgPathParser.parse(pathData);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// SVG paths are defined in 1000-unit space
				float scale = DensityHelper.getInstance().scaleValue(1000f) / 1000f;
				// For example, if scaleValue(1000f) returns 1500, scale is 1.5.
				ScaledPath shapePath = new ScaledPath();
				shapePath.setScaledPath(path, scale);
				
				// Without PathMaskGravity the mode is left as ScaledPath sets it; an unrecognised
				// value maps to 0, the same as no_gravity.
				if (!pathMask.isNull("PathMaskGravity")) { 
					String pathMaskGravity = pathMask.getString("PathMaskGravity");
					int gravity = 0;
					if ("bottom".equals(pathMaskGravity)) {
						gravity = Gravity.BOTTOM;
					} else if ("top".equals(pathMaskGravity)) {
						gravity = Gravity.TOP;
					} else if ("right".equals(pathMaskGravity)) {
						gravity = Gravity.RIGHT;
					} else if ("left".equals(pathMaskGravity)) {
						gravity = Gravity.LEFT;
					} else if ("center".equals(pathMaskGravity)) {
						gravity = Gravity.CENTER;
					} else if ("no_gravity".equals(pathMaskGravity)) {
						gravity = 0;
					}
					
					shapePath.setMode(gravity);
				}

				roundedPathView.addPart(shapePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as the PathOutlineView overload, adding the parts to a RoundedPathView instead.
	 */
	private void applyPathMasks(ToolOptions options, RoundedPathView roundedPathView, Rect rect) {
		try {
			JSONArray maskInfoList = new JSONArray(options.getLabel());
			for (int mi = 0; mi < maskInfoList.length(); mi++) {
				JSONObject pathMask = maskInfoList.getJSONObject(mi);
				String pathData = null;
				
				try {
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					
					Document document = documentBuilder.parse(context.getAssets().open(pathMask.getString("PathMaskPath")));
					Element documentElement = document.getDocumentElement();
					Node item = documentElement.getElementsByTagName("path").item(0);
					pathData = item.getAttributes().getNamedItem("d").getNodeValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Path path = null;
				try {
					SvgPathParser svgPathParser = new SvgPathParser();
					path = svgPathParser.parse(pathData);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// SVG paths are defined in 1000-unit space
				float scale = DensityHelper.getInstance().scaleValue(1000f) / 1000f;
				ScaledPath shapePath = new ScaledPath();
				shapePath.setScaledPath(path, scale);
				
				if (!pathMask.isNull("PathMaskGravity")) { 
					String pathMaskGravity = pathMask.getString("PathMaskGravity");
					int gravity = 0;
					if ("bottom".equals(pathMaskGravity)) {
						gravity = Gravity.BOTTOM;
					} else if ("top".equals(pathMaskGravity)) {
						gravity = Gravity.TOP;
					} else if ("right".equals(pathMaskGravity)) {
						gravity = Gravity.RIGHT;
					} else if ("left".equals(pathMaskGravity)) {
						gravity = Gravity.LEFT;
					} else if ("center".equals(pathMaskGravity)) {
						gravity = Gravity.CENTER;
					} else if ("no_gravity".equals(pathMaskGravity)) {
						gravity = 0;
					}
					
					shapePath.setMode(gravity);
				}

				roundedPathView.addPart(shapePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one handler per tag-list entry, each hosted by the given view; a null tag list yields
	 * an empty list.
	 */
	private List<LayoutHandler> buildHandlers(LayoutPathView layoutPathView, ToolOptions options) throws JSONException {
		JSONArray tagList = options.getTagList();
		List<LayoutHandler> list = new ArrayList<LayoutHandler>();

		if (tagList != null) {
			DensityHelper dpHelper = DensityHelper.getInstance();
			
			for (int i = 0; i < tagList.length(); i++) {
				LayoutHandler handler = new LayoutHandler();
				handler.setLineHost(layoutPathView);
				
				JSONObject jsonTag = tagList.getJSONObject(i);
				String name = jsonTag.getString("name");
				// The anchor is looked up among public lines only, so the handler holds the shared
				// instance.
				handler.setAnchorLine(lines.get(lines.indexOf(new LayoutLine(name, 0f, 0f, 0f, 0f))));
				
				if (!jsonTag.isNull("limit")) {
					String limit = jsonTag.getString("limit");
					// The limit is text holding an integer and is converted like rect edges; for
					// example, "20" becomes (int) scaleValue(20).
					handler.setLimit((int)dpHelper.scaleValue(Integer.valueOf(limit)));
				}

				// limit_y sets the same limit and also switches the handler to use the bottom;
				// when both keys exist, limit_y's value is kept because it is set last.
				if (!jsonTag.isNull("limit_y")) {
					String limit = jsonTag.getString("limit_y");
					handler.setLimit((int)dpHelper.scaleValue(Integer.valueOf(limit)));
					handler.setUseBottom(true);
				}
				
				if (!jsonTag.isNull("greater_than")) {
					String greaterThan = jsonTag.getString("greater_than");
					// Only "add" and "del" set an action, and any other text leaves it unset; the
					// same holds for less_than and padding_change.
					if ("add".equals(greaterThan)) {
						handler.setGreaterAction(LayoutHandler.HandlerAction.ADD);
					} else if ("del".equals(greaterThan)) {
						handler.setGreaterAction(LayoutHandler.HandlerAction.DEL);
					}
				}
				
				if (!jsonTag.isNull("less_than")) {
					String lessThan = jsonTag.getString("less_than");
					if ("add".equals(lessThan)) {
						handler.setLessAction(LayoutHandler.HandlerAction.ADD);
					} else if ("del".equals(lessThan)) {
						handler.setLessAction(LayoutHandler.HandlerAction.DEL);
					}
				}
				
				if (!jsonTag.isNull("padding_change")) {
					String paddingChange = jsonTag.getString("padding_change");
					if ("add".equals(paddingChange)) {
						handler.setToleranceAction(LayoutHandler.HandlerAction.ADD);
					} else if ("del".equals(paddingChange)) {
						handler.setToleranceAction(LayoutHandler.HandlerAction.DEL);
					}
				}
				
				if (!jsonTag.isNull("add_lines")) {
					JSONArray addLinesArray = jsonTag.getJSONArray("add_lines");
					List<LayoutLine> addLines = new ArrayList<LayoutLine>();
					for (int j = 0; j < addLinesArray.length(); j++) {
						LayoutLine addLine = null;
						JSONObject jsonLine = addLinesArray.getJSONObject(j);
						try {
							String addLineName = jsonLine.getString("name");
							// Each added line is a fresh copy of a template, so handlers never
							// share one.
							int index = originalLines.indexOf(new LayoutLine(addLineName,0f,0f,0f,0f));
							addLine = originalLines.get(index).copy();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						
						try {
							// The previous line prefers the shared public line, then a copy of a
							// template; if neither exists, the added line is dropped. A missing
							// previous key also drops it through the JSONException catch.
							String previousLineName = jsonLine.getString("previous");
							LayoutLine previousLine = new LayoutLine(previousLineName,0f,0f,0f,0f);
							int index = lines.indexOf(previousLine);
							if (index != -1) {
								previousLine = lines.get(index);
							} else {
								int indexOf = originalLines.indexOf(previousLine);
								if (indexOf != -1) {
									try {
										previousLine = originalLines.get(indexOf).copy();
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
										previousLine = null;
									}
								} else {
									continue; // drop addline....
								}
							}
							
							addLine.setPreviousLine(previousLine);
							addLines.add(addLine);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// Set even when every entry was dropped, which leaves an empty list.
					handler.setLines(addLines);
				}
				
				list.add(handler);
			}
		}

		return list;
	}

	/**
	 * Each extra entry is split on '-'; for example, "left-top" maps left to top. Only the first
	 * two parts are used, and a repeated key keeps the last value.
	 */
	private Map<String, String> parseOrientationMap(ToolOptions options) {
		JSONArray extraList = options.getExtraList();
		Map<String, String> orientationMap = new HashMap<String, String>();
		if (extraList != null) {
			for (int i = 0; i < extraList.length(); i++) {
				try {
					String[] keyValue = extraList.getString(i).split("-");
					orientationMap.put(keyValue[0], keyValue[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return orientationMap;
	}
	

}
