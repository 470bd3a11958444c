/*
 * Holds one timezone row: its list position, whether it shows the check mark, and the text the
 * adapter displays.
 */
package jp.co.peldarel.wwapp.view.timezone;

/**
 * タイムゾーンのアイテム
 */
public class SettingsEditTimezoneItem {

    public int index = 0;
    public boolean isCheck = false;
    public String timeZoneText = "";

    public SettingsEditTimezoneItem(int index, boolean isCheck, String text) {
        this.index = index;
        this.isCheck = isCheck;
        this.timeZoneText = text;
    }
}
