/*
 * Extends the library's Release class with three fixed link constants for this app: the user
 * manual, the IFTTT page and the FAQ document.
 */
package jp.co.peldarel.wwapp;

public class Release extends jp.co.peldarel.dknetlib.Release {

	/** マニュアルURL */
	public static final String URL_MANUAL = "https://vendor-cn.example/ra/manual/caozuozhinan.pdf";

	/** IfThatThisURL */
	public static final String URL_IFTTT = "http://vendor-eu.example/onlinecontroller/#IFTTT";

	// FAQ
	public static final String URL_FAQ = "https://vendor-cn.example/ra/faq/EMAX7/FAQ.pdf";

}
