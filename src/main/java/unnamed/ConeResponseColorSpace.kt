/*
 * Converts between linear values and a Lab-style encoding through two 3x3 matrices and a cube
 * root. toXyzFromLinear runs the forward path: linear input through ToLmsNayatani75, a cube root
 * on each channel, then ToLabMatrix, with the result passed to ColorConverter.xyzToLong.
 * toLongCodeFromRgb and toLightnessComponent run the inverse path on clamped inputs:
 * fromLabMatrix, cubing, then fromLmsNayatani75. The companion builds the inverses from the
 * forward matrices, so editing a forward matrix changes both directions.
 */
package unnamed

/**
 * Lab-model color space: lightness in [0, 1], the two chroma components in [-0.5, 0.5].
 * Conversions pass through a cube-root LMS cone response.
 */
internal class ConeResponseColorSpace(name: String, id: Int) : ColorSpace(name, WhitePoint.Default, id) {
    /**
     * Returns 1 for lightness and 0.5 for each chroma component, paired with the offsets from
     * getBlackOffset.
     */
    override fun getWhiteScale(component: Int) = when (component) {
        0 -> 1.0f
        else -> 1.0f - 0.5f
    }

    override fun getBlackOffset(component: Int) = when (component) {
        0 -> 0.0f
        else -> -0.5f
    }

    /**
     * Arguments are read as lightness followed by the two chroma components and clamped to their
     * ranges; for example, green 0.8 becomes 0.5. Only the first two outputs of the inverse path
     * are kept, and toLightnessComponent computes the third.
     */
    override fun toLongCodeFromRgb(red: Float, green: Float, blue: Float): Long {
        val r = red.coerceIn(0f, 1.0f)
        val g = green.coerceIn(-0.5f, 0.5f)
        val b = blue.coerceIn(-0.5f, 0.5f)

        val fl: Float
        val fm: Float

        run {
            // Matrices are stored column by column, with entry (row, col) at row + col * 3, so
            // this helper multiplies row index of fromLabMatrix by (r, g, b).
            fun sRGBrgbToLms(index: Int): Float = fromLabMatrix[index + 0 * 3] * r + fromLabMatrix[index + 1 * 3] * g + fromLabMatrix[index + 2 * 3] * b

            val xpxpxp = sRGBrgbToLms(0)
            val ypypyp = sRGBrgbToLms(1)
            val zpzpzp = sRGBrgbToLms(2)

            // Cubing undoes the cube root applied in toXyzFromLinear; for example, 0.5 becomes
            // 0.125.
            val x = xpxpxp * xpxpxp * xpxpxp
            val y = ypypyp * ypypyp * ypypyp
            val z = zpzpzp * zpzpzp * zpzpzp

            fun encodeMlsrgba(index: Int): Float = fromLmsNayatani75[index + 0 * 3] * x + fromLmsNayatani75[index + 1 * 3] * y + fromLmsNayatani75[index + 2 * 3] * z

            fl = encodeMlsrgba(0)
            fm = encodeMlsrgba(1)
        }

        // Packs both floats into one long, first one in the high 32 bits.
        return (fl.toRawBits().toLong() shl 32) or (fm.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    /**
     * Repeats the clamping and inverse steps of toLongCodeFromRgb; indices 2, 5 and 8 form row 2
     * of fromLmsNayatani75, which is the output toLongCodeFromRgb drops.
     */
    override fun toLightnessComponent(red: Float, green: Float, blue: Float): Float {
        val r = red.coerceIn(0f, 1.0f)
        val g = green.coerceIn(-0.5f, 0.5f)
        val b = blue.coerceIn(-0.5f, 0.5f)

        fun sRGBrgbToLms(index: Int): Float = fromLabMatrix[index + 0 * 3] * r + fromLabMatrix[index + 1 * 3] * g + fromLabMatrix[index + 2 * 3] * b

        val xpxpxp = sRGBrgbToLms(0)
        val ypypyp = sRGBrgbToLms(1)
        val zpzpzp = sRGBrgbToLms(2)

        val x = xpxpxp * xpxpxp * xpxpxp
        val y = ypypyp * ypypyp * ypypyp
        val z = zpzpzp * zpzpzp * zpzpzp

        return fromLmsNayatani75[2] * x + fromLmsNayatani75[5] * y + fromLmsNayatani75[8] * z
    }

    public override fun toXyzFromLinear(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpace): Long {
        fun linearSrgbToLms(index: Int): Float = ToLmsNayatani75[index + 0 * 3] * x + ToLmsNayatani75[index + 1 * 3] * y + ToLmsNayatani75[index + 2 * 3] * z

        val l = linearSrgbToLms(0)
        val m = linearSrgbToLms(1)
        val s = linearSrgbToLms(2)

        // The cube root compresses each cone response, so 0.008 becomes 0.2; toLongCodeFromRgb
        // cubes the values to reverse this.
        val encodedNayatani75LmsL = cbrt(l)
        val encodedNayatani75LmsM = cbrt(m)
        val encodedNayatani75LmsS = cbrt(s)

        val labX = encodedNayatani75LmsL * ToLabMatrix[0 + 0 * 3] +
            encodedNayatani75LmsM * ToLabMatrix[0 + 1 * 3] +
            encodedNayatani75LmsS * ToLabMatrix[0 + 2 * 3]

        val labY = encodedNayatani75LmsL * ToLabMatrix[1 + 0 * 3] +
            encodedNayatani75LmsM * ToLabMatrix[1 + 1 * 3] +
            encodedNayatani75LmsS * ToLabMatrix[1 + 2 * 3]

        val labZ = encodedNayatani75LmsL * ToLabMatrix[2 + 0 * 3] +
            encodedNayatani75LmsM * ToLabMatrix[2 + 1 * 3] +
            encodedNayatani75LmsS * ToLabMatrix[2 + 2 * 3]

        return ColorConverter.xyzToLong(labX, labY, labZ, alpha, colorSpace)
    }

    companion object {
        // Cone response matrix combined with a chromatic adaptation between two white points.
        private val ToLmsNayatani75: FloatArray =
            MatrixUtils.multiply(
                FloatArray(9).apply {
                    this[0 + 0 * 3] = 0.818933f
                    this[1 + 0 * 3] = 0.032984544f
                    this[2 + 0 * 3] = 0.0482003f

                    this[0 + 1 * 3] = 0.36186674f
                    this[1 + 1 * 3] = 0.9293119f
                    this[2 + 1 * 3] = 0.26436627f

                    this[0 + 2 * 3] = -0.12885971f
                    this[1 + 2 * 3] = 0.03614564f
                    this[2 + 2 * 3] = 0.6338517f
                },
                MatrixUtils.computeChromaticAdaptation(
                    ColorSpaceHolder.instance.getDefault().getValues(),
                    ColorSpaceConstants.instance.getWhitePoint().getValues(),
                    ColorSpaceConstants.instance.getIlluminant().getValues(),
                ),
            )

        /**
         * Maps the three cube-rooted responses to lightness and two chroma components, using the
         * same column-major layout.
         */
        private val ToLabMatrix: FloatArray =
            FloatArray(9).apply {
                this[0 + 0 * 3] = 0.21045426f
                this[1 + 0 * 3] = 1.9779985f
                this[2 + 0 * 3] = 0.025904037f

                this[0 + 1 * 3] = 0.7936178f
                this[1 + 1 * 3] = -2.4285922f
                this[2 + 1 * 3] = 0.78277177f

                this[0 + 2 * 3] = -0.004072047f
                this[1 + 2 * 3] = 0.4505937f
                this[2 + 2 * 3] = -0.80867577f
            }

        /**
         * Companion properties initialise in declaration order, so both inverses must stay below
         * the matrices they invert.
         */
        private val fromLmsNayatani75: FloatArray = MatrixUtils.invert(ToLmsNayatani75)

        private val fromLabMatrix: FloatArray = MatrixUtils.invert(ToLabMatrix)
    }
}
