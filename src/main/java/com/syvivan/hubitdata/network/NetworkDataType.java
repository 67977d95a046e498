/*
 * Plain holders for the JSON replies of BackendCallback, whose field names match the reply keys;
 * ShowLocationActivity fills GetLocationResult this way with Gson. Each toString joins the fields
 * with " - ".
 */
package com.syvivan.hubitdata.network;

public class NetworkDataType {
	/**
	 * The nested classes are not static, so creating one directly needs an enclosing
	 * NetworkDataType instance.
	 */
	public class FreqData
	{
		public int index;
		public int value;
		
		FreqData() {}
		
		public String toString()
		{
			return (Integer.toString(index) + " - " + Integer.toString(value));
		}
	}

	public class ClueStatus
	{
		// Initialized through REST protocol
		public int slot;
		public int status;
		public String prize;
		
		public ClueStatus() {}
		/**
		 * Lets a ClueStatus be built directly as well as filled from a reply.
		 */
		public ClueStatus(int slot, int status, String prize) { this.slot=slot; this.status=status; this.prize=prize; }
		
		public String toString()
		{
			return ("ClueNum: " + Integer.toString(slot) + " - " + Integer.toString(status) + " - " + prize);
		}
	}

	public class ClueFeed
	{
		// Initialized through REST protocol
		private int slot;
		private String text;
		@SuppressWarnings("unused")
		private String unlock_date;
		
		ClueFeed() {}
		
		public String toString()
		{
			return ("ClueNum: " + Integer.toString(slot) + " - " + text + " - " + unlock_date);
		}
	}
	
	public class RegisterResult
	{
		/**
		 * toString calls toString on success and duplicate, so both must be set or it throws
		 * NullPointerException.
		 */
		public Boolean success;
		public Boolean duplicate;
		public String error;
		public int id;

		RegisterResult() {}

		public String toString()
		{
			return ("Success: " + success.toString() + " - Duplicate: " + duplicate.toString() + " - ID: " + Integer.toString(id) + " - " + error);
		}
	}

	public class ClueClaimResult
	{
		public Boolean success;
		public String error;

		ClueClaimResult() {}

		public String toString()
		{
			return ("Success: " + success.toString() + " - " + error);
		}
	}
	
	public class RedeemPrizeResult
	{
		public Boolean success;
		public Boolean duplicate;
		private String code;
		private String error;

		RedeemPrizeResult() {}

		public String toString()
		{
			return ("Success: " + success.toString() + " - Duplicate: " + duplicate.toString() + " - Code: " + code + " - " + error);
		}
	}
	
	public class TapFrenzyResult
	{
		private Boolean success;

		TapFrenzyResult() {}

		public String toString()
		{
			return ("Success: " + success.toString());
		}
	}
	
	public class GetLocationResult
	{
		/**
		 * Degrees as boxed Floats; ShowLocationActivity multiplies them by 1E6 to get GeoPoint
		 * microdegrees, and toString needs both to be non-null.
		 */
		public Float lat;
		public Float lng;
		public String timestamp;

		GetLocationResult() {}

		public String toString()
		{
			return "Lat: " + lat.toString() + " - Long: " + lng.toString() + " - Timestamp: " + timestamp;
		}
	}
}
