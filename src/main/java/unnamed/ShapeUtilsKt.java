/*
 * Builds rounded-corner size values and chains corner-clipping modifiers onto a Modifier2. The
 * cornerSizeOf family wraps radii in a RoundedCornerSize, and the clip family appends a
 * corner-shape modifier to the receiver with then. The $default variants fill in omitted arguments
 * before delegating. startCornerSize and endCornerSize choose between the size's c and b accessors
 * according to layout direction.
 */
package unnamed;

import kotlin.Unit;

public abstract class ShapeUtilsKt {

    public static Unit drawTopCorners(final float cornerRadius, final float cornerRadius1, final ContentBuilder builder) {
        throw null;
    }


    public static Unit drawAllCorners(final float cornerRadius, final float cornerRadius1, final float cornerRadius2, final float cornerRadius3, final ContentBuilder builder) {
        throw null;
    }

    public static Unit drawUniformCorner(final float cornerRadius, final ContentBuilder builder) {
        throw null;
    }

    public static Unit drawShape(final n8b cornerSize, final ContentBuilder builder) {
        throw null;
    }

    public static final n8b cornerSizeOf(float radius) {
        return new RoundedCornerSize(radius, radius, radius, radius, null);
    }

    public static final n8b cornerSizeOfPair(float topCorners, float bottomCorners) {
        return new RoundedCornerSize(topCorners, bottomCorners, topCorners, bottomCorners, null);
    }

    /**
     * Kotlin default-argument bridge: each set bit of i marks an omitted argument (bit 1 the
     * first, bit 2 the second), which is replaced by or4.o(0.0f). obj is ignored.
     */
    public static n8b cornerSizeOfPair$default(float f, float f2, int i, Object obj) {
        if ((i & 1) != 0) {
            f = or4.o(0.0f);
        }
        if ((i & 2) != 0) {
            f2 = or4.o(0.0f);
        }
        return cornerSizeOfPair(f, f2);
    }

    public static final n8b cornerSizeOfAll(float topStart, float topEnd, float bottomEnd, float bottomStart) {
        return new RoundedCornerSize(topStart, topEnd, bottomEnd, bottomStart, null);
    }

    /**
     * Same scheme over four bits. For example, i = 5 sets bits 1 and 4, so the first and third
     * radii are replaced and the second and fourth stay as passed.
     */
    public static n8b cornerSizeOfAll$default(float f, float f2, float f3, float f4, int i, Object obj) {
        if ((i & 1) != 0) {
            f = or4.o(0.0f);
        }
        if ((i & 2) != 0) {
            f2 = or4.o(0.0f);
        }
        if ((i & 4) != 0) {
            f3 = or4.o(0.0f);
        }
        if ((i & 8) != 0) {
            f4 = or4.o(0.0f);
        }
        return cornerSizeOfAll(f, f2, f3, f4);
    }

    /**
     * For Ltr the start corner comes from c, and for any other direction from b. endCornerSize
     * makes the opposite choice, so the two always read different accessors.
     */
    public static final float startCornerSize(n8b $receiver, bq8 layoutDirection) {
        if (layoutDirection == bq8.Ltr) {
            return $receiver.c(layoutDirection);
        }
        return $receiver.b(layoutDirection);
    }

    public static final float endCornerSize(n8b $receiver, bq8 layoutDirection) {
        if (layoutDirection == bq8.Ltr) {
            return $receiver.b(layoutDirection);
        }
        return $receiver.c(layoutDirection);
    }

    public static final Modifier2 clipWithShape(Modifier2 $receiver, n8b cornerSize) {
        // The same cornerSize backs both the modifier and its provider.
        return $receiver.then(new CornerSizeModifier(cornerSize, new CornerSizeProvider(cornerSize)));
    }

    public static final Modifier2 clipUniform(Modifier2 $receiver, float cornerRadius) {
        // One radius is repeated into all four corner slots, with the flag set to true.
        return $receiver.then(new CornerShapeModifier(cornerRadius, cornerRadius, cornerRadius, cornerRadius, true, new UniformCornerSizeProvider(cornerRadius), null));
    }

    public static final Modifier2 clipPair(Modifier2 $receiver, float topCorners, float bottomCorners) {
        return $receiver.then(new CornerShapeModifier(topCorners, bottomCorners, topCorners, bottomCorners, true, new PairCornerSizeProvider(topCorners, bottomCorners), null));
    }

    /**
     * Applies the same bitmask defaults as cornerSizeOfPair$default before calling clipPair.
     */
    public static Modifier2 clipPair$default(Modifier2 modifier2, float f, float f2, int i, Object obj) {
        if ((i & 1) != 0) {
            f = or4.o(0.0f);
        }
        if ((i & 2) != 0) {
            f2 = or4.o(0.0f);
        }
        return clipPair(modifier2, f, f2);
    }

    public static final Modifier2 clipAll(Modifier2 $receiver, float topStart, float topEnd, float bottomEnd, float bottomStart) {
        return $receiver.then(new CornerShapeModifier(topStart, topEnd, bottomEnd, bottomStart, true, new AllCornerSizeProvider(topStart, topEnd, bottomEnd, bottomStart), null));
    }

    public static Modifier2 clipAll$default(Modifier2 modifier2, float f, float f2, float f3, float f4, int i, Object obj) {
        if ((i & 1) != 0) {
            f = or4.o(0.0f);
        }
        if ((i & 2) != 0) {
            f2 = or4.o(0.0f);
        }
        if ((i & 4) != 0) {
            f3 = or4.o(0.0f);
        }
        if ((i & 8) != 0) {
            f4 = or4.o(0.0f);
        }
        return clipAll(modifier2, f, f2, f3, f4);
    }
}
