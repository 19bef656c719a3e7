/*
 * Keeps the state needed to lay out text between measure passes. It holds a TextLayoutCache that
 * produces the layout, observable values for two sets of coordinates, a PlacementCoordinates kept
 * in density, and a scroll fraction. applyLayout feeds inputs to the cache, and measure runs the
 * layout and then notifies the optional layout listener. mapOffset and the hit tests use the
 * stored coordinates to shift a packed offset before they query the current layout.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextLayoutState {

   /**
    * Starts as the same cache as layoutState. measure, applyLayout and layoutValue read this
    * field, while getLayoutState reads layoutState.
    */
   private TextLayoutCache layoutStateHolder;
   private final TextLayoutCache layoutState;
   private final ValueState density;
   private final ValueState topCoordinates;
   private final ValueState bottomCoordinates;
   private final ValueState scrollFraction;
   private final SuspendingConsumer scope;
   private Function2 layoutListener;

   public TextLayoutState() {
      this.layoutStateHolder = new TextLayoutCache();
      this.layoutState = this.layoutStateHolder;
      this.density = ComposeState.createState(null, ComposeState.equalityPolicy());
      this.topCoordinates = ComposeState.createState(null, ComposeState.equalityPolicy());
      this.bottomCoordinates = ComposeState.createState(null, ComposeState.equalityPolicy());
      // The scroll fraction starts at 0; it is stored boxed as a Dimension and unboxed by
      // getScrollFraction.
      this.scrollFraction = ComposeState.createState$default(Dimension.box(Dimension.create(0.0F)), null, 2, null);
      this.scope = SuspendingConsumerFactory.create();
   }

   public final SuspendingConsumer getScope() {
      return this.scope;
   }

   public final PlacementCoordinates getDensity() {
      return (PlacementCoordinates)this.density.getValue();
   }

   public final PlacementCoordinates getTopCoordinates() {
      return (PlacementCoordinates)this.topCoordinates.getValue();
   }

   public final PlacementCoordinates getBottomCoordinates() {
      return (PlacementCoordinates)this.bottomCoordinates.getValue();
   }

   public final CompositionState getLayoutState() {
      return (CompositionState)this.layoutState.getValue();
   }

   private static CompositionState layoutValue(TextLayoutState state) {
      return state.layoutStateHolder.getValue();
   }

   public final float getScrollFraction() {
      return ((Dimension)this.scrollFraction.getValue()).unbox();
   }

   public final void setTopCoordinates(PlacementCoordinates c) {
      this.topCoordinates.setValue(c);
   }

   public final void setBottomCoordinates(PlacementCoordinates c) {
      this.bottomCoordinates.setValue(c);
   }

   public final void setScrollFraction(float value) {
      this.scrollFraction.setValue(Dimension.box(value));
   }

   public final void setLayoutListener(Function2 listener) {
      this.layoutListener = listener;
   }

   /**
    * Shifts offset by the bounds of the bottom coordinates measured within the density
    * coordinates. Zero bounds are used when density is null, when it is detached, or when no
    * bottom coordinates are set.
    */
   public final long mapOffset(long offset) {
      PlacementCoordinates densityValue = this.getDensity();
      Bounds rootToViewport;
      if (densityValue != null) {
         if (densityValue.isAttached()) {
            PlacementCoordinates bottom = this.getBottomCoordinates();
            rootToViewport = null;
            if (bottom != null) {
               rootToViewport = PlacementCoordinates.boundsOf$default(bottom, densityValue, false, 2, null);
            }
         } else {
            rootToViewport = Bounds.Companion.getZero();
         }
         if (rootToViewport == null) {
            rootToViewport = Bounds.Companion.getZero();
         }
      } else {
         rootToViewport = Bounds.Companion.getZero();
      }
      return TextLayoutOffsets.applyBounds(offset, rootToViewport);
   }

   public final boolean isVisible(long rawOffset) {
      CompositionState layoutResult = this.getLayoutState();
      // With no layout yet, no offset counts as visible.
      if (layoutResult == null) {
         return false;
      } else {
         long offset = this.mapOffset(rawOffset);
         long rawOffsetInRoot = TextLayoutOffsets.toLayoutOffset(this, offset);
         // Unpacks two floats from the long: the low 32 bits give x and the high 32 bits give y,
         // each read as raw float bits.
         float x = Float.intBitsToFloat((int)(rawOffsetInRoot & -1L));
         float y = Float.intBitsToFloat((int)(rawOffsetInRoot >> 32));
         int lineIndex = layoutResult.getLineForVerticalPosition(x);
         return y >= layoutResult.getLineLeft(lineIndex) && y <= layoutResult.getLineRight(lineIndex);
      }
   }

   public final int findLineIndex(long rawOffset, boolean mapped) {
      CompositionState layoutResult = this.getLayoutState();
      if (layoutResult == null) {
         // -1 signals that no layout exists yet.
         return -1;
      } else {
         // The offset goes through mapOffset first only when mapped is true.
         return layoutResult.getOffsetForPosition(TextLayoutOffsets.toLayoutOffset(this, mapped ? this.mapOffset(rawOffset) : rawOffset));
      }
   }

   public static int findLineIndex$default(TextLayoutState state, long rawOffset, boolean mapped, int mask, Object marker) {
      // Bit 2 of mask marks mapped as omitted, so it defaults to true; for example, mask 2 with
      // mapped false still maps the offset.
      if ((mask & 2) != 0) {
         mapped = true;
      }

      return state.findLineIndex(rawOffset, mapped);
   }

   public final CompositionState measure(DisplayDensity density, TextLayoutDirection layoutDirection, FontCollection.Resolver resourceLoader, long constraints) {
      CompositionState layoutResult = this.layoutStateHolder.layout(density, layoutDirection, resourceLoader, constraints);
      Function2 listener = this.layoutListener;
      if (listener != null) {
         TextLayoutState state = this;
         // The listener receives a getter instead of the result. The getter reads
         // layoutStateHolder when it is called, so it sees whatever layout is current at that
         // time.
         listener.invoke(density, (Function0)(new Function0<CompositionState>() {
            public final CompositionState invoke() {
               return TextLayoutState.layoutValue(state);
            }
         }));
      }

      // Returns the freshly computed layout whether or not a listener is set.
      return layoutResult;
   }

   public final void setDensity(PlacementCoordinates d) {
      this.density.setValue(d);
   }

   public final void applyLayout(EditableTextState state, TextAppearance style, boolean singleLine, boolean softWrap, KeyboardConfig keyboardOptions) {
      this.layoutStateHolder.updateInputs(state, style, singleLine, softWrap, keyboardOptions);
   }
}
