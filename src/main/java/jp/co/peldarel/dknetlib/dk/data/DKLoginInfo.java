package jp.co.peldarel.dknetlib.dk.data;

/**
 * ログイン情報を管理するクラス
 */
public class DKLoginInfo {
    /**
     * Strings start empty and flags start false. A getter returns null only if its setter was
     * given null.
     */
    private String mId = "";
    private String mPw = "";
    private String mDeviceToken = "";
    private boolean mIsAutoFlag = false;
    private boolean mIsRememberPass = false;
    private boolean mIsPolicyChecked = false;

    /**
     * Get login ID
     * @return String Login ID
     */
    public String getID() {
        return mId;
    }

    /**
     * Set login ID
     * @param id Login ID
     */
    public void setID(String id) {
        // DKLoginInfos calls equals on this value when looking up by ID, so it must not be null.
        this.mId = id;
    }

    /**
     * Get login password
     * @return String Login password
     */
    public String getPW() {
        return mPw;
    }

    /**
     * Set login password
     * @param pass Login password
     */
    public void  setPW(String pass) {
        // Stored as given; nothing is encoded or checked here.
        this.mPw = pass;
    }

    /**
     * Get device token
     * @return String Device token
     */
    public String getDeviceToken() {
        return mDeviceToken;
    }

    /**
     * Set device token
     * @param token Device token
     */
    public void setDeviceToken(String token) {
        this.mDeviceToken = token;
    }

    /**
     * Check if auto login
     * @return boolean
     */
    public boolean isAuto() {
        return mIsAutoFlag;
    }

    /**
     * Set if auto login
     * @param is true if auto login
     */
    public void setAuto(boolean is) {
        this.mIsAutoFlag = is;
    }

    /**
     * Set if remember login info
     * @param is true if remember login info
     */
    public void setRememberPass(boolean is) {
        this.mIsRememberPass = is;
    }


    /**
     * Check if remember
     * @return boolean
     */
    public boolean isRemember() {
        return mIsRememberPass;
    }

    /**
     * Set policy check
     * @param is if check policy
     */
    public void setPolicyCheck(boolean is) { mIsPolicyChecked = is; }

    /**
     * Get policy checked
     * @return boolean if policy check
     */
    public boolean isPolicyChecked() { return mIsPolicyChecked; }
}
