/*
 * Declares write, flush and close operations over string text.
 */
package unnamed;

interface TextWriter {
    void write(String text);

    void flush();

    void close();
}
