/*
 * Converts packed color values from a source color space to a target space. The base path unpacks
 * a color, maps it through the source space to three XYZ components, optionally scales them for
 * absolute intent and rebuilds it in the target space. IdentityAdaptation returns its input
 * unchanged. MatrixAdaptation folds white point adaptation and both spaces' matrices into one 3x3
 * matrix applied to linearized channels. A space whose white point equals the packed D50 value is
 * first replaced by its adapted form.
 */
package unnamed

open class ChromaticAdaptation private constructor(
    private val sourceAdapter: BaseColorSpace,
    private val targetAdapter: BaseColorSpace,
    private val sourceWhite: BaseColorSpace,
    private val targetWhite: BaseColorSpace,
    private val renderingIntent: Int,
    private val scaleFactors: FloatArray?,
) {

    private constructor(
        sourceSpace: BaseColorSpace,
        targetSpace: BaseColorSpace,
        renderingIntent: Int
    ) : this(
        sourceAdapter = sourceSpace,
        targetAdapter = targetSpace,
        sourceWhite = if (ColorModelKind.isEqual(sourceSpace.whitePointPacked(), ColorModelKind.d50Packed())) {
            // A source whose white point equals d50Packed() is swapped for adapt(...) with the D65
            // illuminant, so convert reads XYZ from that adapted space; the target side below
            // follows the same rule.
            adapt(sourceSpace, Illuminants.d65())
        } else {
            sourceSpace
        },
        targetWhite = if (ColorModelKind.isEqual(targetSpace.whitePointPacked(), ColorModelKind.d50Packed())) {
            adapt(targetSpace, Illuminants.d65())
        } else {
            targetSpace
        },
        renderingIntent = renderingIntent,
        scaleFactors = scaleFactor(sourceSpace, targetSpace, renderingIntent)
    )

    /**
     * Alpha bypasses the math and goes to fromXyz unchanged, together with targetAdapter.
     */
    open fun convert(colorLong: Long): Long {
        // Unpackage
        var red = PackedColor.r(colorLong)
        var green = PackedColor.g(colorLong)
        var blue = PackedColor.b(colorLong)
        val a = PackedColor.a(colorLong)

        // Convert to XYZ
        val packedXY = sourceWhite.toXyPacked(red, green, blue)
        // toXyPacked returns two float bit patterns in one Long, the first component in the high
        // 32 bits and the second in the low 32 bits; the third comes from toZ.
        var source0 = java.lang.Float.intBitsToFloat((packedXY shr 32).toInt())
        var source1 = java.lang.Float.intBitsToFloat((packedXY and 0xffffffffL).toInt())
        var source2 = sourceWhite.toZ(red, green, blue)

        // Non-null only for absolute intent with exactly one D50 side, so otherwise the components
        // pass through unscaled.
        if (scaleFactors != null) {
            source0 *= scaleFactors[0]
            source1 *= scaleFactors[1]
            source2 *= scaleFactors[2]
        }

        val result = targetWhite.fromXyz(
            source0,
            source1,
            source2,
            a,
            targetAdapter
        )

        return result
    }


    companion object Factory {

        /**
         * Its convert returns every value unchanged, so the perceptual intent never affects the
         * output.
         */
        fun createIdentity(space: BaseColorSpace): ChromaticAdaptation = IdentityAdaptation(
            space,
            RenderingIntents.perceptual()
        )


        private fun scaleFactor(
            source: BaseColorSpace,
            target: BaseColorSpace,
            intent: Int
        ): FloatArray? {
            // Any intent other than absolute yields null, and convert then skips scaling.
            if (!RenderingIntents.matches(intent, RenderingIntents.absolute())) return null

            // Scale factors are only needed when exactly one of the two spaces matches
            val isSourceD50 = ColorModelKind.isEqual(source.whitePointPacked(), ColorModelKind.d50Packed())
            val isTargetD50 = ColorModelKind.isEqual(target.whitePointPacked(), ColorModelKind.d50Packed())

            if (isSourceD50 && isTargetD50) return null
            if (!isSourceD50 && !isTargetD50) return null

            // The D50 side must be an RgbColorSpace, or this cast throws ClassCastException.
            val adapted = (if (isSourceD50) source else target) as RgbColorSpace

            // With a D50 source the factors are that space's white XYZ divided by D65 per
            // component; with a D50 target they are D65 divided by its white. For example, a
            // source white X twice D65's X gives a first factor of 2.
            val adaptedWhite =
                if (isSourceD50) adapted.whitePoint().xyz() else Illuminants.d65Xyz()
            val d50white =
                if (isTargetD50) adapted.whitePoint().xyz() else Illuminants.d65Xyz()

            return floatArrayOf(
                adaptedWhite[0] / d50white[0],
                adaptedWhite[1] / d50white[1],
                adaptedWhite[2] / d50white[2]
            )
        }

        /**
         * Built with the same space on both sides through the three-argument constructor.
         */
        class IdentityAdaptation internal constructor(
            space: BaseColorSpace,
            intent: Int
        ) : ChromaticAdaptation(space, space, intent) {

            override fun convert(v: Long): Long {
                return v
            }
        }
    }

    /**
     * Its convert works on linear RGB through a precomputed matrix, so the base adapter, white and
     * scale fields are not read by it.
     */
    class MatrixAdaptation private constructor(
        private val sourceColorSpace: RgbColorSpace,
        private val targetColorSpace: RgbColorSpace,
        renderingIntent: Int
    ) : ChromaticAdaptation(
        sourceAdapter = sourceColorSpace,
        targetAdapter = targetColorSpace,
        sourceWhite = sourceColorSpace,
        targetWhite = targetColorSpace,
        renderingIntent = renderingIntent,
        scaleFactors = null
    ) {
        /**
         * Computed once per instance, after the superclass constructor has run; computeMatrix
         * reads only its arguments.
         */
        private val matrix: FloatArray = computeMatrix(
            sourceColorSpace,
            targetColorSpace,
            renderingIntent
        )

        private fun computeMatrix(
            sourceSpace: RgbColorSpace,
            targetSpace: RgbColorSpace,
            renderingIntent: Int
        ): FloatArray {
            // Resolve the source and target white points
            val whiteSrc = sourceSpace.whitePoint()
            val whiteDst = targetSpace.whitePoint()

            // srcXYZ maps source linear RGB to XYZ and dstXYZInv maps XYZ to target linear RGB;
            // the branches below may replace either one.
            var srcXYZ = sourceSpace.xyzMatrix()

            var dstXYZInv = targetSpace.inverseXyzMatrix()

            // With equal white points the result is the plain product of the two matrices and the
            // rendering intent is ignored.
            if (!isSameWhitePoint(whiteSrc, whiteDst)) {
                val srcWhiteAsXYZ = whiteSrc.xyz()
                val dstWhiteAsXYZ = whiteDst.xyz()

                // Adapt each side whose white point differs from the reference one
                if (!isSameWhitePoint(whiteSrc, Illuminants.d65())) {
                    // adaptation(...) takes the Adaptations.get() matrix, this side's white XYZ
                    // and Illuminants.bradford(); its product with xyzMatrix() replaces the side's
                    // matrix, and the target side is then inverted so it still maps XYZ to RGB.
                    val lms = adaptation(
                        Adaptations.get().matrix(),
                        srcWhiteAsXYZ,
                        Illuminants.bradford()
                    )
                    srcXYZ = multiply(lms, sourceSpace.xyzMatrix())
                }

                if (!isSameWhitePoint(whiteDst, Illuminants.d65())) {
                    val lms = adaptation(
                        Adaptations.get().matrix(),
                        dstWhiteAsXYZ,
                        Illuminants.bradford()
                    )
                    dstXYZInv = invert(multiply(lms, targetSpace.xyzMatrix()))
                }
                if (RenderingIntents.matches(
                        renderingIntent,
                        RenderingIntents.absolute()
                    )
                ) {
                    // Absolute intent also scales the source matrix by the per-component ratio of
                    // source to target white XYZ, so a source white X twice the target's doubles
                    // the X contribution.
                    srcXYZ = scale(
                        floatArrayOf(
                            srcWhiteAsXYZ[0] / dstWhiteAsXYZ[0],
                            srcWhiteAsXYZ[1] / dstWhiteAsXYZ[1],
                            srcWhiteAsXYZ[2] / dstWhiteAsXYZ[2]
                        ), srcXYZ
                    )
                }
            }

            // srcXYZ is applied first and dstXYZInv second, giving one matrix from source linear
            // RGB to target linear RGB.
            return multiply(dstXYZInv, srcXYZ)
        }

        override fun convert(v: Long): Long {
            val r = PackedColor.r(v)
            val g = PackedColor.g(v)
            val b = PackedColor.b(v)

            // Channels are linearized with the source eotf before the matrix and re-encoded with
            // the target oetf after it; alpha is copied.
            val r2s: Float =
                sourceColorSpace.eotf().linearize(r.toDouble()).toFloat()
            val g2s: Float =
                sourceColorSpace.eotf().linearize(g.toDouble()).toFloat()
            val b2s: Float =
                sourceColorSpace.eotf().linearize(b.toDouble()).toFloat()

            val m = matrix
            // The matrix is read column-major, index = column*3 + row: m[0], m[3] and m[6] give
            // the red output, so an identity matrix has ones at 0, 4 and 8 and leaves r2d equal to
            // r2s.
            val r2d = (m[0] * r2s + m[3] * g2s + m[6] * b2s)
            val g2d = (m[1] * r2s + m[4] * g2s + m[7] * b2s)
            val b2d = (m[2] * r2s + m[5] * g2s + m[8] * b2s)

            return pack(
                targetColorSpace.oetf().encode(r2d.toDouble()).toFloat(),
                targetColorSpace.oetf().encode(g2d.toDouble()).toFloat(),
                targetColorSpace.oetf().encode(b2d.toDouble()).toFloat(),
                PackedColor.a(v),
                targetColorSpace
            )
        }

    }


}
