/*
 * Out-of-home setting data holding a login id, login password, adapter password and port as plain
 * string fields. None of them is read from or written to the inherited map, so toMap, join,
 * fromMap and update leave them untouched; they move only through the getters and setters.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * Corresponds out of home setting data.
 */
public class DKNetOutOfHomeData extends DKNetData {

    //---------------------------------------------
    //param
    //---------------------------------------------
    //login id
    private String mLoginId = "";

    //login password
    private String mLoginPw = "";

    //adapter password
    private String mAdapterPw = "";

    //port number
    private String mPort = "";

    public DKNetOutOfHomeData() {
        mType = DataType.DKNetOutOfHomeInfo;
    }

    //==========================================
    //original
    //==========================================
    public void init() {
        // Resets the four fields to empty strings but leaves the map and type as they are.
        mLoginId = "";
        mLoginPw = "";
        mAdapterPw = "";
        mPort = "";
    }

    /*==========================================
    //id
    ==========================================*/
    public String getId() {
        return mLoginId;
    }

    public void setId(String value) {
        mLoginId = value;
    }

    /*==========================================
    //password sp
    ==========================================*/
    public String getSpw() {
        // Returns the login password field; getApw returns the adapter password field.
        return mLoginPw;
    }

    public void setSpw(String value) {
        mLoginPw = value;
    }

    /*==========================================
    //password ap
    ==========================================*/
    public String getApw() {
        return mAdapterPw;
    }

    public void setApw(String value) {
        mAdapterPw = value;
    }

    /*==========================================
    //port
    ==========================================*/
    public String getPort() {
        return mPort;
    }

    public void setPort(String value) {
        mPort = value;
    }
}
