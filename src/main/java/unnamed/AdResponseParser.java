/*
 * Builds a k61 from an ad response JSON object. It reads ad_html and ad_base_url as strings, keeps
 * ad_json as an object, and takes ad_mid from the first entry of ad_json.ads. It also checks
 * whether the first ad of the first slot carries an ad_mid. An absent key leaves its value null or
 * the flag false rather than throwing, and the given AsyncResult is passed straight into the
 * result.
 */
package unnamed;

import ads_mobile_sdk.dl1;
import ads_mobile_sdk.k61;

import kotlin.text.StringsKt;

public abstract class AdResponseParser {
   public static k61 createAdFromJson(JsonObject2 response, AsyncResult result) {
      // Fails at once with a NullPointerException if response is null.
      response.getClass();
      JsonValue htmlValue = response.get("ad_html");
      // Stays null unless ad_json holds an ads array whose first element can be read.
      String adMid = null;
      String html = htmlValue != null ? htmlValue.asString() : null;
      JsonValue baseUrlValue = response.get("ad_base_url");
      String baseUrl = baseUrlValue != null ? baseUrlValue.asString() : null;
      JsonValue adJsonValue = response.get("ad_json");
      JsonObject2 adJson = adJsonValue != null ? adJsonValue.asObject() : null;
      JsonValue adsJsonValue = response.get("ad_json");
      JsonArray2 ads = dl1.e(adsJsonValue != null ? adsJsonValue.asObject() : null, "ads");
      if (ads != null) {
         JsonObject2 firstAd = dl1.a(ads, 0);
         if (firstAd != null) {
            adMid = dl1.a(firstAd, "ad_mid", "");
         }
      }

      // True when ad_json.slots[0].ads[0].ad_mid is present and not blank
      JsonValue slotsJsonValue = response.get("ad_json");
      JsonObject2 slotsJson;
      JsonArray2 slots;
      JsonObject2 firstSlot;
      JsonArray2 slotAds;
      JsonObject2 firstSlotAd;
      String slotAdMid;
      boolean hasSlotAdMid;
      if (slotsJsonValue != null && (slotsJson = slotsJsonValue.asObject()) != null && (slots = dl1.e(slotsJson, "slots")) != null
            && (firstSlot = dl1.a(slots, 0)) != null && (slotAds = dl1.e(firstSlot, "ads")) != null && (firstSlotAd = dl1.a(slotAds, 0)) != null
            && (slotAdMid = dl1.a(firstSlotAd, "ad_mid", "")) != null && !StringsKt.t0(slotAdMid)) {
         hasSlotAdMid = true;
      } else {
         hasSlotAdMid = false;
      }

      return new k61(html, result, baseUrl, adJson, adMid, hasSlotAdMid);
   }
}
