/*
 * Tests whether a float array starts with a 4x4 identity matrix. Arrays shorter than 16 are never
 * treated as identity, and any entries after the sixteenth are ignored.
 */
package unnamed;

public abstract class MatrixUtils2 {
  public static final boolean isIdentity(float[] values) {
    if (values.length < 16) {
      return false;
    }

    return values[0] == 1.0F && values[1] == 0.0F && values[2] == 0.0F && values[3] == 0.0F
        && values[4] == 0.0F && values[5] == 1.0F && values[6] == 0.0F && values[7] == 0.0F
        && values[8] == 0.0F && values[9] == 0.0F && values[10] == 1.0F && values[11] == 0.0F
        && values[12] == 0.0F && values[13] == 0.0F && values[14] == 0.0F && values[15] == 1.0F;
  }
}
