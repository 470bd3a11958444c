/*
 * Holds a region and a production flag, and picks the server host for them in the constructor. The
 * three-argument constructor differs only for the cn region, where an update flag can select a
 * separate production host. getAddr returns the chosen host, and DKServer uses it both as its
 * "Host" and in its unique key.
 */
package jp.co.peldarel.dknetlib.dk.data;

/**
 * サーバー情報を保持するクラス。
 */
public class DKServerInfo {

    private DKRegionType mReg;
    private String mUrl;
    private boolean mIsProduction;

    public DKServerInfo(DKRegionType reg, boolean isProduction) {
        mReg = reg;
        mIsProduction = isProduction;

        // A region not matched by any case leaves mUrl null, so getAddr then returns null.
        switch (reg) {
            case jp:
                mUrl  = isProduction ? "prod-jp.example" : "test-jp.example";
                break;
            case eu:
                mUrl = isProduction ? "prod-eu.example" : "test-eu.example";
                break;
            case cn:
                mUrl = isProduction ? "prod-cn.example" : "test-cn.example";
                break;
        }
    }

    public DKServerInfo(DKRegionType reg, boolean isProduction, boolean isUpData) {
        mReg = reg;
        mIsProduction = isProduction;

        switch (reg) {
            case jp:
                mUrl  = isProduction ? "prod-jp.example" : "test-jp.example";
                break;
            case eu:
                mUrl = isProduction ? "prod-eu.example" : "test-eu.example";
                break;
            case cn:
                // isUpData matters only when isProduction is true. A non-production cn instance
                // gets the same test host whatever the flag is.
                if (isProduction)
                {
                    mUrl = isUpData ? "update-cn.example"  : "prod-cn.example";
                }
                else mUrl = "test-cn.example";
                break;
        }
    }

    public boolean getProduction() {
         return mIsProduction;
    }

    public String getAddr() {
        return mUrl;
    }

    public DKRegionType getReg() {
        return mReg;
    }
}
