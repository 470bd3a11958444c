/*
 * Status data that carries a ResultType given at construction, a lock password and a date-time
 * notify flag alongside the inherited map. update carries over only the result, and only from
 * another DKNetStatusData; the lock password and notify flag are set solely through their own
 * methods and never come from the map.
 */
package jp.co.peldarel.dknetlib.core.data;

import jp.co.peldarel.dknetlib.core.IData;

/**
 * status data.
 */
public class DKNetStatusData extends DKNetData{
    //---------------------------------------------
    //param
    //---------------------------------------------
    //response data
    private ResultType mResult = ResultType.UNKNOWN;

    //lock password
    private String mLockPw = "";

    //date-time set notify
    private boolean mIsNotify = false;

    //==========================================
    //constructor
    //==========================================
    public DKNetStatusData(ResultType value) {
        mType = DataType.DKNetStatus;
        mResult = value;
    }

    //==========================================
    //override
    //==========================================
    @Override
    public void update(IData value){
        super.update(value);

        // Runs after super.update has copied type and entries; a plain DKNetData or other IData
        // leaves mResult unchanged.
        if(value instanceof DKNetStatusData == true){
            //set result
            mResult = ((DKNetStatusData)value).getResult();
        }
    }

    //==========================================
    //interface
    //==========================================
    /*==========================================
    //result
    ==========================================*/
    public boolean isResultOK(){
        // Only the exact OK value counts; PART_OK or UNKNOWN give false here and also false from
        // isResultNG.
        if(mResult == ResultType.OK){
            return true;
        }
        return false;
    }

    public boolean isResultNG(){
        if(mResult == ResultType.NG){
            return true;
        }
        return false;
    }

    public ResultType getResult(){
        return mResult;
    }

    public void setResult(ResultType value){
        mResult = value;
    }

    public void clearResult(){
        mResult = ResultType.UNKNOWN;
    }

    /*==========================================
    //lock password
    ==========================================*/
    //if has lock password
    public boolean hasLockPassword(){
        // Both null and "" count as no password, so setLockPassword(null) and clearLockPassword
        // have the same effect here.
        if(mLockPw != null && mLockPw.isEmpty() == false){
            return true;
        }
        return false;
    }

    public String getLockPassword(){
        return mLockPw;
    }

    public void setLockPassword(String value){
        mLockPw = value;
    }

    public void clearLockPassword(){
        mLockPw = "";
    }

    /*==========================================
    //date-time set notify
    ==========================================*/
    public boolean isNotifyDateTime(){
        return mIsNotify;
    }

    public void setNotifyDateTime(boolean value){
        mIsNotify = value;
    }

    public void clearNotifyDateTime(){
        mIsNotify = false;
    }
}
