/*
 * Draws a camera guide as a Compose overlay: a dimmed layer over the whole area, a rounded frame
 * cleared out of it, white corner brackets around that frame, and caller content placed on the
 * same vertical midpoint. CameraGuideOverlay resolves default and unspecified insets and animates
 * the frame's aspect ratio between wide and narrow layouts. It then builds a full-size box that
 * holds a drawing box and a full-width content box. drawOverlay and measureOverlay both centre on
 * the midpoint between the top inset and the height minus the bottom inset, so the content lines
 * up with the frame.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Camera guide overlay that dims the area around the guide frame and draws its corner brackets.
 */
public abstract class CameraGuideOverlay {
    /**
     * Horizontal margin on each side of the frame; the frame width is the draw width minus twice
     * this.
     */
    private static final float guidePadding = Dp.toDp(20.0f);
    /**
     * Default top inset added to the safe drawing padding: the top bar height plus its spacing.
     */
    private static final float guideHorizontalInset = Dp.toDp(GuideDimensions.INSTANCE.getTopBarHeight() + GuideDimensions.INSTANCE.getTopBarSpacing());
    /**
     * Default bottom inset added to the safe drawing padding: twice the bottom bar padding plus
     * the capture button size.
     */
    private static final float guideVerticalInset = Dp.toDp(Dp.toDp(GuideDimensions.INSTANCE.getBottomBarPadding() * 2.0f) + GuideDimensions.INSTANCE.getCaptureButtonSize());
    /**
     * Corner radius shared by the cleared frame and the bracket arcs.
     */
    private static final float cornerRadius = Dp.toDp(14.0f);
    /**
     * Length of each bracket arm, measured from the frame corner along the edge, arc included.
     */
    private static final float cornerLength = Dp.toDp(36.0f);
    /**
     * Bracket stroke width, drawn with round caps and joins.
     */
    private static final float strokeWidth = Dp.toDp(3.0f);
    /**
     * Colour of the dimming fill drawn over the layer before the frame is cleared.
     */
    private static final long guideColor = ColorConverter.toColor(2566914048L);

    /**
     * Restart entry point used by the recompose scope. Setting bit 0 of changed forces the body to
     * run instead of skipping. The force argument is not read.
     */
    public static Unit restartCameraGuideOverlay(Modifier modifier, float topInset, float bottomInset, Function2 content, int changed, int defaults, Composer composer, int force) {
        CameraGuideOverlay(modifier, topInset, bottomInset, content, composer, RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * changed carries per-parameter change flags in 3-bit slots starting at bit 1 (modifier 0x6,
     * topInset 0x30, bottomInset 0x180, content 0xc00 for the two lower bits), plus a force bit at
     * bit 0. defaults has 1, 2, 4 or 8 set when modifier, topInset, bottomInset or content should
     * take its default.
     */
    public static final void CameraGuideOverlay(Modifier modifier, float topInset, float bottomInset, Function2 content, Composer composer, int changed, int defaults) {
        int dirty = changed;
        // The restart group key must stay the same across compositions so the runtime can match
        // this call to its stored slots; endRestartGroup closes the group.
        Composer restartComposer = composer.startRestartGroup(676766724);
        int modifierDefault = defaults & 1;
        Modifier currentModifier;
        // A defaulted parameter gets both bits of its slot set, which counts as unchanged in the
        // skip test below.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        int topInsetDefault = defaults & 2;
        if (topInsetDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            // Same pattern for topInset: 32 means changed, 16 means same.
            dirty |= restartComposer.changedFloat(topInset) ? 32 : 16;
        }
        int bottomInsetDefault = defaults & 4;
        if (bottomInsetDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            // Same pattern for bottomInset: 256 means changed, 128 means same.
            dirty |= restartComposer.changedFloat(bottomInset) ? 256 : 128;
        }
        int contentDefault = defaults & 8;
        Function2 currentContent;
        if (contentDefault != 0) {
            dirty |= 0xc00;
            currentContent = content;
        } else if ((changed & 0xc00) == 0) {
            currentContent = content;
            // changedInstance compares the lambda by identity: 2048 means changed, 1024 means
            // same.
            dirty |= restartComposer.changedInstance(content) ? 2048 : 1024;
        } else {
            currentContent = content;
        }
        // Mask 0x493 picks the force bit and the low bit of each slot, and the body is skipped
        // only when the result is 1170. For example, all four unchanged gives 2|16|128|1024 = 1170
        // and skips. A changed topInset (32) leaves bit 4 clear, so the body runs.
        if (restartComposer.shouldExecute((dirty & 0x493) != 1170, dirty & 1)) {
            // Defaults are applied only here, after the skip test, so the slot flags above
            // describe the caller's own arguments.
            if (modifierDefault != 0) {
                currentModifier = Modifier.Companion;
            }
            if (topInsetDefault != 0) {
                topInset = Dp.Companion.getUnspecified();
            }
            if (bottomInsetDefault != 0) {
                bottomInset = Dp.Companion.getUnspecified();
            }
            if (contentDefault != 0) {
                currentContent = CameraGuideComposables.INSTANCE.getDefaultContent();
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(676766724, dirty, -1,
                        "com.melvenix.fishingpoints.fishid.ui.components.CameraGuideOverlay (CameraGuideOverlay.kt:48)");
            }
            // Animates to 1.3 in wide layouts and to 1.0 otherwise, over 300 ms. The holder is
            // read at draw time through getAspectRatio, so the frame height follows the animation.
            ValueHolder2 aspectRatio = AnimateAsState.animateFloatAsState(CameraLayout.isWideLayout(restartComposer, 0) ? 1.3F : 1.0F,
                    AnimationSpecs.tween(300, 0, null, 6, null), 0.0F, "guideAspectRatio", null,
                    restartComposer, 3120, 20);
            // The safe drawing insets give the base padding that unspecified insets are added to.
            PaddingValues safePadding = InsetPaddings.asPaddingValues(InsetsProvider.getSafeDrawing(SystemInsets.Companion, restartComposer, 6), restartComposer, 0);
            Dp.Companion dpCompanion = Dp.Companion;
            // Unspecified insets fall back to the safe drawing padding plus the camera controls
            float resolvedTopInset;
            if (!Dp.areEqual(topInset, dpCompanion.getUnspecified())) {
                resolvedTopInset = topInset;
            } else {
                resolvedTopInset = Dp.toDp(safePadding.getTopPadding() + guideHorizontalInset);
            }
            float resolvedBottomInset;
            if (!Dp.areEqual(bottomInset, dpCompanion.getUnspecified())) {
                resolvedBottomInset = bottomInset;
            } else {
                resolvedBottomInset = Dp.toDp(safePadding.getBottomPadding() + guideVerticalInset);
            }
            // The root box fills the space given by the caller's modifier and stacks its two
            // children from the top start.
            Modifier rootModifier = SizeModifiers.fillMaxSize(currentModifier, 0.0F, 1, null);
            Alignment.Companion alignment = Alignment.Companion;
            MeasurePolicy rootPolicy = BoxLayout.boxMeasurePolicy(alignment.getTopStart(), false);
            int rootKeyHash = Long.hashCode(Composables.currentCompositeKeyHash(restartComposer, 0));
            CompositionLocalMap rootLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier rootMaterialized = ComposedModifiers.materialize(restartComposer, rootModifier);
            UiNode.Companion node = UiNode.Companion;
            Function0 rootFactory = node.getConstructor();
            if (restartComposer.getApplier() == null) {
                Composables.invalidApplier();
            }
            // Starts the root node: while inserting, a new node is created; otherwise the existing
            // node is reused. The second endNode at the end closes it.
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(rootFactory);
            } else {
                restartComposer.useNode();
            }
            // Applies the measure policy, composition locals, key hash, initializer and
            // materialized modifier to the node, in this order.
            Composer rootUpdater = Updater.of(restartComposer);
            Updater.set(rootUpdater, rootPolicy, node.getSetMeasurePolicy());
            Updater.set(rootUpdater, rootLocalMap, node.getSetCompositionLocalMap());
            Updater.setHash(rootUpdater, rootKeyHash, node.getSetCompositeKeyHash());
            Updater.init(rootUpdater, node.getInitializer());
            Updater.set(rootUpdater, rootMaterialized, node.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Modifier overlayModifier = SizeModifiers.fillMaxSize(modifierCompanion, 0.0F, 1, null);
            // The graphics layer block has no keys, so it is remembered once for this call site.
            Object layerBlock = restartComposer.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            if (layerBlock == composerCompanion.getEmpty()) {
                // Offscreen compositing gives the overlay its own buffer. The Clear blend of the
                // cutout then erases only the dimming in this layer and reveals what is drawn
                // beneath it.
                layerBlock = (Function1) layerScope -> initDrawScope((GraphicsLayerScope) layerScope);
                restartComposer.updateRememberedValue(layerBlock);
            }
            Modifier layeredModifier = GraphicsLayerModifiers.graphicsLayer(overlayModifier, (Function1) layerBlock);
            // The draw lambda is rebuilt when the animated holder or either resolved inset
            // changes. The non-short-circuit | keeps every changed call running, so each one
            // records its slot.
            boolean drawInvalid = restartComposer.changed(aspectRatio) | restartComposer.changedFloat(resolvedTopInset) | restartComposer.changedFloat(resolvedBottomInset);
            Object drawBlock = restartComposer.rememberedValue();
            if (drawInvalid || drawBlock == composerCompanion.getEmpty()) {
                // Copies the insets into locals that the lambda can capture.
                float top = resolvedTopInset;
                float bottom = resolvedBottomInset;
                drawBlock = (Function1) drawScope -> drawOverlay(top, bottom, aspectRatio, (ContentDrawScope) drawScope);
                restartComposer.updateRememberedValue(drawBlock);
            }
            // This box has no children; it exists only to draw the overlay over the full size.
            BoxLayout.box(DrawModifiers.drawWithContent(layeredModifier, (Function1) drawBlock), restartComposer, 0);
            Modifier contentModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 0.0F, 1, null);
            // The layout lambda depends only on the two insets, not on the aspect ratio, because
            // it centres content by the content's own height.
            boolean layoutInvalid = restartComposer.changedFloat(resolvedTopInset) | restartComposer.changedFloat(resolvedBottomInset);
            Object layoutBlock = restartComposer.rememberedValue();
            if (layoutInvalid || layoutBlock == composerCompanion.getEmpty()) {
                float top = resolvedTopInset;
                float bottom = resolvedBottomInset;
                layoutBlock = (Function3) (measureScope, measurable, constraints) -> measureOverlay(top, bottom,
                        (MeasureScope) measureScope, (ValueSource) measurable, (Constraints) constraints);
                restartComposer.updateRememberedValue(layoutBlock);
            }
            // The content box spans the full width; the layout modifier takes the full max height
            // and shifts the box vertically.
            Modifier contentLayout = LayoutModifiers.layout(contentModifier, (Function3) layoutBlock);
            MeasurePolicy contentPolicy = BoxLayout.boxMeasurePolicy(alignment.getTopStart(), false);
            int contentKeyHash = Long.hashCode(Composables.currentCompositeKeyHash(restartComposer, 0));
            CompositionLocalMap contentLocalMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier contentMaterialized = ComposedModifiers.materialize(restartComposer, contentLayout);
            Function0 contentFactory = node.getConstructor();
            if (restartComposer.getApplier() == null) {
                Composables.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(contentFactory);
            } else {
                restartComposer.useNode();
            }
            Composer contentUpdater = Updater.of(restartComposer);
            Updater.set(contentUpdater, contentPolicy, node.getSetMeasurePolicy());
            Updater.set(contentUpdater, contentLocalMap, node.getSetCompositionLocalMap());
            Updater.setHash(contentUpdater, contentKeyHash, node.getSetCompositeKeyHash());
            Updater.init(contentUpdater, node.getInitializer());
            Updater.set(contentUpdater, contentMaterialized, node.getSetModifier());
            // Passes the content's slot of dirty down as its change flags: >> 9 moves bits 10-12
            // to bits 1-3 and 0xe keeps them. For example, 2048 becomes 4 (changed).
            currentContent.invoke(restartComposer, dirty >> 9 & 0xe);
            // Closes the content node, then the root node; the order must mirror the two
            // startReusableNode calls.
            restartComposer.endNode();
            restartComposer.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            // Nothing changed, so the nodes emitted earlier are kept as they are.
            restartComposer.skipToGroupEnd();
        }
        // A null scope means no restart lambda is registered.
        RecomposeScope recomposeScope = restartComposer.endRestartGroup();
        if (recomposeScope != null) {
            // Captures the modifier, content and insets as they stand after defaulting, and passes
            // the original changed and defaults back on restart.
            Modifier finalModifier = currentModifier;
            float finalTopInset = topInset;
            float finalBottomInset = bottomInset;
            Function2 finalContent = currentContent;
            recomposeScope.updateScope((nextComposer, force) -> restartCameraGuideOverlay(finalModifier, finalTopInset, finalBottomInset,
                    finalContent, changed, defaults, (Composer) nextComposer, ((Number) force).intValue()));
        }
    }

    /**
     * Unboxes the animated float; because it is called inside drawing, it is read on each draw.
     */
    private static final float getAspectRatio(ValueHolder2 $this$aspectRatio$delegate) {
        return ((Number) $this$aspectRatio$delegate.getValue()).floatValue();
    }

    private static final Unit initDrawScope(GraphicsLayerScope $this$graphicsLayer) {
        $this$graphicsLayer.setCompositingMode(CompositingMode.Companion.getOffscreen());
        return Unit.INSTANCE;
    }

    /**
     * Draws in this order: content, the dimming fill, a rounded cutout cleared with the Clear
     * blend, then white bracket strokes. Example at density 3 on a 1080 x 2400 px area with insets
     * of 100dp and 200dp: the frame width is 1080 - 120 = 960, a ratio of 1.0 gives a height of
     * 960, left is 60, and top is (300 + 1800) / 2 - 480 = 570.
     */
    private static final Unit drawOverlay(float topInset, float bottomInset, ValueHolder2 $this$drawOverlay$delegate, ContentDrawScope $this$drawWithContent) {
        $this$drawWithContent.drawContent();
        // getSize packs the width as float bits in the high 32 bits and the height in the low 32
        // bits.
        float guideWidth = Float.intBitsToFloat((int) ($this$drawWithContent.getSize() >> 32)) - $this$drawWithContent.toPx(guidePadding) * 2.0F;
        float guideHeight = guideWidth * getAspectRatio($this$drawOverlay$delegate);
        float left = (Float.intBitsToFloat((int) ($this$drawWithContent.getSize() >> 32)) - guideWidth) / 2.0F;
        // Centres the frame on the midpoint between the top inset and the height minus the bottom
        // inset; a tall frame can extend past either inset.
        float top = ($this$drawWithContent.toPx(topInset) + (Float.intBitsToFloat((int) ($this$drawWithContent.getSize() & 4294967295L)) - $this$drawWithContent.toPx(bottomInset))) / 2.0F - guideHeight / 2.0F;
        long dimColor = guideColor;
        float bottom = top + guideHeight;
        DrawScope.drawRect($this$drawWithContent, dimColor, 0L, 0L, 0.0F, null, null, 0, 126, null);
        ColorMath.Companion colors = ColorMath.Companion;
        long cutoutColor = colors.getTransparent();
        // Offsets, sizes and radii are packed the same way, x or width high and y or height low;
        // the mask stops the low float bits from sign-extending.
        long topLeft = Offset2.packLong((long) Float.floatToRawIntBits(left) << 32 | Float.floatToRawIntBits(top) & 4294967295L);
        long guideSize = Size2.packLong((long) Float.floatToRawIntBits(guideWidth) << 32 | Float.floatToRawIntBits(guideHeight) & 4294967295L);
        float radiusDp = cornerRadius;
        float radiusPx = $this$drawWithContent.toPx(radiusDp);
        // The radius is the same on both axes, so the corners are circular.
        long radius = CornerRadii.packLong((long) Float.floatToRawIntBits(radiusPx) << 32 | Float.floatToRawIntBits(radiusPx) & 4294967295L);
        int blendMode = BlendModes.Companion.getClear();
        float right = left + guideWidth;
        // Clear the guide frame out of the dimmed layer
        DrawScope.drawRoundRect($this$drawWithContent, cutoutColor, topLeft, guideSize, radius, null, 0.0F, null, blendMode, 112, null);
        float lengthPx = $this$drawWithContent.toPx(cornerLength);
        float arcRadius = $this$drawWithContent.toPx(radiusDp);
        float strokePx = $this$drawWithContent.toPx(strokeWidth);
        StrokeStyle stroke = new StrokeStyle(strokePx, 0.0F, Brushes.StrokeCapType.getRound(), StrokeJoin.StrokeJoinType.getRound(), null, 18, null);
        Path path = PathUtils.createPathBuilder();
        // Each corner is its own subpath: move to the arm end on one edge, draw a line to where
        // the arc starts, draw a quarter arc of cornerRadius, then a line to the arm end on the
        // other edge. cornerLength exceeds cornerRadius, so each straight piece runs away from the
        // corner.
        float topLeftStart = left + lengthPx;
        path.moveTo(topLeftStart, top);
        path.lineTo(left + arcRadius, top);
        float arcSize = arcRadius * 2.0F;
        float arcRight = left + arcSize;
        float arcBottom = top + arcSize;
        // Angles are in degrees clockwise from the positive x axis with y pointing down. The
        // top-left arc starts at 270 (top) and sweeps -90 to 180 (left). forceMoveTo false joins
        // the arc to the preceding line.
        path.arcTo(new Rect2(left, top, arcRight, arcBottom), 270.0F, -90.0F, false);
        float sideEndTop = top + lengthPx;
        path.lineTo(left, sideEndTop);
        float topRightStart = right - lengthPx;
        path.moveTo(topRightStart, top);
        path.lineTo(right - arcRadius, top);
        float arcLeft = right - arcSize;
        // The top-right arc starts at 270 and sweeps +90 to 0.
        path.arcTo(new Rect2(arcLeft, top, right, arcBottom), 270.0F, 90.0F, false);
        path.lineTo(right, sideEndTop);
        float sideStartBottom = bottom - lengthPx;
        path.moveTo(left, sideStartBottom);
        float arcStartBottom = bottom - arcRadius;
        path.lineTo(left, arcStartBottom);
        float arcTop = bottom - arcSize;
        // The bottom-left arc starts at 180 and sweeps -90 to 90, the bottom of its oval.
        path.arcTo(new Rect2(left, arcTop, arcRight, bottom), 180.0F, -90.0F, false);
        path.lineTo(topLeftStart, bottom);
        path.moveTo(right, sideStartBottom);
        path.lineTo(right, arcStartBottom);
        // The bottom-right arc starts at 0 and sweeps +90 to 90.
        path.arcTo(new Rect2(arcLeft, arcTop, right, bottom), 0.0F, 90.0F, false);
        path.lineTo(topRightStart, bottom);
        // Strokes all four brackets in white with a single call.
        DrawScope.drawPath($this$drawWithContent, path, colors.getWhite(), 0.0F, stroke, null, 0, 52, null);
        return Unit.INSTANCE;
    }

    /**
     * Measures the content with the incoming constraints and reports a size of max width by max
     * height. It places the content at x 0 with xPosition as its y offset, so the content's centre
     * sits on the frame's midpoint. Example: max height 2400 px, insets of 300 and 600 px, and
     * content height 200 give (300 + 1800) / 2 - 100 = 950.
     */
    private static final MeasureResult measureOverlay(float topInset, float bottomInset, MeasureScope $this$Layout, ValueSource measurable, Constraints constraints) {
        Placeable placeable = measurable.measure(constraints.getValue());
        // The int cast truncates toward zero, so a fractional offset loses up to one pixel.
        int xPosition = (int) (($this$Layout.toPx(topInset) + (Constraints.getMaxHeight(constraints.getValue()) - $this$Layout.toPx(bottomInset))) / 2.0F - placeable.getHeight() / 2.0F);
        return MeasureScope.layout($this$Layout, Constraints.getMaxWidth(constraints.getValue()), Constraints.getMaxHeight(constraints.getValue()), null, (Function1) ((scope) -> {
            return placeOverlay(placeable, xPosition, (Placeable.PlaceableScope) scope);
        }), 4, null);
    }

    private static final Unit placeOverlay(Placeable $this$placeable, int $xPosition, Placeable.PlaceableScope $this$layout) {
        Placeable.PlaceableScope.place($this$layout, $this$placeable, 0, $xPosition, 0.0F, 4, null);
        return Unit.INSTANCE;
    }
}
