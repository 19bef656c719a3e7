package unnamed;

import java.util.List;

public interface ResultListener {

    void onResult(ResultOwner owner, List result);

    /**
     * shouldHandle takes the inbox list. onResult takes the owner and the result list.
     */
    boolean shouldHandle(List inbox);
}
