/*
 * Single-method contract turning a BitmapDownloadRequest into a TransformResult.
 */
package unnamed;

public interface Transformer4
{
    TransformResult transform(BitmapDownloadRequest request);
}
