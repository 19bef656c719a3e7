/*
 * Contract that builds a Parser from a SerializerProvider and a ParserInput.
 */
package unnamed;

public interface ParserFactory {
    Parser create(SerializerProvider provider, ParserInput input);
}
