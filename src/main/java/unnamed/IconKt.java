/*
 * Draws a Compose icon: drawPainterIcon turns an ImageVector into a remembered vector painter and
 * passes it to drawVectorIcon, which builds the tint filter, optional description semantics and
 * fallback size, then paints the result in a box. Each entry point packs per-argument change flags
 * into a dirty int, skips its body when nothing changed, and registers a lambda so the composer
 * can rerun it with the same arguments.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class IconKt {
   private static final Modifier2 defaultModifier;

   static {
      defaultModifier = SizeModifiers.size(Modifier2.ModifierDefaults, IconSizes.INSTANCE.getSize());
   }

   /**
    * Rerun target for updateScope: it ORs bit 0 into the caller's original changed flags before
    * ChangedFlags.update; force is not forwarded.
    */
   public static Unit restartDrawVectorIcon(Painter painter, String contentDescription, Modifier2 modifier, long tint, int changed, int defaults, Composer composer, int force) {
      drawVectorIcon(painter, contentDescription, modifier, tint, composer, ChangedFlags.update(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   public static Unit restartDrawPainterIcon(ImageVector imageVector, String contentDescription, Modifier2 modifier, long tint, int changed, int defaults, Composer composer, int force) {
      drawPainterIcon(imageVector, contentDescription, modifier, tint, composer, ChangedFlags.update(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Semantics block that sets the description and gives the node the Image role.
    */
   public static Unit applyContentDescription(String contentDescription, SemanticsReceiver receiver) {
      SemanticsSetters.setContentDescription(receiver, contentDescription);
      SemanticsSetters.setRole(receiver, SemanticsRole.Companion.getImage());
      return Unit.INSTANCE;
   }

   public static final void drawPainterIcon(ImageVector imageVector, String contentDescription, Modifier2 modifier, long tint, Composer composer, int changed, int defaults) {
      Composer restartComposer = composer.startRestartGroup(-126890956);
      int dirty;
      // dirty holds three bits per argument, the vector's starting at bit 1: 2 unchanged, 4
      // changed, 6 when a defaults bit says it is not compared. A slot already filled in by
      // changed is kept as given; description, modifier and tint follow at 16/32, 128/256 and
      // 1024/2048.
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         byte vectorFlag;
         if (restartComposer.changed(imageVector)) {
            vectorFlag = 4;
         } else {
            vectorFlag = 2;
         }

         dirty = changed | vectorFlag;
      } else {
         dirty = changed;
      }

      if ((defaults & 2) != 0) {
         dirty |= 48;
      } else if ((changed & 48) == 0) {
         byte descriptionFlag;
         if (restartComposer.changed(contentDescription)) {
            descriptionFlag = 32;
         } else {
            descriptionFlag = 16;
         }

         dirty |= descriptionFlag;
      }

      int modifierDefault = defaults & 4;
      Modifier2 actualModifier = modifier;
      // Defaults bit 4 also makes Modifier2.ModifierDefaults replace the argument further down.
      if (modifierDefault != 0) {
         dirty |= 384;
      } else if ((changed & 384) == 0) {
         short modifierFlag;
         if (restartComposer.changed(modifier)) {
            modifierFlag = 0x100;
         } else {
            modifierFlag = 0x80;
         }

         dirty |= modifierFlag;
      }

      if ((changed & 3072) == 0) {
         short tintFlag;
         // With defaults bit 8 the tint is not compared and is marked unchanged, as it is replaced
         // by the local content color.
         if ((defaults & 8) == 0 && restartComposer.changed(tint)) {
            tintFlag = 2048;
         } else {
            tintFlag = 1024;
         }

         dirty |= tintFlag;
      }

      // 1170 is 2+16+128+1024, the unchanged flag of all four slots, and 1171 adds bit 0. A
      // changed tint puts 2048 instead of 1024 into dirty, the masked value becomes 146, and the
      // body runs.
      if (restartComposer.shouldExecute((dirty & 1171) != 1170, dirty & 1)) {
         restartComposer.startDefaults();
         // With bit 0 set and defaults still valid, the earlier defaulted values stand; otherwise
         // the default modifier and local content color are filled in.
         if ((changed & 1) != 0 && !restartComposer.getDefaultsInvalid()) {
            restartComposer.skipToGroupEnd();
            if ((defaults & 8) != 0) {
               // -7169 is ~7168, clearing the tint bits 1024, 2048 and 4096 so a defaulted tint no
               // longer counts as a caller argument.
               dirty &= -7169;
            }
         } else {
            if (modifierDefault != 0) {
               actualModifier = Modifier2.ModifierDefaults;
            }

            if ((defaults & 8) != 0) {
               tint = ((ColorMath)restartComposer.consume(ContentColors.getLocalContentColor())).getPackedValue();
               dirty &= -7169;
            }
         }

         restartComposer.endDefaults();
         if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(-126890956, dirty, -1, "androidx.compose.material3.Icon (Icon.kt:69)");
         }

         // dirty & 14 gives rememberVectorPainter the vector's slot; the other slots pass through
         // in place, and defaults is 0 since every argument is now resolved.
         drawVectorIcon(VectorPainters.rememberVectorPainter(imageVector, restartComposer, dirty & 14), contentDescription, actualModifier, tint, restartComposer, dirty & 112 | dirty & 896 | dirty & 7168 | VectorPainterFlags.STABLE, 0);
         if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
         }
      } else {
         restartComposer.skipToGroupEnd();
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         Modifier2 finalModifier = actualModifier;
         long finalTint = tint;
         // The lambda captures the resolved modifier and tint but the original changed and
         // defaults, so a rerun repeats the same flag handling.
         scope.updateScope((nextComposer, force) -> restartDrawPainterIcon(imageVector, contentDescription, finalModifier, finalTint, changed, defaults, nextComposer, force));
      }

   }

   public static final void drawVectorIcon(Painter painter, String contentDescription, Modifier2 modifier, long tint, Composer composer, int changed, int defaults) {
      Composer restartComposer = composer.startRestartGroup(-2142239481);
      int dirty;
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 6) == 0) {
         byte painterFlag;
         // Only the painter is compared with changedInstance; otherwise the slot layout matches
         // drawPainterIcon.
         if (restartComposer.changedInstance(painter)) {
            painterFlag = 4;
         } else {
            painterFlag = 2;
         }

         dirty = changed | painterFlag;
      } else {
         dirty = changed;
      }

      if ((defaults & 2) != 0) {
         dirty |= 48;
      } else if ((changed & 48) == 0) {
         byte descriptionFlag;
         if (restartComposer.changed(contentDescription)) {
            descriptionFlag = 32;
         } else {
            descriptionFlag = 16;
         }

         dirty |= descriptionFlag;
      }

      int modifierDefault = defaults & 4;
      Modifier2 actualModifier = modifier;
      if (modifierDefault != 0) {
         dirty |= 384;
      } else if ((changed & 384) == 0) {
         short modifierFlag;
         if (restartComposer.changed(modifier)) {
            modifierFlag = 0x100;
         } else {
            modifierFlag = 0x80;
         }

         dirty |= modifierFlag;
      }

      if ((changed & 3072) == 0) {
         short tintFlag;
         if ((defaults & 8) == 0 && restartComposer.changed(tint)) {
            tintFlag = 2048;
         } else {
            tintFlag = 1024;
         }

         dirty |= tintFlag;
      }

      if (restartComposer.shouldExecute((dirty & 1171) != 1170, dirty & 1)) {
         restartComposer.startDefaults();
         if ((changed & 1) != 0 && !restartComposer.getDefaultsInvalid()) {
            restartComposer.skipToGroupEnd();
            if ((defaults & 8) != 0) {
               dirty &= -7169;
            }
         } else {
            actualModifier = modifierDefault != 0 ? Modifier2.ModifierDefaults : actualModifier;
            if ((defaults & 8) != 0) {
               tint = ((ColorMath)restartComposer.consume(ContentColors.getLocalContentColor())).getPackedValue();
               dirty &= -7169;
            }
         }

         restartComposer.endDefaults();
         if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(-2142239481, dirty, -1, "androidx.compose.material3.Icon (Icon.kt:142)");
         }

         // Reads the tint slot: 2048 means changed, 1024 means reuse, and a cleared slot
         // (defaulted tint) falls back to changed(tint). For example, slot 0 gives 0 ^ 3072 =
         // 3072, above 2048, so the tint is compared; slot 1024 gives 2048, so the old filter is
         // kept.
         int tintChanged = (dirty & 7168 ^ 3072) > 2048 && restartComposer.changed(tint) || (dirty & 3072) == 2048 ? 1 : 0;
         Object colorFilterValue = restartComposer.rememberedValue();
         // Rebuilt when the tint changed or nothing is remembered yet; an unspecified tint stores
         // null, so paint gets no color filter.
         if (tintChanged != 0 || colorFilterValue == Composer.Companion.getEmpty()) {
            if (ColorMath.isEqual(tint, ColorMath.Companion.getUnspecified())) {
               colorFilterValue = null;
            } else {
               colorFilterValue = ColorFilter.Companion.tint(ColorFilter.Companion, tint, 0, 2, null);
            }

            restartComposer.updateRememberedValue(colorFilterValue);
         }

         ColorFilter colorFilter = (ColorFilter)colorFilterValue;
         Modifier2 semanticsModifier;
         if (contentDescription != null) {
            restartComposer.startReplaceGroup(-536990979);
            Modifier2.Companion companion = Modifier2.ModifierDefaults;
            int descriptionChanged;
            // The semantics block is remembered and rebuilt only when the description slot reads
            // 32.
            if ((dirty & 112) == 32) {
               descriptionChanged = 1;
            } else {
               descriptionChanged = 0;
            }

            Object semanticsBlock = restartComposer.rememberedValue();
            if (descriptionChanged != 0 || semanticsBlock == Composer.Companion.getEmpty()) {
               semanticsBlock = (Function1<SemanticsReceiver, Unit>) receiver -> applyContentDescription(contentDescription, receiver);
               restartComposer.updateRememberedValue(semanticsBlock);
            }

            semanticsModifier = SemanticsModifiers.semantics(companion, false, (Function1)semanticsBlock, 1, null);
            restartComposer.endReplaceGroup();
         } else {
            restartComposer.startReplaceGroup(-536832197);
            restartComposer.endReplaceGroup();
            semanticsModifier = Modifier2.ModifierDefaults;
         }

         // Chain order: tooling graphics layer, the fallback size from modifierForTint, painting
         // with Fit scaling and the color filter, then semantics.
         BoxMeasurer.box(PainterModifiers.paint(modifierForTint(LayerModifiers.toolingGraphicsLayer(actualModifier), painter), painter, false, null, ContentScale.Companion.getFit(), 0.0F, colorFilter, 22, null).then(semanticsModifier), restartComposer, 0);
         if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
         }
      } else {
         restartComposer.skipToGroupEnd();
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         Modifier2 finalModifier = actualModifier;
         long finalTint = tint;
         scope.updateScope((nextComposer, force) -> restartDrawVectorIcon(painter, contentDescription, finalModifier, finalTint, changed, defaults, nextComposer, force));
      }

   }

   /**
    * A packed size keeps the width float in the high 32 bits and the height in the low 32; true
    * only when both are infinite.
    */
   private static final boolean isUnspecifiedSize(long size) {
      return Float.isInfinite(Float.intBitsToFloat((int)(size >> 32)))
         && Float.isInfinite(Float.intBitsToFloat((int)(size & 4294967295L)));
   }

   /**
    * Adds defaultModifier when the painter's intrinsic size is unspecified or infinite in both
    * dimensions, so such a painter still gets a size; otherwise adds Modifier2.ModifierDefaults.
    */
   private static final Modifier2 modifierForTint(Modifier2 modifier, Painter painter) {
      Modifier2 sizeModifier;
      if (OffsetFactory.isEqual(painter.getIntrinsicSize(), OffsetFactory.Companion.getUnspecified()) || isUnspecifiedSize(painter.getIntrinsicSize())) {
         sizeModifier = defaultModifier;
      } else {
         sizeModifier = Modifier2.ModifierDefaults;
      }

      return modifier.then(sizeModifier);
   }
}
