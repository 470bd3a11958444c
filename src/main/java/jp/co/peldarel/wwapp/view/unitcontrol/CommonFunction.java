/*
 * Static helpers shared by the unit-control screens: a touch hit test with a density-dependent
 * margin, a zero-padded "last update" label, capture and logging of a caller's location for
 * errors, and string conversions for drive mode, unit name, temperature and fan speed. setParam
 * must run first, because it stores the activity and screen density in static fields that
 * isInsideOfView, setUpdateTime and getUnitName read. The converters for mode, temperature and fan
 * speed depend only on their arguments and the library's mode type.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
 * 共通機能クラス (タッチ判定、データ型変換など)
 */
public class CommonFunction {
    /**
     * Stays 0 until setParam runs, so before that isInsideOfView uses the smaller margin.
     */
    static private float mDensity;  //タッチ判定に使用するDensity情報
    static private MainActivity mActivity;

    /**
     * Both values go into static fields shared by every caller, so a later call replaces them for
     * all users.
     */
    public static void setParam(MainActivity mainActivity) {
        mActivity = mainActivity;
        mDensity = mainActivity.getResources().getDisplayMetrics().density;
    }

    /**
     *
     * @param event ButtonのonTouchで取得したイベント
     * @param View ViewのIDを渡して、実際のViewサイズを取得
     * @return タッチした位置がViewの内部の場合true、外部の場合false
     */
    public static Boolean isInsideOfView(MotionEvent event, View View) {
        // Size comes from the laid-out edges, so a view that is not yet laid out gives 0 by 0 and
        // only the margin band can match.
        Double width = (double) (View.getRight() - View.getLeft());
        Double height = (double) (View.getBottom() - View.getTop());
        Double judge_x = 0.0;

        // The tolerance is in pixels because getX and getY are in pixels relative to the view: 11
        // below density 1.0, otherwise 23.
        if(mDensity < 1.0) judge_x = 11.0;
        else judge_x = 23.0;

        Double min_x = 0.0 - judge_x;
        // Every bound is strict. For example, width 100 at density 2 accepts x greater than -23
        // and less than 123.
        if ((min_x < event.getX()) && (event.getX() < width + judge_x) && (min_x < event.getY()) && (event.getY() < height + judge_x)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updateの日時を設定する
     * @param txt 設定するTextView
     */
    public static void setUpdateTime(TextView txt) {
        String hour, minute;
        // Uses local time in the default time zone.
        Calendar cal = Calendar.getInstance();
        // Single digits are padded, so 9:05 shows as "09:05" inside the "--- <label> HH:MM ---"
        // text.
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        }
        if (cal.get(Calendar.MINUTE) < 10) {
            minute = "0" + cal.get(Calendar.MINUTE);
        } else {
            minute = String.valueOf(cal.get(Calendar.MINUTE));
        }
        txt.setText("--- " + mActivity.getString(R.string.common_last_update) + " " + hour + ":" + minute + " ---");
    }

    /**
     *
     * @return Androidアプリのソースコードファイル名、Class名、メソッド名、行数を取得
     */
    public static String[] getTag() {
        // If the trace has fewer than two elements, all four entries stay null.
        String tag[] = new String[4];
        try {
            // Throwing and catching at once gives a stack trace whose element 0 is getTag itself,
            // so element 1 is the method that called getTag.
            throw new Exception();
        } catch (Exception e) {
            StackTraceElement[] ste = e.getStackTrace();
            // printStackTrace()が取得する内容が存在しない場合を想定
            if ( ste != null && ste.length > 1 ) {
                // ClassやMethodが見つからない場合、自動的に"null"と表示される
                tag[0] = ste[1].getFileName(); 		//ファイル名
                tag[1] = ste[1].getClassName(); 	//クラス名
                tag[2] = ste[1].getMethodName();	//メソッド名
                tag[3] = String.valueOf(ste[1].getLineNumber());    //行数
            }
        }
        return tag;
    }

    /**
     *
     * @param mode 運転モードを指定
     * @return 運転モード名を大文字のテキストで返す
     */
    public static String convertModeToText(String mode) {
        int modeNum = 0;
        try {
            // Unparsable text leaves modeNum at 0, so the text for type 0 comes back instead of an
            // error.
            modeNum = Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
        }
        DKNetRaDriveModeType modeType = DKNetRaDriveModeType.toType(modeNum);
        // The English locale keeps the upper-casing the same whatever the device language.
        String ret = modeType.toString().toUpperCase(Locale.ENGLISH);
        return ret;
    }

    /**
     * エラー表示をする
     * @param tag ファイル名、クラス、メソッド名、行数の情報
     * @param msg エラーメッセージ
     */
    public static void printErrorMessage(String[] tag, String msg) {
        // An array shorter than four entries logs nothing at all.
        if ( tag.length >= 4 ) {
            Log.e("ERROR Start", "-----------------------------");
            Log.e("ERROR Message", msg);
            Log.e("ERROR FileName", tag[0]);
            Log.e("ERROR ClassName", tag[1]);
            Log.e("ERROR MethodName", tag[2]);
            Log.e("ERROR LineNumber", tag[3]);
            Log.e("ERROR End", "-----------------------------");
        }
    }

    /**
     *
     * @param node Nodeをセットすることで、デバイスのエイリアス名を取得
     * @return DeviceのNode情報からエイリアス名を設定 (未設定の場合はデフォルトのユニット名)
     */
    public static String getUnitName(DKNode node) {
        // The resource default is kept unless the node's first device has a non-empty name.
        String name = mActivity.getResources().getString(R.string.common_default_ac_unit_name);
        try {
            // A null node, null device entry or null name throws NullPointerException, which is
            // caught below so that the default is returned.
            if (!((DKBaseDevice) node.getDevice().get(0)).getName().isEmpty()) {
                name = ((DKBaseDevice) node.getDevice().get(0)).getName();
            }
        } catch(NullPointerException aException) {
            System.out.println("Name is empty ...");
        }
        return name;
    }

    /**
     *
     * @param mode 設定されたMODEをセットする
     * @param tempText 温度の数値をセットする
     * @return モードごとの範囲に収めた温度(整数)の文字列。数値でない場合は"25"
     */
    public static String convertTempColorValue(String mode, String tempText) {
        String result = "25";
        try {
            double temp = Double.parseDouble(tempText);
            switch (mode) {

                // Mode "0" clamps to 18..30. Mode "1" clamps values below 18 and values of 32 or
                // more. Any other mode "1" value has no break, so it falls into case "2", where
                // the 10..30 checks apply and the integer part is taken; for example, mode "1"
                // with "25.7" gives "25".
                case "0":
                case "1":
                    if(mode.equals("0")) {
                        if (temp < 18) {
                            result = "18";
                            break;
                        }
                        if (temp > 30) {
                            result = "30";
                            break;
                        }
                    }
                    if (temp < 18) {
                        result = "18";
                        break;
                    }
                    if (temp >= 32) {
                        result = "32";
                        break;
                    }
                case "2":
                    // Mode "2" clamps to 10..30 and truncates values in range, so "9.5" gives "10"
                    // and "29.9" gives "29".
                    if (temp < 10) {
                        result = "10";
                        break;
                    }
                    if (temp > 30) {
                        result = "30";
                        break;
                    }
                    result = String.valueOf(Double.valueOf(tempText).intValue());
                    break;
                default:
                    // その他のモードは範囲の補正をしない
                    result = String.valueOf(Double.valueOf(tempText).intValue());
                    break;
            }
        } catch (NumberFormatException e) {
            Log.e("", e.toString());
            result = "25";
        }

        return result;
    }


    /**
     *
     * @param fanSpeedMode  Fan Speed Mode.
     * @param max ファンスピードの段階数。(2 or 3)
     * @return 段階数が2の場合はFan Speed Modeの3と5を2に、3の場合は3を2、5を3に変換する。
     */
    public static String convertFanSpeedValueText(String fanSpeedMode, String max) {
        // With max "2", a "5" returns "2" at once. Any other value falls through case "3" to the
        // shared mapping below, so "3" also becomes "2". With max "3", "3" becomes "2" and "5"
        // becomes "3". A null max throws NullPointerException from the switch.
        switch (max) {
            case "2": //※ファンスピードが2段階の場合は、5を2に変更する
                if(fanSpeedMode.equals("5")) return "2";
            case "3": //※以下で3を2、5を3に変更する
                break;
            default:  //その他の場合は変換しない
                return fanSpeedMode;
        }
        if(fanSpeedMode.equals("3")) return "2";
        if(fanSpeedMode.equals("5")) return "3";

        return fanSpeedMode;
    }
}
