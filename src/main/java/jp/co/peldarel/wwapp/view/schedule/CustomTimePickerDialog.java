package jp.co.peldarel.wwapp.view.schedule;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import ch.peldarel.remoapp.R;

/**
 * カスタムタイムピッカー表示処理.
 */
public class CustomTimePickerDialog extends TimePickerDialog {
	private int mHour;
	private int mMinite;

	/**
	 * ＴｉｍｅＰｉｃｋｅｒＤｉａｌｏｇコンストラクタ
	 * @param context　コンテキスト
	 * @param callBack　コールバック
	 * @param hourOfDay　時間
	 * @param minute　分
	 * @param is24HourView　表示形式
	 */
	public CustomTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		// Both buttons route to this class's onClick so that cancel can be intercepted.
		setButton(BUTTON_POSITIVE, context.getText(R.string.common_ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.common_cancel), this);
	}

	/**
	 * 時間リセット
	 * @param hourOfDay　時間
	 * @param minuteOfHour　分
	 */
	@Override
	public void updateTime(int hourOfDay, int minuteOfHour) {
		super.updateTime(hourOfDay, minuteOfHour);
		// Remembers the last time set by code. Only this method changes these fields.
		mHour = hourOfDay;
		mMinite = minuteOfHour;
	}
	/**
	 * ＯＫ、キャンセルボタン処理
	 * @param dialog　ダイアログ
	 * @param which　id
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			super.onClick(dialog, which);
			break;
		case BUTTON_NEGATIVE:
			// Resets the picker to that time before cancelling, so discarded edits do not remain.
			// Calling super leaves the saved values unchanged.
			super.updateTime(mHour, mMinite);
			this.cancel();
			break;
		}
	}
}
