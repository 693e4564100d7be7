/*
 * Renders a filter operation over a bitmap offscreen and returns the rendered bitmap, or the
 * source when the inputs are unusable or rendering throws. Bitmap layers, whether standalone or
 * directly inside a chain, are first reset to the NORMAL blend mode. A RenderSession holds the
 * effect and source, a FrameBuffer of the source's size takes it as renderer and is read back,
 * then both are released. Optionally the effect is destroyed afterward, and recycleBitmaps frees
 * layer bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

public class EffectApplier {
    public static Bitmap applyEffect(Bitmap src, FilterOperation effect, boolean recyclesEffect) {
        Bitmap resultBitmap = null;

        // A null or recycled source is returned unchanged, which may be null.
        if (effect == null || src == null || src.isRecycled()) {
            return src;
        }

        RenderSession session = null;
        FrameBuffer buffer = null;

        try {
            // Only the top level and the chain's direct children are normalized.
            normalizeLayer(effect);

            if (effect instanceof FilterChain) {
                List<FilterOperation> effects = ((FilterChain) effect).getFilters();

                for (int i = 0; i < effects.size(); i++) {
                    normalizeLayer(effects.get(i));
                }
            }

            session = new RenderSession(effect);

            BlendMode blendMode = BlendMode.NORMAL;

            session.setImageBitmap(src, false);
            session.setBlendMode(blendMode, false, true);

            buffer = new FrameBuffer(src.getWidth(), src.getHeight());
            buffer.setRenderer(session);

            resultBitmap = buffer.readBitmap();

            session.clearImage();
            buffer.release();

            // After this the effect must not be reused; applyEffectOrOriginal always passes true.
            if (recyclesEffect) {
                effect.destroy();
            }

            return resultBitmap;
        } catch (Throwable e) {
            // Rendering failed: release what was created and fall back to the source bitmap
            if (recyclesEffect) {
                effect.destroy();
            }

            if (session != null) {
                session.clearImage();
            }

            if (buffer != null) {
                buffer.release();
            }
        }

        // Reached only after an exception; resultBitmap is set here only if readBitmap succeeded
        // before a later step threw.
        if (resultBitmap != null) {
            src = resultBitmap;
        }

        return src;
    }

    public static Bitmap applyEffectOrOriginal(Bitmap bitmap, FilterOperation effect) {
        if (effect == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }

        return applyEffect(bitmap, effect, true);
    }

    /** Recycles the bitmaps of bitmap layers; stops at the first layer without a usable bitmap. */
    public static void recycleBitmaps(FilterOperation effect) {
        if (effect instanceof FilterChain) {
            for (FilterOperation subEffect: ((FilterChain) effect).getFilters()) {

                // Entries that are not bitmap layers are skipped without stopping the loop.
                if (subEffect instanceof BitmapLayer) {
                    Bitmap bitmap = ((BitmapLayer) subEffect).getBitmap();

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    } else {
                        break;
                    }

                }
            }
        } else if (effect instanceof BitmapLayer) {
            Bitmap bitmap = ((BitmapLayer) effect).getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static void normalizeLayer(FilterOperation subEffect) {
        // Anything other than a BitmapLayer, including null, is ignored.
        if (subEffect instanceof BitmapLayer) {
            ((BitmapLayer) subEffect).applyBlendMode(BlendMode.NORMAL, false, true);
        }
    }
}
