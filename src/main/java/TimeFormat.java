/**
 * The TimeFormat class is responsible for all time-related formatting.
 */
public final class TimeFormat {

	private TimeFormat() { }

	// Text helper variables

	private static String secondsText;
	private static String minutesText;
	private static String hoursText;

	// For formatting

	public static final String formatElapsed(long milliseconds) {
		int seconds = (int)((milliseconds / 1000) % 60);
		int minutes = (int)((milliseconds / 60000) % 60);
		int hours = (int)((milliseconds / 3600000) % 24);

		// The text fields are static and shared, so calls must not overlap.
		secondsText = (seconds < 10 ? "0" : "") + seconds;
		minutesText = (minutes < 10 ? "0" : "") + minutes;

		// Only drop the hours when less than a full hour has passed
		if (hours == 0 && milliseconds / 3600000 == 0) return new String(minutesText + ":" + secondsText);

		// Whole days are added back, so 26 hours shows as "26:00:00" and does not wrap.
		hours += (int)(((milliseconds / 3600000) / 24)) * 24;
		hoursText = (hours < 10 ? "0" : "") + hours;
		return new String(hoursText + ":" + minutesText + ":" + secondsText);
	}

	/**
	 * Hours are always shown; for example, 90000 ms gives "00:01".
	 */
	public static final String formatHoursMinutes(long milliseconds) {
		int minutes = (int)((milliseconds / 60000) % 60);
		int hours = (int)((milliseconds / 3600000) % 24);

		minutesText = (minutes < 10 ? "0" : "") + minutes;

		hours += (int)(((milliseconds / 3600000) / 24)) * 24;
		hoursText = (hours < 10 ? "0" : "") + hours;
		return new String(hoursText + ":" + minutesText);
	}

}
