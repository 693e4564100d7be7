/*
 * Shows or hides a group of lines in a LayoutPathView according to where an anchor line crosses.
 * apply compares the anchor's intercept with a limit, then runs whichever add or delete action is
 * configured for the greater case or for the other case. The lines, host and anchor must be set
 * before apply runs.
 */
package unnamed;

import java.util.List;

public class LayoutHandler {
    private List<LayoutLine> lines;
    private LayoutLine anchorLine;
    private boolean useBottom;
    private float limit;
    private HandlerAction greaterAction;
    private HandlerAction lessAction;
    private float tolerance;
    private HandlerAction toleranceAction;
    private LayoutPathView lineHost;

    public void setLines(List<LayoutLine> lines) {
        this.lines = lines;
    }

    public void setLineHost(LayoutPathView lineHost) {
        this.lineHost = lineHost;
    }

    public void setAnchorLine(LayoutLine anchorLine) {
        this.anchorLine = anchorLine;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public void setGreaterAction(HandlerAction greaterAction) {
        this.greaterAction = greaterAction;
    }

    public void setLessAction(HandlerAction lessAction) {
        this.lessAction = lessAction;
    }

    public void apply() {
        float value ;
        if (useBottom) {
            // useBottom selects the Y intercept; otherwise the X intercept is compared.
            value = anchorLine.getInterceptY();
        }else {
            value = anchorLine.getInterceptX();
        }

        // The tolerance moves the limit by twice its value: a limit of 100 with tolerance 5 gives
        // 110 with ADD and 90 with DEL. With no tolerance action, the limit stays 100.
        float limitTolerance = this.limit ;
        if (toleranceAction == HandlerAction.ADD) {
            limitTolerance = limitTolerance + tolerance*2 ;
        }else if (toleranceAction == HandlerAction.DEL) {
            limitTolerance =  limitTolerance - tolerance*2 ;
        }

        if (value > limitTolerance) {
            if (greaterAction == HandlerAction.ADD) {
                addLines();
            }else if (greaterAction == HandlerAction.DEL) {
                removeLines();
            }
        }else if (!(value > limitTolerance)) {
            if (lessAction == HandlerAction.ADD) {
                addLines();
            }else if (lessAction == HandlerAction.DEL) {
                removeLines();
            }
        }
    }

    public void addLines() {
        if (lines != null) {
            List<LayoutLine> currentLines = lineHost.getLineList();
            // The group is all or nothing: if its first line is already present, nothing is
            // inserted.
            if (currentLines.indexOf(lines.get(0)) == -1) {
                for (LayoutLine line : lines) {
                    // Each line goes right after its previous line, so lines inserted earlier in
                    // the group can anchor later ones. A previous line missing from the list gives
                    // index 0, so the line goes first.
                    currentLines.add(currentLines.indexOf((line.getPreviousLine()))+1, line);
                }
            }
        }
    }

    public void removeLines() {
        if (lines != null) {
            List<LayoutLine> currentLines = lineHost.getLineList();
            for (LayoutLine line : lines) {
                // Lines that are already absent are skipped, so repeated calls change nothing
                // further.
                if (currentLines.indexOf(line) != -1) {
                    currentLines.remove(line);
                }
            }
        }
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    public void setToleranceAction(HandlerAction toleranceAction) {
        this.toleranceAction = toleranceAction;
    }

    public void setUseBottom(boolean useBottom) {
        this.useBottom = useBottom;
    }

    public enum HandlerAction {
        ADD,
        DEL
    }
}
