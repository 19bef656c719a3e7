/*
 * Interface that exposes one Play services Result to whoever holds it.
 */
package unnamed;

import com.google.android.gms.common.api.Result;

public interface ResultSource {
    Result getResult();
}
