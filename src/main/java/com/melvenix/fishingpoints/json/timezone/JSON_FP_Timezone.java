/*
 * Holds a Gson-parsed timezone lookup result: coordinates under the "lat" and "lon" keys, a zone
 * ID string and an error code. Its accessors return null rather than throw when a part is missing
 * or unusable.
 */
package com.melvenix.fishingpoints.json.timezone;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTimeZone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JSON_FP_Timezone
{
	@SerializedName("lat")
	private Float latitude;
	@SerializedName("lon")
	private Float longitude;
	@Expose
	private String timezone;
	@Expose
	private Integer error;

	public String getTimezone()
	{
		return timezone;
	}

	public Integer getError()
	{
		return error;
	}

	public LatLng getCoordinates()
	{
		if (!hasCoordinates())
			return null;
		else
		{
			// Both Float fields are unboxed and widened to double here; hasCoordinates has already
			// ruled out a null in either one.
			return new LatLng(latitude, longitude);
		}
	}

	public DateTimeZone getDateTimezone()
	{
		if (hasTimezone())
		{
			try
			{
				return DateTimeZone.forID(timezone);
			}
			catch (IllegalArgumentException e)
			{
				// unknown zone id
			}
		}

		return null;
	}

	public boolean hasCoordinates()
	{
		return latitude != null && longitude != null;
	}

	public boolean hasTimezone()
	{
		return timezone != null;
	}

	public boolean isError()
	{
		return error != null;
	}
}
