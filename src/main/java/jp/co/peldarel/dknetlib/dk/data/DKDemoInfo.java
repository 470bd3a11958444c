/*
 * Tracks whether demo mode is on and holds a built-in demo login with auto-login turned off.
 */
package jp.co.peldarel.dknetlib.dk.data;

public class DKDemoInfo {
    private boolean mIsDemo = false;
    private DKLoginInfo mLoginInfo = new DKLoginInfo();

    public DKDemoInfo() {
        init();
    }

    public void init() {
        mLoginInfo = new DKLoginInfo();
        mLoginInfo.setID("DEMO");
        mLoginInfo.setPW("12345678");
        mLoginInfo.setAuto(false);
    }

    public boolean getDemo() {
        return mIsDemo;
    }

    /**
     * Turning demo mode off rebuilds the default demo login and discards any login set through
     * setDemoInfo. Turning it on keeps the current login.
     */
    public void setDemo(boolean isDemo) {
        mIsDemo = isDemo;
        if (isDemo == false) {
            init();
        }
    }

    public DKLoginInfo getDemoInfo() {
        return mLoginInfo;
    }

    public void setDemoInfo(DKLoginInfo info) {
        mLoginInfo = info;
    }
}
