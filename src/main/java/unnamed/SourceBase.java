/*
 * Adds nothing to AbstractSource beyond a package-private constructor that passes context and
 * options through.
 */
package unnamed;

abstract class SourceBase extends AbstractSource {
    SourceBase(SourceContext context, SourceOptions options) {
        super(context, options);
    }
}
