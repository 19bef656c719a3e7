/*
 * Single-method callback that receives a CallbackResult when a result is delivered.
 */
package unnamed;

public interface ResultListener3 {
    void onResult(CallbackResult callbackResult);
}
