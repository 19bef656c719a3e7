/*
 * Painter that draws a Renderable view stretched to the draw scope's size. getSize reports the
 * view's pixel size and onDraw scales to match.
 */
package unnamed;

public final class ViewDrawable extends PainterBase {
    private final Renderable view;

    public ViewDrawable(Renderable renderable) {
        this.view = renderable;
    }

    @Override
    public long getSize() {
        int width = this.view.getWidth();
        // A zero or negative dimension becomes NaN, so a 100 by 0 view packs 100.0f in the upper
        // 32 bits and NaN in the lower.
        float f3 = width > 0 ? width : Float.NaN;
        int height = this.view.getHeight();
        float f2 = height > 0 ? height : Float.NaN;
        long widthBits = Float.floatToRawIntBits(f3);
        // width in the upper 32 bits, height in the lower 32 bits
        return OffsetFactory.fromBits(Float.floatToRawIntBits(f2) & 0xffffffffL | widthBits << 32);
    }

    @Override
    protected void onDraw(DrawingScope drawScope) {
        float scaleY;
        int width = this.view.getWidth();
        // A 200 by 100 scope over a 100 by 50 view gives scale 2 on both axes, pivoting at the
        // zero offset. A non-positive view dimension keeps scale 1 on that axis.
        float scaleX = width > 0 ? Float.intBitsToFloat((int) (drawScope.getSize() >> 32)) / width : 1.0f;
        int height = this.view.getHeight();
        if (height > 0) {
            scaleY = Float.intBitsToFloat((int) (drawScope.getSize() & 0xffffffffL)) / height;
        } else {
            scaleY = 1.0f;
        }
        long zero = Offset2.Companion.getZero();
        DrawingContext drawContext = drawScope.getDrawContext();
        long previousSize = drawContext.getSize();
        // The canvas is saved before scaling, and restored with its size reset in finally, so the
        // scale never leaks into later drawing even if view.draw throws.
        drawContext.getCanvas().save();
        try {
            drawContext.getTransform().scale(scaleX, scaleY, zero);
            this.view.draw(CanvasUtils.toNativeCanvas(drawScope.getDrawContext().getCanvas()));
        } finally {
            drawContext.getCanvas().restore();
            drawContext.setSize(previousSize);
        }
    }
}
