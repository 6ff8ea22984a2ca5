/*
 * Static helpers that read the clock in the default time zone, or parse date strings, and return
 * formatted text. They cover zero-padded dates and date-times in several layouts chosen by a
 * case-insensitive key, the current HH:mm, timestamp strings, and two comparisons of parsed dates.
 * The comparisons report their outcome as a status string instead of throwing. The last block maps
 * the names used by screens onto these helpers.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	// "SUCCESS" when time1 is not before time2, "FAIL" otherwise, "" if either cannot be parsed
	public static String validateTimeWindow(String time1, String time2) {
		String status = "";
		long minutes = 0, seconds = 0, hours = 0, days = 0;
		try {
			Date d2;
			Date d1;
			// Parsing uses the default time zone and locale; parse reads only a leading match, so
			// a string with trailing text still parses.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			d2 = format.parse(time2);
			d1 = format.parse(time1);

			// Positive when time1 is later; the split below relies on Java division truncating
			// toward zero, so a negative diff yields a negative component.
			long diff = d1.getTime() - d2.getTime();

			// Example: a diff of 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second.
			days = diff / (24 * 60 * 60 * 1000);
			diff -= days * (24 * 60 * 60 * 1000);
			hours = diff / (60 * 60 * 1000);
			diff -= hours * (60 * 60 * 1000);
			minutes = diff / (60 * 1000);
			diff -= minutes * (60 * 1000);
			seconds = diff / 1000;
			status = "FAIL";
			if ((days < 0) || (hours < 0) || (minutes < 0) || (seconds < 0))
				status = "FAIL";
			else {
				// No component is negative in this branch, so the folded seconds are never
				// negative and any non-negative difference ends as SUCCESS, equal times included.
				if (days > 0)
					seconds += (days * 24 * 60 + hours * 60 + minutes) * 60;
				else if (hours > 0)
					seconds += (hours * 60 + minutes) * 60;
				else if (minutes > 0)
					seconds += (0 + minutes) * 60;
				if (seconds >= 0) {
					status = "SUCCESS";
				}
			}

		} catch (ParseException e) {

		}
		return status;
	}

	/**
	 * DateFormat.format accepts the Long as a Number of epoch milliseconds.
	 */
	public static String currentTimestampMinutes() {
		long millis = System.currentTimeMillis();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis);
	}

	public static String formatDateByType(String format) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		String month_istring, day_istring;
		// Calendar.MONTH is zero-based, hence the +1 before padding to two digits.
		if ((month + 1) < 10)
			month_istring = "0" + (month + 1);
		else
			month_istring = String.valueOf(month + 1);

		if (day < 10)
			day_istring = "0" + day;
		else
			day_istring = String.valueOf(day);
		// Keys compare case-insensitively: "headers" gives yyyyMMdd, the next two keys give
		// yyyy-MM-dd, and any other key gives dd/MM/yyyy.
		if (format.equalsIgnoreCase("headers")) {
			return year + month_istring + day_istring;
		} else if (format.equalsIgnoreCase("billdesk")) {
			return year + "-" + month_istring + "-" + day_istring;
		} else if (format.equalsIgnoreCase("schedule")) {
			return year + "-" + month_istring + "-" + day_istring;
		} else
			return day_istring + "/" + month_istring + "/" + year;
	}

	public static String formatDateTimeByType(String format) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour_i = c.get(Calendar.HOUR_OF_DAY);
		int min_i = c.get(Calendar.MINUTE);
		int sec_i = c.get(Calendar.SECOND);

		String month_istring, day_istring, hour_ist, min_ist, sec_ist;
		if ((month + 1) < 10)
			month_istring = "0" + (month + 1);
		else
			month_istring = String.valueOf(month + 1);

		if (day < 10)
			day_istring = "0" + day;
		else
			day_istring = String.valueOf(day);

		if (hour_i < 10)
			hour_ist = "0" + hour_i;
		else
			hour_ist = String.valueOf(hour_i);

		if (min_i < 10)
			min_ist = "0" + min_i;
		else
			min_ist = String.valueOf(min_i);

		if (sec_i < 10)
			sec_ist = "0" + sec_i;
		else
			sec_ist = String.valueOf(sec_i);

		// Month names are indexed by the zero-based month; "June" and "July" are spelled in full.
		String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
		String month_istring_f = "";
		for (int i = 0; i < 12; i++) {
			if (i == month)
				month_istring_f = months[i];
		}
		// "login" gives dd, the month name from the table, yyyy and then HH:mm:ss. "logout" and
		// "schedule" give yyyy-MM-dd HH:mm:ss, while the remaining key and the default both give
		// the fourteen digits yyyyMMddHHmmss.
		if (format.equalsIgnoreCase("login")) {
			return day_istring + " " + month_istring_f + " " + year + " " + hour_ist + ":" + min_ist + ":" + sec_ist;
		} else if (format.equalsIgnoreCase("logout")) {
			return year + "-" + month_istring + "-" + day_istring + " " + hour_ist + ":" + min_ist + ":" + sec_ist;
		} else if (format.equalsIgnoreCase("schedule")) {
			return year + "-" + month_istring + "-" + day_istring + " " + hour_ist + ":" + min_ist + ":" + sec_ist;
		} else if (format.equalsIgnoreCase("positivepay")) {
			return year + "" + month_istring + "" + day_istring + "" + hour_ist + "" + min_ist + "" + sec_ist;
		} else
			return year + month_istring + day_istring + hour_ist + min_ist + sec_ist;
	}

	/**
	 * Returns the current hour (0 to 23) and minute, each padded to two digits; for example, 9:05
	 * becomes "09:05".
	 */
	public static String formatTimeOfDay(String time) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour_i = c.get(Calendar.HOUR_OF_DAY);
		int min_i = c.get(Calendar.MINUTE);

		String hour_ist, min_ist;
		if (hour_i < 10)
			hour_ist = "0" + hour_i;
		else
			hour_ist = String.valueOf(hour_i);

		if (min_i < 10)
			min_ist = "0" + min_i;
		else
			min_ist = String.valueOf(min_i);

		return hour_ist + ":" + min_ist;
	}

	public static String currentDateTimeDashed() {
		long millis = System.currentTimeMillis();
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(millis);
	}

	/**
	 * Every branch pads a day or month below 10 with a leading zero, so the result is dd/MM/
	 * followed by the year; for example, day 7 of zero-based month 2 gives "07/03/" and then the
	 * year.
	 */
	public static String formatCalendarDate(Calendar cal) {
		int m_int = cal.get(Calendar.MONTH) + 1;
		if (m_int < 10) {
			String m_str = "0" + (cal.get(Calendar.MONTH) + 1);
			int d_int = cal.get(Calendar.DAY_OF_MONTH);
			if (d_int < 10) {
				String d_str = "0" + cal.get(Calendar.DAY_OF_MONTH);
				return d_str + "/" + m_str + "/" + cal.get(Calendar.YEAR);
			} else
				return cal.get(Calendar.DAY_OF_MONTH) + "/" + m_str + "/" + cal.get(Calendar.YEAR);
		} else {
			int d_int = cal.get(Calendar.DAY_OF_MONTH);
			if (d_int < 10) {
				String d_str = "0" + cal.get(Calendar.DAY_OF_MONTH);
				return d_str + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
			} else
				return cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
						+ cal.get(Calendar.YEAR);
		}
	}

	/**
	 * Joins three readings of the current epoch time in milliseconds, taken one after another,
	 * into a single digit string; with 13-digit readings it is 39 digits long.
	 */
	public static String uniqueTimestampId() {
		long currentTimeMillis1 = new java.util.Date().getTime();
		long currentTimeMillis2 = Calendar.getInstance().getTimeInMillis();
		long currentTimeMillis3 = ZonedDateTime.now().toInstant().toEpochMilli();
		return "" + currentTimeMillis1 + currentTimeMillis2 + currentTimeMillis3;
	}

	// "185" when first is more than 366 days after second, "12" otherwise, "0" on a parse error
	public static String classifyDateGap(String first, String second) {
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String rateKey = "0";
		try {
			Date strDate = sdfDate.parse(second);
			Date strDate1 = sdfDate.parse(first);
			long diff = strDate1.getTime() - strDate.getTime();
			// Counts whole days, truncated toward zero: 367 days gives "185", while 366 or fewer,
			// or a negative gap, gives "12".
			long diffDays = diff / (24 * 60 * 60 * 1000);
			if (diffDays > 366)
				rateKey = "185";
			else
				rateKey = "12";
		} catch (ParseException e) {
		}
		return rateKey;
	}

	// Names the screens use for the formats above.
	public static String formatDate(String format) { return formatDateByType(format); }
	public static String formatDateByType_details(String format) { return formatDateByType(format); }
	public static String getDefaultDate(String format) { return formatDateByType(format); }
	/**
	 * This overload is picked by its Calendar parameter and formats that calendar rather than the
	 * clock.
	 */
	public static String formatDate(Calendar cal) { return formatCalendarDate(cal); }
	public static String getDate(String format) { return formatDateTimeByType(format); }
	/**
	 * Passes the argument through to formatTimeOfDay.
	 */
	public static String getTime(String time) { return formatTimeOfDay(time); }
	/**
	 * Both timestamp names yield the concatenated millisecond string from uniqueTimestampId.
	 */
	public static String currentTimestamp() { return uniqueTimestampId(); }
	public static String getCurrentTime() { return uniqueTimestampId(); }
}
