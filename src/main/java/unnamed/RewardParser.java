/*
 * Builds an sx2 from the first element of a JSON array, or returns null when the input is not an
 * array, is empty, or starts with a non-object.
 */
package unnamed;

import ads_mobile_sdk.dl1;
import ads_mobile_sdk.sx2;

public abstract class RewardParser {
    public static final sx2 parseReward(JsonValue json) {
        if (!json.isArray()) {
            return null;
        }
        JsonArray2 array = json.asArray();
        if (array.isEmpty()) {
            return null;
        }
        JsonValue jsonValue = array.get(0);
        if (!jsonValue.isObject()) {
            return null;
        }
        JsonObject2 rewardObject = jsonValue.asObject();
        // Reads rb_type and rb_amount through dl1.a, passing "" and 1 along with each key.
        String type = dl1.a(rewardObject, "rb_type", "");
        int amount = dl1.a(rewardObject, "rb_amount", 1);
        return new sx2(type, amount);
    }
}
