/*
 * Base type for curve interpolators. create picks a monotonic, linear or constant implementation
 * by method code, and createIndexed builds an ArcSpline. Subclasses report values and derivatives
 * at a position, either one at a time by index or by copying them into an array the caller
 * supplies.
 */
package unnamed;

public abstract class SplineFunction {

    static class ConstantSpline extends SplineFunction {
        double constant;
        double[] coefficients;

        /**
         * Ignores the position: every query returns the stored coefficients and every derivative
         * is zero. Callers' arrays must be at least coefficients.length long.
         */
        ConstantSpline(double v_constant, double[] c) { constant = v_constant; coefficients = c; }

        @Override public double getCoefficient(double value, int n) { return coefficients[n]; }
        @Override
        public void copyCoefficients(double x, double[] c) {
            System.arraycopy(coefficients, 0, c, 0, coefficients.length);
        }
        @Override
        public void copyCoefficientsAsFloat(double x, float[] c) {
            for (int j = 0; j < coefficients.length; j++) {
                c[j] = (float) coefficients[j];
            }
        }
        @Override public double derivativeAt(double x, int n) { return 0; }
        @Override
        public void copyDerivatives(double x, double[] dy) {
            for (int j = 0; j < coefficients.length; j++) {
                dy[j] = 0;
            }
        }
        @Override public double[] getConstantValues() { return new double[] {constant }; }
    }

    public static SplineFunction create(int method, double[] x, double[][] y) {
        // A single sample forces the constant case whatever method is asked for. Otherwise 0
        // selects monotonic, and every code other than 0 and 2 selects linear.
        if (x.length == 1) {
            method = 2;
        }
        switch (method) {
            case 0:
                return new MonotonicSpline(x, y);
            case 2:
                // The constant keeps x[0] and the coefficients keep y[0], so getConstantValues
                // returns the lone x value.
                return new ConstantSpline(x[0], y[0]);
            default:
                return new LinearSpline(x, y);
        }
    }

    public static SplineFunction createIndexed(int[] x, double[] height, double[][] y) {
        return new ArcSpline(x, height, y);
    }

    public abstract double getCoefficient(double x, int n);
    public abstract void copyCoefficients(double x, double[] dy);
    public abstract void copyCoefficientsAsFloat(double x, float[] dy);
    public abstract double derivativeAt(double x, int n);
    public abstract void copyDerivatives(double x, double[] dy);
    public abstract double[] getConstantValues();

}
