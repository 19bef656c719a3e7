/*
 * Wraps one String as an AnnotatedText annotation, shown in toString.
 */
package unnamed

@JvmInline
value class StringAnnotation(val annotation: String) : AnnotatedText.Annotation {

    override fun toString(): String {
        return "StringAnnotation(value=$annotation)"
    }
}
