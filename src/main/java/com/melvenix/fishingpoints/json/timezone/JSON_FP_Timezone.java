package com.melvenix.fishingpoints.json.timezone;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTimeZone;

import serialization.JsonField;
import serialization.JsonName;

public class JSON_FP_Timezone
{
	@JsonName("lat")
	private Float latitude;
	@JsonName("lon")
	private Float longitude;
	@JsonField
	private String timezone;
	@JsonField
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
			return new LatLng(latitude, longitude);
		}
	}

	/**
	 * Returns null both when no zone id is present and when Joda does not recognise it, so callers
	 * cannot tell the two cases apart.
	 */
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
		// Both coordinates must be present; a response with only one of them counts as having
		// none.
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
