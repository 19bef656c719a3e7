/*
 * Single-method callback that receives one String of text.
 */
package unnamed;

public interface TextCallback {
    void onTextReceived(String text);
}
