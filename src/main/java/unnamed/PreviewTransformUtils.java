/*
 * Computes the Matrix that maps a camera buffer onto a preview view. computeTransformMatrix takes
 * the viewport's source rectangle, swaps its sides for 90 and 270 degree rotations, and picks a
 * destination: the whole view when aspect ratios agree within a pixel, otherwise a rect scaled and
 * placed by the ScaleStrategy and SizeInterpolator. buildRotationMatrix maps source to the unit
 * rect, rotates, then maps onto the destination, and flips are pre-applied about the source
 * centre. The other public helpers turn surface rotations into degrees and build a plain rotation
 * matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;
import android.util.SizeF;

public final class PreviewTransformUtils {
    public static final PreviewTransformUtils instance = new PreviewTransformUtils();

    private PreviewTransformUtils() {
    }

    public static final Matrix computeTransformMatrix(Size size, Size size2, PreviewViewport previewViewport,
                                                      int rotation, ScaleStrategy scaleStrategy, SizeInterpolator sizeInterpolator) {
        RectF rectF;
        // The getClass() calls throw NullPointerException early for null arguments.
        size.getClass();
        size2.getClass();
        previewViewport.getClass();
        scaleStrategy.getClass();
        sizeInterpolator.getClass();
        PreviewTransformUtils transformUtils = instance;
        SizeF rotated = transformUtils.getRotatedSize(previewViewport, size2);
        // Here size is the view and size2 the buffer; on a match the rotated crop fills the whole
        // view with no scaling strategy.
        if (transformUtils.isAspectRatioMatch(rotated, size)) {
            rectF = new RectF(0.0f, 0.0f, size.getWidth(), size.getHeight());
        } else {
            RectF rectF2 = transformUtils.computeCropRect(rotated, size, rotation, scaleStrategy, sizeInterpolator);
            rectF = rectF2;
        }
        RectF sourceRect = transformUtils.computeSourceRect(previewViewport, size2);
        Matrix matrix = transformUtils.buildRotationMatrix(sourceRect, rectF, previewViewport.getRotationDegrees());
        if (previewViewport.isFlippedHorizontally()) {
            // preScale applies the mirror before the mapping, in buffer coordinates around the
            // crop centre, so the image flips in place and its position in the view is unchanged.
            matrix.preScale(-1.0f, 1.0f, sourceRect.centerX(), sourceRect.centerY());
        }
        if (previewViewport.isFlippedVertically()) {
            matrix.preScale(1.0f, -1.0f, sourceRect.centerX(), sourceRect.centerY());
        }
        return matrix;
    }

    public static final Matrix getRotationMatrix(int rotationDegrees, int width, int height) {
        RectF rect = new RectF(0.0f, 0.0f, width, height);
        // Source and destination are the same rect, so only the rotation by minus rotationDegrees
        // moves points.
        return instance.buildRotationMatrix(rect, rect, -rotationDegrees);
    }

    /**
     * Maps the Surface rotation constants 0 to 3 onto 0, 90, 180 and 270 degrees; any other value
     * throws.
     */
    public static final int surfaceRotationToDegrees(int n) {
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (n == 3) {
                        return 270;
                    }
                    throw new UnsupportedOperationException("Unsupported surface rotation: " + n);
                }
                return 180;
            }
            return 90;
        }
        return 0;
    }

    private final RectF computeSourceRect(PreviewViewport previewViewport, Size size) {
        float left = previewViewport.getLeft();
        // A NaN edge means the viewport leaves it unset: left and top fall back to 0, right and
        // bottom to the buffer's width and height.
        float f = Float.isNaN(left) ? 0.0f : left;
        float d = previewViewport.getTop();
        float f2 = Float.isNaN(d) ? 0.0f : d;
        float c2 = previewViewport.getRight();
        float f3 = Float.isNaN(c2) ? size.getWidth() : c2;
        float a = previewViewport.getBottom();
        float f4 = Float.isNaN(a) ? size.getHeight() : a;
        return new RectF(f, f2, f3, f4);
    }

    public final boolean isAspectRatioMatch(SizeF size, Size size2) {
        size.getClass();
        size2.getClass();
        // The rotated crop is compared with a one-pixel tolerance, the view with its exact ratio.
        return isAspectCompatible(size, false, size2, true);
    }

    private final Matrix fitToRectMatrix(RectF rectF) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(DisplayRect.getUnitRect(), rectF, Matrix.ScaleToFit.FILL);
        return matrix;
    }

    private final Matrix buildRotationMatrix(RectF rectSrc, RectF rectDst, int rotationDegrees) {
        Matrix matrix = new Matrix();
        // Normalising to the unit rect first lets the rotation act on a size-free shape before it
        // is stretched onto rectDst.
        matrix.setRectToRect(rectSrc, DisplayRect.getUnitRect(), Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotationDegrees);
        matrix.postConcat(instance.fitToRectMatrix(rectDst));
        return matrix;
    }

    /**
     * Returns the rotated crop size after scaling and translation: with scale (sx, sy) and offset
     * (tx, ty) the rect is (tx, ty, tx + sx·w, ty + sy·h).
     */
    private final RectF computeCropRect(SizeF sizeF, Size size, int rotation, ScaleStrategy scaleStrategy, SizeInterpolator sizeInterpolator) {
        Matrix matrix = new Matrix();
        instance.applyScaleAndTranslate(matrix, sizeF, size, rotation, scaleStrategy, sizeInterpolator);
        RectF rectF = new RectF(0.0f, 0.0f, sizeF.getWidth(), sizeF.getHeight());
        matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * Only right angles count; any other value, such as 45, is logged and treated as unswapped.
     */
    private final boolean isSwappedRotation(int n) {
        if (n == 0 || n == 180) {
            return false;
        }
        if (n == 90 || n == 270) {
            return true;
        }
        Logger2.log("Invalid rotation degrees: ", n);
        return false;
    }

    /**
     * When a flag is false, that side's ratio widens to the range (w-1)/(h+1) to (w+1)/(h-1) to
     * absorb one-pixel rounding; true keeps the exact ratio. The result is true when the two
     * ranges overlap. Example: crop 1080x1921 gives 0.5614 to 0.5630, which contains the view's
     * 1080/1920 = 0.5625, so they match.
     */
    private final boolean isAspectCompatible(SizeF sizeF, boolean source0PlusOne,
                                             Size size, boolean source1PlusOne) {
        float srcMax;
        float srcMin;
        if (source0PlusOne) {
            srcMax = sizeF.getWidth() / sizeF.getHeight();
            srcMin = srcMax;
        } else {
            srcMax = ((float) sizeF.getWidth() + 1.0f) / ((float) sizeF.getHeight() - 1.0f);
            srcMin = (sizeF.getWidth() - 1.0f) / (sizeF.getHeight() + 1.0f);
        }
        float tgtMax;
        float tgtMin;
        if (source1PlusOne) {
            tgtMax = (float) size.getWidth() / (float) size.getHeight();
            tgtMin = tgtMax;
        } else {
            tgtMax = ((float) size.getWidth() + 1.0f) / ((float) size.getHeight() - 1.0f);
            tgtMin = (size.getWidth() - 1.0f) / (size.getHeight() + 1.0f);
        }
        return (srcMax >= tgtMin && tgtMax >= srcMin);
    }

    private final SizeF getRotatedSize(PreviewViewport previewViewport, Size size) {
        RectF sourceRect = computeSourceRect(previewViewport, size);
        if (instance.isSwappedRotation(previewViewport.getRotationDegrees())) {
            return new SizeF(sourceRect.height(), sourceRect.width());
        }
        return new SizeF(sourceRect.width(), sourceRect.height());
    }

    private final SizeF toSizeF(Size size) {
        return new SizeF(size.getWidth(), size.getHeight());
    }

    private final void applyScaleAndTranslate(Matrix matrix, SizeF rotatedSize, Size cropSize,
                                              int rotation, ScaleStrategy scaleStrategy,
                                              SizeInterpolator sizeInterpolator) {
        // computeScale packs two factors into one long, read back by valueDp for x and valueSp for
        // y; interpolateSize packs the offset the same way, read by TranslationOffsets.
        long scaleFactor = scaleStrategy.computeScale(rotatedSize, instance.toSizeF(cropSize));
        matrix.setScale(TextUnitKt2.valueDp(scaleFactor), TextUnitKt2.valueSp(scaleFactor));
        long translation = sizeInterpolator.interpolateSize(
                new SizeF(TextUnitKt2.valueDp(scaleFactor) * rotatedSize.getWidth(),
                        TextUnitKt2.valueSp(scaleFactor) * rotatedSize.getHeight()),
                instance.toSizeF(cropSize), rotation);
        // postTranslate runs after the scale, so the offset is in view pixels.
        matrix.postTranslate(TranslationOffsets.getX(translation), TranslationOffsets.getY(translation));
    }
}
