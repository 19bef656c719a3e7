/*
 * Builds an ad value result from a JSON object in one of two layouts. parseAdValue reads numeric
 * codes for type and precision, and any read failure is logged and gives a null result.
 * parseAdValueStrings reads type and precision names, and a name it does not match leaves that
 * field UNKNOWN.
 */
package unnamed;

import ads_mobile_sdk.dl1;

public abstract class AdValueParser {

	// Reads a value from numeric type and precision codes; returns null if reading fails.
	public static ads_mobile_sdk.o9 parseAdValue(JsonObject2 json) {
		try {
			int typeNum = json.get("type_num").getAsInt();
			ads_mobile_sdk.q9 type = AdValueTypeLookup.fromNumber(typeNum);
			long value = json.get("value").getAsLong();
			int precisionNum = json.get("precision_num").getAsInt();
			PrecisionType precisionType = PrecisionType.UNKNOWN;
			// Precision codes 1, 2 and 3 map to ESTIMATED, PUBLISHER_PROVIDED and PRECISE; any
			// other number keeps UNKNOWN.
			switch (precisionNum) {
				case 1:
					precisionType = PrecisionType.ESTIMATED;
					break;
				case 2:
					precisionType = PrecisionType.PUBLISHER_PROVIDED;
					break;
				case 3:
					precisionType = PrecisionType.PRECISE;
					break;
			}
			String currencyCode = json.get("currency").getAsString();
			return new ads_mobile_sdk.o9(type, value, precisionType, currencyCode);
		} catch (Exception e) {
			String message = e.getMessage();
			// The error entry gets the exception message, or the exception's class name when the
			// message is null.
			ErrorLog.record(e, "t", e).messages.add((message == null) ? e.getClass().getName() : message);
			return null;
		}
	}

	// Reads a value from type and precision names.
	public static ads_mobile_sdk.o9 parseAdValueStrings(JsonObject2 json) {
		String typeString = dl1.a(json, "type", "");
		String precisionString = dl1.a(json, "precision", "");
		String currencyCode = dl1.a(json, "currency", "");
		long value = dl1.g(json, "value");

		ads_mobile_sdk.q9 type = ads_mobile_sdk.q9.UNKNOWN;
		PrecisionType precisionType = PrecisionType.UNKNOWN;

		switch (typeString) {
			case "CPM":
				type = ads_mobile_sdk.q9.CPM;
				break;
			case "CPC":
				type = ads_mobile_sdk.q9.CPC;
				break;
			case "ONE_PIXEL":
				type = ads_mobile_sdk.q9.ONE_PIXEL;
				// ONE_PIXEL values are divided by 1000 with integer division, so 5000 becomes 5
				// and 1999 becomes 1.
				value /= 1000L;
				break;
		}

		switch (precisionString) {
			case "ESTIMATED":
				precisionType = PrecisionType.ESTIMATED;
				break;

			case "PUBLISHER_PROVIDED":
				precisionType = PrecisionType.PUBLISHER_PROVIDED;
				break;

			case "PRECISE":
				precisionType = PrecisionType.PRECISE;
				break;
		}

		return new ads_mobile_sdk.o9(type, value, precisionType, currencyCode);
	}

}
