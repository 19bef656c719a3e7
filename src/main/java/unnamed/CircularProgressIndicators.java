/*
 * Draws a determinate circular progress indicator in Compose. circularProgressBody records which
 * parameters changed in a dirty bitmask, fills in defaults for omitted parameters, clamps progress
 * to 0..1 and draws on a Canvas. The draw lambda is remembered in the composer and rebuilt only
 * when progress, colors or stroke change. Drawing paints a full-circle track in the background
 * color, then a progress arc starting at the top. circularProgressIndicator is the restart entry
 * registered with the recompose scope, so recomposition runs the same body again.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Determinate circular progress indicator drawn on a canvas.
 */
public abstract class CircularProgressIndicators {

    private static final float defaultStrokeWidth = ProgressIndicatorDefaults.INSTANCE.a();
    private static final float largeSize = Dp.o(240.0f);
    private static final float indicatorSize = Dp.o(40.0f);
    private static final CubicBezierEasing arcStartEasing = new CubicBezierEasing(0.2f, 0.0f, 0.8f,
            1.0f);
    private static final CubicBezierEasing arcEndEasing = new CubicBezierEasing(0.4f, 0.0f, 1.0f,
            1.0f);
    private static final CubicBezierEasing trackEasing = new CubicBezierEasing(0.0f, 0.0f, 0.65f,
            1.0f);
    private static final CubicBezierEasing sweepEasing = new CubicBezierEasing(0.1f, 0.0f, 0.45f,
            1.0f);
    private static final CubicBezierEasing rotationEasing = new CubicBezierEasing(0.4f, 0.0f, 0.2f,
            1.0f);

    /**
     * Restart entry used when the indicator is recomposed.
     */
    public static Unit circularProgressIndicator(float progress, Modifier modifier, long color,
            float strokeWidth, long backgroundColor,
            int strokeCap, int $changed, int $default,
            Composer $composer, int $changed2) {
        // ORs bit 0 into the caller's flags before updateChangedFlags; the body reads bit 0 of
        // $changed both in the shouldExecute check and when deciding whether to keep earlier
        // defaults.
        circularProgressBody(progress, modifier, color, strokeWidth, backgroundColor, strokeCap,
                $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    public static final void circularProgressBody(float progress, Modifier modifier, long color,
            float strokeWidth, long backgroundColor,
            int strokeCap, Composer $composer, int $changed,
            int $default
    ) {
        // Each parameter owns a slot in $dirty: progress 6, modifier 48, color 384, strokeWidth
        // 3072, backgroundColor 24576, strokeCap 196608. In each slot the lower bit (2, 16, 128,
        // ...) means unchanged and the upper bit (4, 32, 256, ...) means changed. A slot the
        // caller already filled in $changed is kept as is.
        int $dirty = $changed;
        Composer $composer2 = $composer.startRestartGroup(1746618448);
        // Each parameter owns a few bits in $dirty that record whether it changed
        if (($changed & 6) == 0) {
            $dirty = ($composer2.changed(progress) ? 4 : 2) | $changed;
        }

        int modifierDefault = $default & 2;
        Modifier modifier2 = modifier;
        if (modifierDefault != 0) {
            // A defaulted modifier sets both bits of its slot (48 = 16 + 32) instead of being
            // compared.
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer2.V(modifier) ? 32 : 16;
        }

        if (($changed & 384) == 0) {
            // A defaulted color is marked unchanged (128) without comparing, since its value is
            // read from MaterialTheme further down.
            $dirty |= ($default & 4) == 0 && $composer2.changed(color) ? 256 : 128;
        }

        int strokeWidthDefault = $default & 8;
        if (strokeWidthDefault != 0) {
            $dirty |= 3072;
        } else if (($changed & 3072) == 0) {
            $dirty |= $composer2.changed(strokeWidth) ? 2048 : 1024;
        }

        int backgroundColorDefault = $default & 16;
        if (backgroundColorDefault != 0) {
            $dirty |= 24576;
        } else if (($changed & 24576) == 0) {
            $dirty |= $composer2.changed(backgroundColor) ? 16384 : 8192;
        }

        if (($changed & 196608) == 0) {
            $dirty |= ($default & 32) == 0 && $composer2.changed(strokeCap) ? 131072 : 65536;
        }

        // Mask 74899 is bit 0 plus the lower bit of every slot (1+2+16+128+1024+8192+65536). The
        // body runs unless the masked value is 74898, which means all slots are unchanged and bit
        // 0 is clear. For example, a changed progress contributes 4 instead of 2, so the value
        // falls short and the body runs.
        if ($composer2.shouldExecute(($dirty & 74899) != 74898, $dirty & 1)) {
            $composer2.H();
            // When bit 0 of $changed is set and P() is false, defaults are not recomputed. The
            // color and strokeCap slots are cleared instead: -897 clears bits 7-9 (896) and
            // -458753 clears bits 16-18 (458752).
            if (($changed & 1) != 0 && !$composer2.P()) {
                $composer2.N();
                if (($default & 4) != 0) {
                    $dirty &= -897;
                }

                if (($default & 32) != 0) {
                    $dirty &= -458753;
                }
            } else {
                // Otherwise each omitted parameter gets its default: the empty Modifier, a color
                // from MaterialTheme, the ProgressIndicatorDefaults width, Color.Companion.f() as
                // background and StrokeCap.Companion.a() as cap.
                if (modifierDefault != 0) {
                    modifier2 = Modifier.Companion;
                }

                if (($default & 4) != 0) {
                    color = MaterialTheme.INSTANCE.a($composer2, 6).h();
                    $dirty &= -897;
                }

                if (strokeWidthDefault != 0) {
                    strokeWidth = ProgressIndicatorDefaults.INSTANCE.a();
                }

                if (backgroundColorDefault != 0) {
                    backgroundColor = Color.Companion.f();
                }

                if (($default & 32) != 0) {
                    strokeCap = StrokeCap.Companion.a();
                    $dirty &= -458753;
                }
            }

            $composer2.y();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1746618448, $dirty, -1,
                        "androidx.compose.material.CircularProgressIndicator (ProgressIndicator.kt:313)");
            }

            // Clamps progress into 0..1; e.g. -0.2 becomes 0 and 1.5 becomes 1. NaN fails both
            // comparisons and passes through unchanged.
            float clampedProgress;
            if (progress < 0.0f) {
                clampedProgress = 0.0f;
            } else {
                clampedProgress = progress;
            }

            if (clampedProgress > 1.0f) {
                clampedProgress = 1.0f;
            }

            Density density = (Density) $composer2.consume(CompositionLocalsKt.f());
            // strokeWidth is a dp value; it is converted to pixels through the current Density
            // before the Stroke is built.
            Stroke stroke = new Stroke(density.H1(strokeWidth), 0.0f, strokeCap, 0, null, 26, null);

            // Semantics report 0 when the progress is NaN
            Float semanticsProgress = clampedProgress;
            if (Float.isNaN(semanticsProgress.floatValue())) {
                semanticsProgress = null;
            }

            // Progress semantics are added to the caller's modifier, then SizeKt.o applies
            // indicatorSize (40 dp).
            Modifier circularModifier = SizeKt.o(ProgressSemanticsKt.progressSemantics$default(modifier2,
                    semanticsProgress != null ? semanticsProgress.floatValue() : 0.0f, null, 0, 6,
                    null), indicatorSize);

            // Uses non-short-circuit | so every composer.changed call runs and records its value.
            // Background color counts as changed when its slot equals 16384. Color is compared
            // with changed() only when its slot does not already settle it; otherwise the slot
            // must equal 256.
            boolean invalid = $composer2.changed(clampedProgress) | ($dirty & 57344) == 16384
                    | $composer2.G(stroke)
                    | ((($dirty & 896 ^ 384) > 256 && $composer2.changed(color))
                    || ($dirty & 384) == 256);
            Object drawBlock = $composer2.E();
            // E() yields the remembered value. The lambda is rebuilt and stored with u() on first
            // composition, when the Empty sentinel is returned, or when an input changed. The
            // values are copied into locals first so the lambda captures effectively final copies.
            if (invalid || drawBlock == Composer.Companion.getEmpty()) {
                float determinateProgress = clampedProgress;
                long trackColor = backgroundColor;
                long arcColor = color;
                drawBlock = (Function1<DrawScope, Unit>) drawScope -> drawDeterminateArcs(
                        determinateProgress, trackColor, stroke, arcColor, drawScope);
                $composer2.u(drawBlock);
            }

            CanvasKt.Canvas(circularModifier, (Function1) drawBlock, $composer2, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.N();
        }

        long restartColor = color;
        long restartBackgroundColor = backgroundColor;
        // l() returns the restart scope, or null when there is none. The lambda re-invokes
        // circularProgressIndicator with the resolved modifier, colors, width and cap and the
        // original flags.
        ScopeUpdateScope scope = $composer2.l();
        if (scope != null) {
            Modifier restartModifier = modifier2;
            float restartStrokeWidth = strokeWidth;
            int restartStrokeCap = strokeCap;
            scope.updateScope((composer, force) -> circularProgressIndicator(progress, restartModifier,
                    restartColor, restartStrokeWidth, restartBackgroundColor, restartStrokeCap,
                    $changed, $default, composer, force));
        }
    }

    private static final Unit drawDeterminateArcs(float determinateProgress, long backgroundColor,
            Stroke stroke, long color,
            DrawScope $this$drawDeterminateArcs) {
        drawTrack($this$drawDeterminateArcs, backgroundColor, stroke);
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise by progress ×
        // 360; e.g. progress 0.25 sweeps 90 degrees, ending at the right side.
        drawProgressArc($this$drawDeterminateArcs, 270.0f, determinateProgress * 360.0f, color,
                stroke);
        return Unit.INSTANCE;
    }

    private static final void drawArcSegment(DrawScope $this$drawArcSegment,
            float startAngle, float sweep,
            long color, Stroke stroke) {
        // Inset the arc by half the stroke so it stays inside the canvas
        float diameterOffset = stroke.f() / 2.0f;
        // The upper 32 bits of a() are read as a float and reduced by one stroke width, so the arc
        // sits half a stroke in from each edge. E.g. 100 px with a 4 px stroke gives an inset of 2
        // and a diameter of 96.
        float arcDimen = Float.intBitsToFloat((int) ($this$drawArcSegment.a() >> 32))
                - 2.0f * diameterOffset;
        long offsetBits = Float.floatToRawIntBits(diameterOffset);
        // The top-left point and the size are each packed as two float bit patterns in one long,
        // with the first value in the upper half. The arc's box starts at (inset, inset) and is a
        // square with side arcDimen.
        DrawScope.i1($this$drawArcSegment, color, startAngle, sweep, false,
                Offset.e(Float.floatToRawIntBits(diameterOffset) & 0xffffffffL | offsetBits << 32),
                Size.d((long) Float.floatToRawIntBits(arcDimen) << 32
                        | Float.floatToRawIntBits(arcDimen) & 0xffffffffL),
                0.0f, stroke, null, 0, 832, null);
    }

    private static final void drawTrack(DrawScope $this$drawTrack,
            long color, Stroke stroke) {
        drawArcSegment($this$drawTrack, 0.0f, 360.0f, color, stroke);
    }

    private static final void drawProgressArc(DrawScope $this$drawProgressArc,
            float startAngle, float sweep,
            long color, Stroke stroke) {
        drawArcSegment($this$drawProgressArc, startAngle, sweep, color, stroke);
    }
}
