/*
 * Three Image overloads draw a painter, a vector image or a bitmap inside one layout node. The
 * vector and bitmap overloads resolve their defaulted arguments, turn the image into a painter,
 * and forward to the painter overload with defaultFlags 0. The painter overload computes a dirty
 * mask from changedFlags and defaultFlags. When the composer's q check passes, it builds the
 * modifier chain with optional semantics and emits a node measured by LayoutSizeMeasurePolicy. It
 * then registers a restart lambda calling a, which reenters the painter overload with the recorded
 * flags.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class ImageKt {

    // Restart entry: runs the painter overload again with the recorded arguments.
    public static Unit a(ebb painter, String contentDescription, Modifier2 modifier, wi alignment, k93 contentScale, float alpha, oh2 colorFilter, int changedFlags, int defaultFlags, jz2 composer, int unusedFlags) {
        // Uses the flags captured at the first call with bit 0 forced on, so the rerun sees the
        // same argument slots plus that bit.
        Image(painter, contentDescription, modifier, alignment, contentScale, alpha, colorFilter, composer, ChangedFlags.update(changedFlags | 1), defaultFlags);
        return Unit.INSTANCE;
    }

    public static final void Image(VectorImage imageVector, String contentDescription, Modifier2 modifier, wi alignment, k93 contentScale, float alpha, oh2 colorFilter, jz2 composer, int changedFlags, int defaultFlags) {
        // Each defaultFlags bit marks one omitted argument: 4 modifier, 8 alignment, 0x10 content
        // scale, 0x20 alpha, 0x40 color filter. The image and contentDescription have no default
        // bit.
        Modifier2 resolvedModifier = (defaultFlags & 4) != 0 ? Modifier2.Companion : modifier;
        wi resolvedAlignment = (defaultFlags & 8) != 0 ? wi.a_4.e() : alignment;
        k93 resolvedScale = (defaultFlags & 0x10) != 0 ? k93.a_4.c() : contentScale;
        float resolvedAlpha = (defaultFlags & 0x20) != 0 ? 1.0F : alpha;
        oh2 resolvedFilter = (defaultFlags & 0x40) != 0 ? null : colorFilter;
        if (ComposerTracing.isEnabled()) {
            ComposerTracing.start(1595907091, changedFlags, -1, "androidx.compose.foundation.Image (Image.kt:202)");
        }
        // The painter slot is replaced by VectorImagePainter.stableFlags, and the six slots from
        // 0x70 to 0x380000 pass through. defaultFlags is 0 because every default is already
        // resolved here. The painter itself is obtained with only the imageVector slot,
        // changedFlags & 0xe.
        Image(VectorPainters.remember(imageVector, composer, changedFlags & 0xe), contentDescription, resolvedModifier, resolvedAlignment, resolvedScale, resolvedAlpha, resolvedFilter, composer,
                VectorImagePainter.stableFlags | changedFlags & 0x70 | changedFlags & 0x380 | changedFlags & 0x1c00 | 0xe000 & changedFlags | 0x70000 & changedFlags | 0x380000 & changedFlags, 0);
        if (ComposerTracing.isEnabled()) {
            ComposerTracing.end();
        }
    }

    public static final void Image(ebb painter, String contentDescription, Modifier2 modifier, wi alignment, k93 contentScale, float alpha, oh2 colorFilter, jz2 composer, int changedFlags, int defaultFlags) {
        int dirty = changedFlags;
        jz2 startedComposer = composer.i(1142754848);
        // changedFlags holds a three-bit slot per argument starting at bit 1 (painter 0xe,
        // description 0x70, modifier 0x380, and so on). A slot whose low two bits are 0 is filled
        // from a composer query; for the painter, the value-8 bit picks V or G.
        if ((changedFlags & 6) == 0) {
            dirty = (((changedFlags & 8) == 0 ? startedComposer.V(painter) : startedComposer.G(painter)) ? 4 : 2) | changedFlags;
        }
        if ((changedFlags & 0x30) == 0) {
            dirty |= startedComposer.V(contentDescription) ? 32 : 16;
        }
        // A defaulted argument gets its whole two-bit slot set in dirty (0x180 for the modifier).
        // Its value is replaced only later, inside the emitting branch.
        int modifierDefault = defaultFlags & 4;
        Modifier2 currentModifier;
        if (modifierDefault != 0) {
            dirty |= 0x180;
            currentModifier = modifier;
        } else if ((changedFlags & 0x180) == 0) {
            currentModifier = modifier;
            dirty |= startedComposer.V(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        int alignmentDefault = defaultFlags & 8;
        if (alignmentDefault != 0) {
            dirty |= 0xc00;
        } else if ((changedFlags & 0xc00) == 0) {
            dirty |= startedComposer.V(alignment) ? 2048 : 1024;
        }
        int scaleDefault = defaultFlags & 0x10;
        k93 currentScale;
        if (scaleDefault != 0) {
            dirty |= 0x6000;
            currentScale = contentScale;
        } else if ((changedFlags & 0x6000) == 0) {
            currentScale = contentScale;
            dirty |= startedComposer.V(contentScale) ? 16384 : 8192;
        } else {
            currentScale = contentScale;
        }
        int alphaDefault = defaultFlags & 0x20;
        if (alphaDefault != 0) {
            dirty |= 0x30000;
        } else if ((0x30000 & changedFlags) == 0) {
            dirty |= startedComposer.b(alpha) ? 131072 : 65536;
        }
        int filterDefault = defaultFlags & 0x40;
        if (filterDefault != 0) {
            dirty |= 0x180000;
        } else if ((changedFlags & 0x180000) == 0) {
            dirty |= startedComposer.V(colorFilter) ? 1048576 : 524288;
        }
        oh2 currentFilter;
        wi currentAlignment;
        // 599186 is 0x92492, the sum 2+16+128+1024+8192+65536+524288 of each slot's lower value.
        // After masking with 0x92493, the first argument is false only when all seven slots carry
        // that lower bit (defaulted slots do) and bit 0 is clear; in that case the else branch
        // calls N and nothing is emitted. A single upper value, such as 32 for the description,
        // makes it true.
        if (startedComposer.q((dirty & 0x92493) != 599186, dirty & 1)) {
            // Defaults are applied only here, so the else branch keeps the caller's raw arguments
            // for the restart lambda.
            if (modifierDefault != 0) {
                currentModifier = Modifier2.Companion;
            }
            if (alignmentDefault != 0) {
                currentAlignment = wi.a_4.e();
            } else {
                currentAlignment = alignment;
            }
            if (scaleDefault != 0) {
                currentScale = k93.a_4.c();
            }
            if (alphaDefault != 0) {
                alpha = 1.0F;
            }
            if (filterDefault != 0) {
                currentFilter = null;
            } else {
                currentFilter = colorFilter;
            }
            if (ComposerTracing.isEnabled()) {
                ComposerTracing.start(1142754848, dirty, -1, "androidx.compose.foundation.Image (Image.kt:247)");
            }
            Modifier2 semantics;
            // A non-null description adds a semantics modifier whose block is cached in the
            // composer. The block is rebuilt when the description slot of dirty equals 32 or the
            // cache holds jz2.a_4.a(). A null description adds no semantics but still opens and
            // closes a group, under a different key.
            if (contentDescription != null) {
                startedComposer.W(1899222916);
                Modifier2.Companion companion = Modifier2.Companion;
                int descriptionChanged = (dirty & 0x70) == 32 ? 1 : 0;
                Object cached = startedComposer.E();
                if (descriptionChanged != 0 || cached == jz2.a_4.a()) {
                    cached = (Function1<PropertyReceiver, Unit>) receiver -> e(contentDescription, receiver);
                    startedComposer.u(cached);
                }
                semantics = ivd.d(companion, false, (Function1) cached, 1, null);
                startedComposer.Q();
            } else {
                startedComposer.W(1899381698);
                startedComposer.Q();
                semantics = Modifier2.Companion;
            }
            // The caller's modifier comes first, then semantics; the chain passes through fe2.b
            // and then to gbb.b with the painter and the resolved alignment, scale, alpha and
            // filter.
            Modifier2 painted = gbb.b(fe2.b(currentModifier.chain(semantics)), painter, false, currentAlignment, currentScale, alpha, currentFilter, 2, null);
            // LayoutSizeMeasurePolicy is a singleton, so it is stored once, on the pass where the
            // slot still holds jz2.a_4.a().
            Object policy = startedComposer.E();
            if (policy == jz2.a_4.a()) {
                policy = LayoutSizeMeasurePolicy.INSTANCE;
                startedComposer.u(policy);
            }
            ou9 measurePolicy = (ou9) policy;
            // The key hash, materialized modifier and locals, along with the measure policy, are
            // written onto the node by the updater calls below.
            int hashCode = Long.hashCode(CompositeKeyHash.current(startedComposer, 0));
            Modifier2 materialized = ComposeModifierChain.materialize(startedComposer, painted);
            LayoutNodeRef locals = startedComposer.s();
            LayoutNodeFactory.Companion factory = LayoutNodeFactory.Companion;
            Function0 constructor = factory.factory();
            if (startedComposer.k() == null) {
                CompositeKeyHash.reportMissingApplier();
            }
            // The factory's constructor goes to M only when g() is true, and t() is called
            // otherwise. Both paths then run the same five updater calls and close with x().
            startedComposer.J();
            if (startedComposer.g()) {
                startedComposer.M(constructor);
            } else {
                startedComposer.t();
            }
            jz2 updater = big.c(startedComposer);
            big.g(updater, measurePolicy, factory.measurePolicySetter());
            big.g(updater, locals, factory.localsSetter());
            big.f(updater, factory.initializer());
            big.g(updater, materialized, factory.modifierSetter());
            big.d(updater, hashCode, factory.keyHashSetter());
            startedComposer.x();
            if (ComposerTracing.isEnabled()) {
                ComposerTracing.end();
            }
        } else {
            startedComposer.N();
            currentAlignment = alignment;
            currentFilter = colorFilter;
        }
        // Values are copied into new locals because alpha, currentModifier and currentScale are
        // reassigned, and a Java lambda may capture only effectively final locals. The original
        // changedFlags and defaultFlags are passed on, so a restart resolves defaults again.
        rmd scope = startedComposer.l();
        if (scope != null) {
            Modifier2 finalModifier = currentModifier;
            wi finalAlignment = currentAlignment;
            k93 finalScale = currentScale;
            float finalAlpha = alpha;
            oh2 finalFilter = currentFilter;
            scope.a((scopeComposer, scopeFlags) -> a(painter, contentDescription, finalModifier, finalAlignment, finalScale, finalAlpha, finalFilter, changedFlags, defaultFlags, scopeComposer, scopeFlags));
        }
    }

    // Semantics block: sets the description and the image role.
    private static final Unit e(String contentDescription, PropertyReceiver receiver) {
        PropertySetters.setDescription(receiver, contentDescription);
        PropertySetters.setRole(receiver, ElementRole.Companion.image());
        return Unit.INSTANCE;
    }

    public static final void Image(tm7 bitmap, String contentDescription, Modifier2 modifier, wi alignment, k93 contentScale, float alpha, oh2 colorFilter, int filterQuality, jz2 composer, int changedFlags,
            int defaultFlags) {
        Modifier2 resolvedModifier = (defaultFlags & 4) != 0 ? Modifier2.Companion : modifier;
        wi resolvedAlignment = (defaultFlags & 8) != 0 ? wi.a_4.e() : alignment;
        k93 resolvedScale = (defaultFlags & 0x10) != 0 ? k93.a_4.c() : contentScale;
        float resolvedAlpha = (defaultFlags & 0x20) != 0 ? 1.0F : alpha;
        oh2 resolvedFilter = (defaultFlags & 0x40) != 0 ? null : colorFilter;
        // The bitmap overload adds a sixth default bit, 0x80, for filterQuality, which falls back
        // to FilterLevel.Companion.defaultLevel().
        int resolvedQuality = (defaultFlags & 0x80) != 0 ? FilterLevel.Companion.defaultLevel() : filterQuality;
        if (ComposerTracing.isEnabled()) {
            ComposerTracing.start(-1396260732, changedFlags, -1, "androidx.compose.foundation.Image (Image.kt:156)");
        }
        // The bitmap painter is cached in the composer and recreated, with the resolved quality,
        // when composer.V(bitmap) is true or the cache holds jz2.a_4.a().
        boolean bitmapChanged = composer.V(bitmap);
        Object cached = composer.E();
        if (bitmapChanged || cached == jz2.a_4.a()) {
            cached = BitmapPainters.create(bitmap, 0L, 0L, resolvedQuality, 6, null);
            composer.u(cached);
        }
        // As in the vector overload, the painter slot becomes BitmapImagePainter.stableFlags and
        // slots 0x70 to 0x380000 pass through with defaultFlags 0. The filterQuality slot is not
        // forwarded, since the quality lives in the cached painter.
        Image((BitmapImagePainter) cached, contentDescription, resolvedModifier, resolvedAlignment, resolvedScale, resolvedAlpha, resolvedFilter, composer,
                BitmapImagePainter.stableFlags | changedFlags & 0x70 | changedFlags & 0x380 | changedFlags & 0x1c00 | 0xe000 & changedFlags | 0x70000 & changedFlags | changedFlags & 0x380000, 0);
        if (ComposerTracing.isEnabled()) {
            ComposerTracing.end();
        }
    }
}
