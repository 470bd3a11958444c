/*
 * Parses a compiled XML resource into a string map with a pull parser, pairing each entry's key
 * attribute with its trimmed text.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import eu.peldarel.remoapp.MainActivity;

/**
 * Reads a key/value map from res/xml. Each file holds
 * &lt;map&gt;&lt;entry key="..."&gt;value&lt;/entry&gt;...&lt;/map&gt;.
 */
public class ResourceUtils {

	public static Map<String, String> getHashMapResource(MainActivity activity, int xmlResId, String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A resource id of 0 returns an empty map without opening a parser.
		if (xmlResId == 0) {
			return map;
		}
		XmlResourceParser parser = activity.getResources().getXml(xmlResId);
		try {
			String key = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
					key = parser.getAttributeValue(null, "key");
				} else if (event == XmlPullParser.TEXT && key != null) {
					// If an entry's text arrives as several TEXT events, each put replaces the
					// last, so only the final chunk is kept.
					map.put(key, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
					// An entry with no text still appears, mapped to "". A key that repeats in a
					// later entry overwrites the earlier value.
					if (key != null && !map.containsKey(key)) {
						map.put(key, "");
					}
					key = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// After any parse error, the entries read so far are still returned.
			Log.e("ResourceUtils", "cannot read " + name, e);
		} finally {
			parser.close();
		}
		return map;
	}
}
