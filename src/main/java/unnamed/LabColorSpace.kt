/*
 * Converts colors between Lab and XYZ relative to the D50 white point, with L limited to 0..100
 * and a and b to -128..128. toXy uses L and a and packs x and y into one Long. toZ uses L and b
 * and returns z. xyzaToColor runs the other way, applies the cube-root companding and clamps the
 * results.
 */
package unnamed

/**
 * Implementation of the Lab color space.
 */
class LabColorSpace(name: String, id: Int) :
    ColorSpace(name, ColorModel.Lab, id) {

    /**
     * Component 0 is L, and every other index gets the a/b range.
     */
    override fun getMinValue(component: Int): Float {
        return if (component == 0) 0.0f else -128.0f
    }

    override fun getMaxValue(component: Int): Float {
        return if (component == 0) 100.0f else 128.0f
    }

    override fun toXy(r: Float, g: Float, b: Float): Long {
        var l = r
        var a = g

        if (l < 0.0f) l = 0.0f
        if (l > 100.0f) l = 100.0f

        if (a < -128.0f) a = -128.0f
        if (a > 128.0f) a = 128.0f

        // For L = 100 and a = 0, fy = fx = 1, so xr = yr = 1 and x and y equal the D50 white
        // values.
        val fy = (l + 16.0f) / 116.0f
        val fx = fy + a * 0.002f

        val fxcube = fx * fx * fx
        val fycube = fy * fy * fy

        // inverse of the Lab companding function
        val xr = if (fx > 0.20689656f) fxcube else (fx - 0.13793103f) * 0.12841855f
        val yr = if (fy > 0.20689656f) fycube else (fy - 0.13793103f) * 0.12841855f

        val x = xr * Illuminant.D50Xyz[0]
        val y = yr * Illuminant.D50Xyz[1]

        // The bits of x fill the upper 32 bits. Masking the bits of y keeps sign extension from
        // overwriting x.
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
    }

    override fun toZ(r: Float, g: Float, b: Float): Float {
        var l = r
        var bb = b

        l = if (l < 0.0f) 0.0f else l
        l = if (l > 100.0f) 100.0f else l

        if (bb < -128.0f) bb = -128.0f
        if (bb > 128.0f) bb = 128.0f

        val fy = (l + 16.0f) / 116.0f
        val fz = fy - 0.005f * bb

        val fzcube = fz * fz * fz
        val zr = if (fz > 0.20689656f) fzcube else 0.12841855f * (fz - 0.13793103f)

        return zr * Illuminant.D50Xyz[2]
    }

    override fun xyzaToColor(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpace): Color {
        // Dividing by the white point gives ratios, which are 1 for the D50 white itself.
        val xr = x / Illuminant.D50Xyz[0]
        val yr = y / Illuminant.D50Xyz[1]
        val zr = z / Illuminant.D50Xyz[2]

        // Above the threshold the cube root is used, and below it a linear segment is used.
        val fx = if (xr > 0.008856452f)
            Math.cbrt(xr.toDouble()).toFloat() else 7.787037f * xr + 0.13793103f
        val fy = (if (yr > 0.008856452f)
            Math.cbrt(yr.toDouble()).toFloat() else 7.787037f * yr + 0.13793103f)
        val fz = if (zr > 0.008856452f)
            Math.cbrt(zr.toDouble()).toFloat() else 7.787037f * zr + 0.13793103f

        var c = 116.0f * fy - 16.0f
        var d = 500.0f * (fx - fy)
        var e = 200.0f * (fy - fz)

        // The clamps match the ranges that getMinValue and getMaxValue report.
        c = if (c < 0.0f) 0.0f else c
        c = if (c > 100.0f) 100.0f else c

        if (d < -128.0f) d = -128.0f
        if (d > 128.0f) d = 128.0f

        if (e < -128.0f) e = -128.0f
        if (e > 128.0f) e = 128.0f

        // The Color is built in the colorSpace that was passed in, which need not be this
        // instance.
        return Color(c, d, e, alpha, colorSpace)
    }
}
