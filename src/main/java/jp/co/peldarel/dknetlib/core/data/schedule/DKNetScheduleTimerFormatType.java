/*
 * Maps a format key to a version: only "v1" gives Version1, while null or any other key gives
 * Version0.
 */
package jp.co.peldarel.dknetlib.core.data.schedule;

public enum DKNetScheduleTimerFormatType {
	Version0, // バージョン 0 または v1 以外
	Version1; // バージョン 1

	public static DKNetScheduleTimerFormatType toType(String key) {
		if (key == null) {
			return Version0;
		}

		switch(key) {
		case "v1":
			return Version1;
		default:
			return Version0;
		}
	}
}
