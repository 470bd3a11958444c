/*
 * Enumerates the seven days plus Unknown, and toType maps two-letter lowercase keys such as "mo"
 * to a day, giving Unknown for any other key.
 */
package jp.co.peldarel.dknetlib.core.data.schedule;

public enum DKNetDayOfWeekType {
	Unknown,
	Sun, // 日曜日
	Mon, // 月曜日
	Tue, // 火曜日
	Wed, // 水曜日
	Thu, // 木曜日
	Fri, // 金曜日
	Sat; // 土曜日

	public static DKNetDayOfWeekType toType(String key) {
		switch(key) {
		case "su":
			return Sun;
		case "mo":
			return Mon;
		case "tu":
			return Tue;
		case "we":
			return Wed;
		case "th":
			return Thu;
		case "fr":
			return Fri;
		case "sa":
			return Sat;
		default:
			return Unknown;
		}
	}
}
