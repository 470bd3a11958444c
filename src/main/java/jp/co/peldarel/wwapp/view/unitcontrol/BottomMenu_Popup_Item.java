/*
 * Immutable pair of an integer id and a title for a popup entry.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

public class BottomMenu_Popup_Item {
	private int itemId;
	private String titleText;

	public BottomMenu_Popup_Item(int newitemId, String newtitleText) {
		this.itemId = newitemId;
		this.titleText = newtitleText;
	}

	int getItemId() {
		return this.itemId;
	}

	String getTitleText() {
		return this.titleText;
	}
}
