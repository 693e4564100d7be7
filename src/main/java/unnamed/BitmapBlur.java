/*
 * Blurs a bitmap's RGB channels with a stack blur, which gives a close approximation of a Gaussian
 * blur in two separable passes. The horizontal pass reads packed ARGB pixels row by row and writes
 * the blurred channels into separate r, g and b arrays. The vertical pass then reads those arrays
 * column by column and writes the results back into the packed array, keeping each pixel's alpha.
 * Each pass keeps a circular stack of 2*radius+1 samples and running weighted sums, so each pixel
 * costs constant work whatever the radius.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapBlur {

    // Sums and stack state of the vertical pass, kept in static fields
    private static int sumBlue;
    private static int inSumBlue;
    private static int inSumGreen;
    private static int outSumRed;
    private static int outSumBlue;
    private static int pixel;
    private static int outSumGreen;
    private static int sumGreen;
    private static int sumRed;
    private static int weight;
    private static int inSumRed;
    private static int radiusIndex;
    /**
     * Shared by both passes, this points at one slot of stack, so writes through it change the
     * stack itself.
     */
    private static int[] rowBuffer;

    /**
     * Stack-blurs the bitmap, either in place or on a mutable copy.
     * Returns null for a null bitmap or a radius below 1.
     */
    public static Bitmap stackBlur(Bitmap bitmap , int radius , boolean isInPlace){
        
        Bitmap targetBitmap = bitmap;
        if(bitmap == null)
            return null;
        if(isInPlace == false){
            // A mutable copy is needed for setPixels, and it leaves the caller's bitmap untouched.
            targetBitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        
        if(radius < 1){
            return null;
        }
        
        int w = targetBitmap.getWidth();
        int h = targetBitmap.getHeight();
        
        
        int[] pixels = new int[w * h];
        // Row-major with stride w, so pixel (x, y) sits at index y*w+x.
        targetBitmap.getPixels(pixels , 0 , w , 0 , 0 , w , h);

        int widthMinus = w -1;
        int heightMinus = h -1;
        int wh = w * h;
        int div = radius + radius + 1;

        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];

        // Sized to the larger side because the horizontal pass stores column indices here and the
        // vertical pass later overwrites them with row offsets.
        int vMin[] = new int[Math.max(w, h)];

        // This is (radius+1)^2, the sum of the triangular weights; for radius 1 the weights are
        // 1,2,1, giving (3+1)>>1=2, squared 4.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        // Lookup table replacing a division by divSum; the largest sum, 255*divSum, stays below
        // 256*divSum, e.g. radius 1 gives 1024 entries and temp[1020]=255.
        int temp[] = new int[256 * divSum];
        for (int i = 0; i < 256 * divSum; i++) {
            temp[i] = (i / divSum);
        }

        int pix;
        int[][] stack = new int[div][3];
        int stackPointer;
        int stackStart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int rSum, gSum, bSum;
        int routSum, goutSum, boutSum;
        int rinSum, ginSum, binSum;

        int yw = 0;
        int yi = 0;
        // Horizontal pass
        for (int y = 0; y < h; y++) {
            rinSum = ginSum = binSum = routSum = goutSum = boutSum = rSum = gSum = bSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Indices are clamped to the row, so edge pixels are repeated to fill the window.
                pix = pixels[yi + Math.min(widthMinus, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (pix & 0xff0000) >> 16;
                sir[1] = (pix & 0x00ff00) >> 8;
                sir[2] = (pix & 0x0000ff);
                // Weights rise to the center, e.g. radius 2 gives 1,2,3,2,1.
                rbs = r1 - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                // outSum holds the center and left half, which lose weight as the window slides;
                // inSum holds the right half, which gains weight.
                if (i > 0) {
                    rinSum += sir[0];
                    ginSum += sir[1];
                    binSum += sir[2];
                } else {
                    routSum += sir[0];
                    goutSum += sir[1];
                    boutSum += sir[2];
                }
            }
            stackPointer = radius;

            for (int x = 0; x < w; x++) {

                r[yi] = temp[rSum];
                g[yi] = temp[gSum];
                b[yi] = temp[bSum];

                // Sliding one step right lowers every left and center weight by one.
                rSum -= routSum;
                gSum -= goutSum;
                bSum -= boutSum;

                // Adding div keeps the index non-negative; this slot holds the leftmost, oldest
                // sample, e.g. radius 2, pointer 2 gives (2-2+5)%5=0.
                stackStart = stackPointer - radius + div;
                rowBuffer = stack[stackStart % div];

                routSum -= rowBuffer[0];
                goutSum -= rowBuffer[1];
                boutSum -= rowBuffer[2];

                if (y == 0) {
                    // The entering column depends only on x, so it is computed on the first row
                    // and reused, clamped to the last column.
                    vMin[x] = Math.min(x + radius + 1, widthMinus);
                }
                pixel = pixels[yw + vMin[x]];

                rowBuffer[0] = (pixel & 0xff0000) >> 16;
                rowBuffer[1] = (pixel & 0x00ff00) >> 8;
                rowBuffer[2] = (pixel & 0x0000ff);
                
                rinSum += rowBuffer[0];
                ginSum += rowBuffer[1];
                binSum += rowBuffer[2];

                // Adding inSum raises each right-half weight by one, and the new sample enters
                // with weight 1.
                rSum += rinSum;
                gSum += ginSum;
                bSum += binSum;

                // The sample now at the center moves from inSum to outSum.
                stackPointer = (stackPointer + 1) % div;
                rowBuffer = stack[stackPointer % div];

                routSum += rowBuffer[0];
                goutSum += rowBuffer[1];
                boutSum += rowBuffer[2];

                rinSum -= rowBuffer[0];
                ginSum -= rowBuffer[1];
                binSum -= rowBuffer[2];

                yi++;
            }
            yw += w;
        }
        // Vertical pass
        for (int x = 0; x < w; x++) {
            inSumRed = inSumGreen = inSumBlue = outSumRed = outSumGreen = outSumBlue = sumRed = sumGreen = sumBlue = 0;
            // yp is the sample's row offset; it starts radius rows above, and Math.max maps those
            // rows to row 0.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                rowBuffer = stack[i + radius];

                rowBuffer[0] = r[yi];
                rowBuffer[1] = g[yi];
                rowBuffer[2] = b[yi];

                weight = r1 - Math.abs(i);

                sumRed += r[yi] * weight;
                sumGreen += g[yi] * weight;
                sumBlue += b[yi] * weight;

                if (i > 0) {
                    inSumRed += rowBuffer[0];
                    inSumGreen += rowBuffer[1];
                    inSumBlue += rowBuffer[2];
                } else {
                    outSumRed += rowBuffer[0];
                    outSumGreen += rowBuffer[1];
                    outSumBlue += rowBuffer[2];
                }

                // When the window reaches past the bottom, yp stops at the last row, so that row
                // is repeated.
                if (i < heightMinus) {
                    yp += w;
                }
            }
            yi = x;
            radiusIndex = radius;
            for (int y = 0; y < h; y++) {
                // Alpha bits are kept from the original pixel; only RGB takes the blurred values.
                pixels[yi] = (pixels[yi] & 0xff000000) | (temp[sumRed] << 16) | (temp[sumGreen] << 8) | temp[sumBlue];

                sumRed -= outSumRed;
                sumGreen -= outSumGreen;
                sumBlue -= outSumBlue;

                stackStart = radiusIndex - radius + div;
                rowBuffer = stack[stackStart % div];

                outSumRed -= rowBuffer[0];
                outSumGreen -= rowBuffer[1];
                outSumBlue -= rowBuffer[2];

                if (x == 0) {
                    // Overwrites the column indices with row offsets, already multiplied by w.
                    vMin[y] = Math.min(y + r1, heightMinus) * w;
                }
                
                // Here pixel holds an index into r, g and b, not a color.
                pixel = x + vMin[y];

                rowBuffer[0] = r[pixel];
                rowBuffer[1] = g[pixel];
                rowBuffer[2] = b[pixel];

                inSumRed += rowBuffer[0];
                inSumGreen += rowBuffer[1];
                inSumBlue += rowBuffer[2];

                sumRed += inSumRed;
                sumGreen += inSumGreen;
                sumBlue += inSumBlue;

                radiusIndex = (radiusIndex + 1) % div;
                rowBuffer = stack[radiusIndex];

                outSumRed += rowBuffer[0];
                outSumGreen += rowBuffer[1];
                outSumBlue += rowBuffer[2];

                inSumRed -= rowBuffer[0];
                inSumGreen -= rowBuffer[1];
                inSumBlue -= rowBuffer[2];

                yi += w;
            }
        }
        // With in-place mode this writes into the caller's bitmap.
        targetBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        
        return targetBitmap;
    }
}
