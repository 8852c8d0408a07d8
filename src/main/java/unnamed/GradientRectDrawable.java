/*
 * Draws a rectangle, optionally with rounded corners, filled by a linear gradient whose direction
 * follows a GradientDrawable orientation. The shader is built lazily: onBoundsChange sets
 * needsUpdate, and the next draw calls updateGradient. updateGradient copies the bounds into rect
 * and creates a LinearGradient between the edge or corner points the orientation picks. draw then
 * applies the alpha, dither and color filter stored by the setters, which only record a change and
 * invalidate.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GradientRectDrawable extends Drawable {

    private ColorFilter colorFilter;
    /**
     * Starts true so the first draw builds the shader; it is set back to false once the gradient
     * is rebuilt.
     */
    private boolean needsUpdate = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Read only in draw: a value above 0 rounds the corners, capped at half the shorter side of
     * rect.
     */
    private float cornerRadius = 0;
    private int alpha = 0xFF;
    private boolean dither = true;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    private int[] colors;

    /**
     * When non-null, getPadding reports it and returns true; otherwise the Drawable default
     * answers.
     */
    private Rect padding;

    /**
     * colors and positions are kept by reference, so changes to those arrays show at the next
     * rebuild. positions may be null for evenly spaced colors; otherwise it needs the same length
     * as colors.
     */
    public GradientRectDrawable(GradientDrawable.Orientation orientation, int[] colors, float[] positions) {
        this.orientation = orientation;
        this.colors = colors;
        this.positions = positions;
    }

    private float[] positions;

    /**
     * Returns whether rect has area, so draw skips empty bounds. When colors is null, rect is
     * still updated but no shader is set.
     */
    private boolean updateGradient() {
        if (needsUpdate) {
            needsUpdate = false;

            final Rect bounds = getBounds();
            final float inset = 0;

            rect.set(bounds.left + inset, bounds.top + inset,
                    bounds.right - inset, bounds.bottom - inset);

            final int[] colors = this.colors;
            if (colors != null) {
                final RectF r = this.rect;

                float x0, y0, x1, y1;

                // level stays 1, so each product below is just the edge coordinate.
                float level = 1;

                // Picks the start and end points from the orientation. For LEFT_RIGHT with bounds
                // (0, 0, 200, 100), the gradient runs from (0, 0) to (200, 0); the default branch
                // covers TL_BR.
                switch (orientation) {
                    case TOP_BOTTOM:
                        x0 = r.left;
                        y0 = r.top;
                        x1 = x0;
                        y1 = level * r.bottom;
                        break;
                    case TR_BL:
                        x0 = r.right;
                        y0 = r.top;
                        x1 = level * r.left;
                        y1 = level * r.bottom;
                        break;
                    case RIGHT_LEFT:
                        x0 = r.right;
                        y0 = r.top;
                        x1 = level * r.left;
                        y1 = y0;
                        break;
                    case BR_TL:
                        x0 = r.right;
                        y0 = r.bottom;
                        x1 = level * r.left;
                        y1 = level * r.top;
                        break;
                    case BOTTOM_TOP:
                        x0 = r.left;
                        y0 = r.bottom;
                        x1 = x0;
                        y1 = level * r.top;
                        break;
                    case BL_TR:
                        x0 = r.left;
                        y0 = r.bottom;
                        x1 = level * r.right;
                        y1 = level * r.top;
                        break;
                    case LEFT_RIGHT:
                        x0 = r.left;
                        y0 = r.top;
                        x1 = level * r.right;
                        y1 = y0;
                        break;
                    default: /* TL_BR */
                        x0 = r.left;
                        y0 = r.top;
                        x1 = level * r.right;
                        y1 = level * r.bottom;
                        break;
                }

                // CLAMP extends the end colors beyond the two points.
                paint.setShader(new LinearGradient(x0, y0, x1, y1,
                        colors, positions, Shader.TileMode.CLAMP));
            }
        }

        return !rect.isEmpty();
    }

    @Override
    public void draw(Canvas canvas) {
        if (updateGradient()) {
            // These are applied on each draw because the setters only store the values.
            paint.setAlpha(alpha);
            paint.setDither(dither);
            paint.setColorFilter(colorFilter);

            final float radius = this.cornerRadius;
            if (radius > 0.0f) {
                float r = radius;
                // A radius larger than half the shorter side is capped: a 200 by 100 rect with
                // radius 80 draws with 50.
                final float maxRadius = Math.min(rect.width(), rect.height()) * 0.5f;
                if (r > maxRadius)
                    r = maxRadius;
                canvas.drawRoundRect(rect, r, r, paint);
            } else {
                canvas.drawRect(rect, paint);
            }
        }
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the colors or alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect outPadding) {
        if (padding != null) {
            outPadding.set(padding);
            return true;
        } else {
            return super.getPadding(outPadding);
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        // Only marks the shader stale; the rebuild waits for the next draw.
        needsUpdate = true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Comparing first avoids an invalidate when the value is unchanged; the color filter and
        // dither setters do the same.
        if (alpha != this.alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf != colorFilter) {
            colorFilter = cf;
            invalidateSelf();
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (dither != this.dither) {
            this.dither = dither;
            invalidateSelf();
        }
    }

}
