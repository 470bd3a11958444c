/*
 * Keeps app-wide state: the saved login list, the login and terms-of-use flags, the temperature
 * unit and a free string map. save and load persist the login list and the terms flag in the
 * private preferences file wwapp. Each entry is stored under keys with a 1-based suffix, plus a
 * saveCount total, and delete removes those keys. Entries added with setLoginInfo go to the front
 * through pushFront, and getLoginInfo reads index 0.
 */
package jp.co.peldarel.dknetlib.dk.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.TemperatureUnitType;

public class DKCommonInfo {
    private HashMap<String, String> mMap;

    private boolean mIsLoginFlag = false;
    private DKLoginInfos mLoginInfos;
    private boolean mIsTermsOfUseFlag = false;
    private Context mContext;
    private TemperatureUnitType mUnit = TemperatureUnitType.Celsius;
    /**
     * Count that load read from saveCount, which includes entries that load then skipped.
     */
    private int mPrefCount = 0;
    private static final String VALUE_SAVEKEY_LOGIN_INFO_COUNT = "saveCount";
    private static final String VALUE_SAVEKEY_AUTO_LOGIN_FLAG = "isAutoLogin";
    private static final String VALUE_SAVEKEY_REMEMBER_PW_FLAG = "isRemember";
    private static final String VALUE_SAVEKEY_POLICY_CHECK = "isPolicyChecked";
    private static final String VALUE_SAVEKEY_LOGIN_ID = "LoginId";
    private static final String VALUE_SAVEKEY_LOGIN_PASS = "LoginPass";
    public static final String VALUE_SAVEKEY_TERMSOFUSE_FLAG = "isTermsOfUse";

    public DKCommonInfo(Context context) {
        mMap = new HashMap<>();
        mLoginInfos = new DKLoginInfos();
        mContext = context;
    }

    /**
     * List index i is written under suffix i+1, walking back from the last entry. For example,
     * entries A and B give LoginId_1 for A, LoginId_2 for B and a saveCount of 2. apply writes
     * asynchronously. Suffixes above the new count, left by an earlier and longer save, stay in
     * the file.
     */
    public void save() {
        SharedPreferences pref = mContext.getSharedPreferences("wwapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        int count = mLoginInfos.size();
        while (count > 0) {
            String countstr = String.valueOf(count);
            editor.putString(VALUE_SAVEKEY_LOGIN_ID + "_" + countstr, mLoginInfos.get(count - 1).getID());
            editor.putString(VALUE_SAVEKEY_LOGIN_PASS + "_" + countstr, mLoginInfos.get(count - 1).getPW());
            editor.putBoolean(VALUE_SAVEKEY_AUTO_LOGIN_FLAG + "_" + countstr, mLoginInfos.get(count - 1).isAuto());
            editor.putBoolean(VALUE_SAVEKEY_REMEMBER_PW_FLAG + "_" + countstr, mLoginInfos.get(count - 1).isRemember());
            editor.putBoolean(VALUE_SAVEKEY_POLICY_CHECK + "_" + countstr, mLoginInfos.get(count - 1).isPolicyChecked());
            count--;
        }
        editor.putInt(VALUE_SAVEKEY_LOGIN_INFO_COUNT, mLoginInfos.size());
        editor.putBoolean(VALUE_SAVEKEY_TERMSOFUSE_FLAG, mIsTermsOfUseFlag);

        editor.apply();
    }

    /**
     * Adds to whatever list is already in memory and does not clear it first.
     */
    public void load() {
        SharedPreferences pref = mContext.getSharedPreferences("wwapp", Context.MODE_PRIVATE);
        int count = pref.getInt(VALUE_SAVEKEY_LOGIN_INFO_COUNT, 0);
        mPrefCount = count;

        // Entries are read from the last one so that pushFront restores the saved order
        while (count >= 1) {
            DKLoginInfo info = new DKLoginInfo();
            String countstr = String.valueOf(count);
            info.setID(pref.getString(VALUE_SAVEKEY_LOGIN_ID + "_" + countstr, ""));
            info.setPW(pref.getString(VALUE_SAVEKEY_LOGIN_PASS + "_" + countstr, ""));
            info.setAuto(pref.getBoolean(VALUE_SAVEKEY_AUTO_LOGIN_FLAG + "_" + countstr, false));
            info.setRememberPass(pref.getBoolean(VALUE_SAVEKEY_REMEMBER_PW_FLAG + "_" + countstr, false));
            info.setPolicyCheck(pref.getBoolean(VALUE_SAVEKEY_POLICY_CHECK + "_" + countstr, false));

            // An entry is skipped when its ID or password comes back empty, which includes keys
            // that are absent and so default to empty.
            if (!(info.getID().equals("") || info.getPW().equals(""))) {
                setLoginInfo(info);
            }
            count--;
        }
        mIsTermsOfUseFlag = pref.getBoolean(VALUE_SAVEKEY_TERMSOFUSE_FLAG, false);
    }

    /**
     * Removes suffixes 1 up to the size of the in-memory list, so it relies on that list matching
     * what was saved. The terms flag is reset both in memory and in the file, and the list is
     * cleared after the edits are applied.
     */
    public void delete() {
        SharedPreferences pref = mContext.getSharedPreferences("wwapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        int count = 0;
        while (count < mLoginInfos.size()) {
            count++;
            editor.remove(VALUE_SAVEKEY_LOGIN_ID + "_" + String.valueOf(count));
            editor.remove(VALUE_SAVEKEY_LOGIN_PASS + "_" + String.valueOf(count));
            editor.remove(VALUE_SAVEKEY_AUTO_LOGIN_FLAG + "_" + String.valueOf(count));
            editor.remove(VALUE_SAVEKEY_REMEMBER_PW_FLAG + "_" + String.valueOf(count));
            editor.remove(VALUE_SAVEKEY_POLICY_CHECK + "_" + String.valueOf(count));
        }
        editor.remove(VALUE_SAVEKEY_LOGIN_INFO_COUNT);
        setTermsOfUse(false);
        editor.remove(VALUE_SAVEKEY_TERMSOFUSE_FLAG);

        editor.apply();

        mLoginInfos.clear();
    }

    /**
     * Merges into the free map: existing keys are overwritten and all others are kept.
     */
    public void update(HashMap<String, String> map) {
        for (Map.Entry<String, String> info : map.entrySet()) {
            mMap.put(info.getKey(), info.getValue());
        }
    }

    public boolean isLogin() {
        return mIsLoginFlag;
    }

    public void setLogin(boolean isLogin) { mIsLoginFlag = isLogin; }

    /**
     * Returns index 0, the front, which is where setLoginInfo inserts.
     */
    public DKLoginInfo getLoginInfo() {
        return mLoginInfos.get(0);
    }

    public void setLoginInfo(DKLoginInfo info) { mLoginInfos.pushFront(info); }

    public ArrayList<DKLoginInfo> getLoginInfos() { return mLoginInfos.getList(); }

    public boolean isTermsOfUse() {
        return mIsTermsOfUseFlag;
    }

    public void setTermsOfUse(boolean isAccept) { mIsTermsOfUseFlag = isAccept; }

    /**
     * Both builders append the current time in milliseconds, so two calls in the same millisecond
     * return the same string.
     */
    String createDeviceId() {
        return "DEVICE_ID_" + System.currentTimeMillis();
    }

    String createFakeDeviceToken() {
        return "DEVICE_TOKEN_" + System.currentTimeMillis();
    }

    public TemperatureUnitType getTemperatureUnit() { return mUnit; }

    public void setTemperatureUnit(TemperatureUnitType unit) { mUnit = unit; }
}
