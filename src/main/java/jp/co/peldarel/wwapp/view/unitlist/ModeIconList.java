/*
 * Maps a mode position to a mode drawable for three region sets, each in a normal and a gray
 * variant. Every method uses the same order: auto, cool, heat, fan, dry, humid, so position 2
 * gives the heat icon of that set.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import ch.peldarel.remoapp.R;

public class ModeIconList {

	/**
	 * A position of 6 or more falls back to index 0, the auto icon, while a negative position is
	 * not checked and throws ArrayIndexOutOfBoundsException. The array is rebuilt on each call.
	 */
	public int getJpModeIcon(int position) {

		int[] jpIcon = {
				R.drawable.icon_auto_jp,
				R.drawable.icon_cool_jp,
				R.drawable.icon_heat_jp,
				R.drawable.icon_fan_jp,
				R.drawable.icon_dry_jp,
				R.drawable.icon_humid_jp

		};

		if (position >= jpIcon.length) {
			return jpIcon[0];
		} else {
			return jpIcon[position];
		}
	}

	/**
	 * The gray variants keep the same order and the same fallback to index 0.
	 */
	public int getJpGrayModeIcon(int position) {
		int[] jpIcon = {
				R.drawable.icon_auto_gray_jp,
				R.drawable.icon_cool_gray_jp,
				R.drawable.icon_heat_gray_jp,
				R.drawable.icon_fan_gray_jp,
				R.drawable.icon_dry_gray_jp,
				R.drawable.icon_humid_gray_jp
		};
		if (position >= jpIcon.length) {
			return jpIcon[0];
		} else {
			return jpIcon[position];
		}
	}

	public int getEuModeIcon(int position) {

		int[] jpIcon = {
				R.drawable.icon_auto_eu,
				R.drawable.icon_cool_eu,
				R.drawable.icon_heat_eu,
				R.drawable.icon_fan_eu,
				R.drawable.icon_dry_eu,
				R.drawable.icon_humid_eu
		};
		if (position >= jpIcon.length) {
			return jpIcon[0];
		} else {
			return jpIcon[position];
		}
	}

	public int getEuGrayModeIcon(int position) {
		int[] jpIcon = {
				R.drawable.icon_auto_gray_eu,
				R.drawable.icon_cool_gray_eu,
				R.drawable.icon_heat_gray_eu,
				R.drawable.icon_fan_gray_eu,
				R.drawable.icon_dry_gray_eu,
				R.drawable.icon_humid_gray_eu
		};
		if (position >= jpIcon.length) {
			return jpIcon[0];
		} else {
			return jpIcon[position];
		}
	}

	/**
	 * The ch drawables serve the Cn methods, matching the fallback set in Group.setIconResource.
	 */
	public int getCnModeIcon(int position) {
		int[] jpIcon = {
				R.drawable.icon_auto_ch,
				R.drawable.icon_cool_ch,
				R.drawable.icon_heat_ch,
				R.drawable.icon_fan_ch,
				R.drawable.icon_dry_ch,
				R.drawable.icon_humid_ch
		};
		if (position >= jpIcon.length) {
			return jpIcon[0];
		} else {
			return jpIcon[position];
		}
	}

	public int getCnGrayModeIcon(int position) {
		int[] jpIcon = {
				R.drawable.icon_auto_gray_ch,
				R.drawable.icon_cool_gray_ch,
				R.drawable.icon_heat_gray_ch,
				R.drawable.icon_fan_gray_ch,
				R.drawable.icon_dry_gray_ch,
				R.drawable.icon_humid_gray_ch
		};
		if (position >= jpIcon.length) {
			return jpIcon[0];
		} else {
			return jpIcon[position];
		}
	}
}
