/*
 * Parses an underscore-separated version such as "1_2_3" or "1_2_3_pre" into major, minor and
 * revision numbers plus a pre flag. checkHigher compares these numbers with another underscore
 * string. getVersionString renders them joined with dots.
 */
package jp.co.peldarel.dknetlib.dk.data;

import android.util.Log;

import java.util.regex.PatternSyntaxException;

/**
 * @exclude
 * バージョン情報のクラス。
 */
public class DKVersionInfo {

    private final String TAG = this.getClass().getName();

    private static final String VALUE_PRE = "pre";

    private int mMajor;
    private int mMinor;
    private int mRevision;
    private boolean mIsPre;

    /**
     * If the string does not split into three or four parts, all numbers stay 0 and the pre flag
     * stays false. A non-numeric part throws NumberFormatException to the caller.
     */
    public DKVersionInfo(String version) {
        String[] versionArray = version.split("_");

        if (versionArray.length != 3 && versionArray.length != 4) {
            return;
        }

        mMajor = Integer.parseInt(versionArray[0]);
        mMinor = Integer.parseInt(versionArray[1]);
        mRevision = Integer.parseInt(versionArray[2]);

        if (versionArray.length == 4) {
            // A fourth part other than "pre" is ignored.
            if (versionArray[3].equals(VALUE_PRE)) {
                setPress(true);
            }
        }
    }

    public void setPress(boolean flg) {
        mIsPre = flg;
    }

    /**
     * Returns true only when this version is strictly greater than the argument, and the pre flag
     * plays no part. Example: this 2_1_0 against "2_0_5" has equal majors, and then 1 > 0 gives
     * true.
     */
    public boolean checkHigher(String version) {

        int major, minor, revision;
        major = minor = revision = 0;

        String[] versionArray;

        try {
            versionArray = version.split("_");
            // An argument with four parts, such as "1_2_3_pre", returns false here.
            if (versionArray.length != 3) {
                return false;
            }
            major = Integer.parseInt(versionArray[0]);
            minor = Integer.parseInt(versionArray[1]);
            revision = Integer.parseInt(versionArray[2]);
        }
        catch (PatternSyntaxException e) {
            Log.e(TAG, e.toString());
        }
        catch (NumberFormatException e) {
            // After a parse failure, the parts already read keep their values and the rest stay 0.
            // For example, "3_x_1" is compared as 3, 0, 0.
            Log.e(TAG, e.toString());
        }

        // 上位の桁が異なる場合はその桁だけで判定する
        if (mMajor != major) {
            return mMajor > major;
        }
        else if (mMinor != minor) {
            return mMinor > minor;
        }
        return mRevision > revision;
    }

    /**
     * Example: an instance parsed from "1_2_3_pre" gives "1.2.3.pre".
     */
    public String getVersionString() {

        StringBuffer version = new StringBuffer();

        version.append(String.valueOf(mMajor));
        version.append(".");
        version.append(String.valueOf(mMinor));
        version.append(".");
        version.append(String.valueOf(mRevision));

        if (mIsPre) {
            version.append(".");
            version.append(VALUE_PRE);
        }
        return version.toString();
    }
}
