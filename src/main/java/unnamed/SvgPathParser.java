/*
 * Parses an SVG path string into an android.graphics.Path in one left-to-right pass. parse loops
 * over command letters and coordinate groups, and number and skipSeparators move a cursor over the
 * same string. The current point, subpath start and last control point are locals of parse, but
 * the string and cursor are fields, so one instance handles one parse at a time.
 */
package unnamed;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Turns SVG path data ("M10 20 L30 40 C... Z") into a Path. Knows M, L, H, V, C, S, Q, T and Z,
 * absolute (upper case) and relative (lower case).
 */
public class SvgPathParser {

    /**
     * The text being parsed and the read position in it; parse resets both, and number and
     * skipSeparators move pos forward.
     */
    private String data;
    private int pos;

    public Path parse(String svgPathData) throws ParseException {
        if (svgPathData == null) {
            throw new ParseException("no path data", 0);
        }
        data = svgPathData;
        pos = 0;
        Path path = new Path();
        // Current point, start of the current subpath (where Z returns), and the second control
        // point of the last curve, which S or T reflects.
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 0;
        char last = 0;
        skipSeparators();
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0) {
                throw new ParseException("path data must start with a command", pos);
            } else if (cmd == 'Z' || cmd == 'z') {
                // Z takes no coordinates, so a number right after it cannot repeat it.
                throw new ParseException("command expected after close", pos);
            } else if (cmd == 'M') {
                cmd = 'L'; // further pairs after a moveto are linetos
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands use the current point at the start of the segment as origin; for
            // 'm10 20 30 40' the move goes to (10,20) and the implied line to (40,60).
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + number();
                    y = oy + number();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + number();
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + number(), y1 = oy + number();
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    boolean smooth = last == 'C' || last == 'S';
                    // After C or S the first control point is the previous second one mirrored
                    // about the current point: ending at (10,10) with control (8,6) gives (12,14).
                    // After any other command it is the current point.
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + number();
                    ctrlY = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    boolean smooth = last == 'Q' || last == 'T';
                    // T mirrors the stored control point the same way and stores the result, so a
                    // run of T segments keeps reflecting.
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    // Closing returns the current point to the subpath start, so a relative
                    // command after Z is measured from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new ParseException("unknown path command " + cmd, pos - 1);
            }
            last = Character.toUpperCase(cmd);
            skipSeparators();
        }
        return path;
    }

    private void skipSeparators() {
        while (pos < data.length() && (Character.isWhitespace(data.charAt(pos)) || data.charAt(pos) == ',')) {
            pos++;
        }
    }

    private float number() throws ParseException {
        skipSeparators();
        int start = pos;
        // Reads an optional sign, digits, at most one dot and an exponent marker, and stops at the
        // first other character, so '10-5' gives 10 then -5 and '1.5.5' gives 1.5 then .5.
        if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
            pos++;
        }
        boolean dot = false;
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                pos++;
                if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
                    pos++;
                }
            } else {
                break;
            }
        }
        // No sign, digit or dot at the cursor, such as a command letter or the end of the string
        // where a coordinate was due.
        if (start == pos) {
            throw new ParseException("number expected", pos);
        }
        float value = Float.parseFloat(data.substring(start, pos));
        skipSeparators();
        return value;
    }
}
