/*
 * Derives a single display state for a unit from its cached network status, its control info and
 * its device error code. getState tests the conditions in a fixed priority, so a unit that is both
 * locked and in error reports the lock. Any NullPointerException while reading the data yields
 * NETWORK_ERROR.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import android.util.Log;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

public enum UnitStatus {
    /** 通信エラー中 */
    NETWORK_ERROR,
    /** ロック中 */
    UNIT_LOCKED,
    /** ファームアップデート中 */
    FW_UPDATE,
    /** 室内機異常発生中 */
    UNIT_ERROR,
    /** 通信異常発生中 */
    COM_ERROR,
    /** 休暇中 */
    HOLIDAY,
    /** モード 切替中 */
    MODE_BATTING,
    /** 最大需用が有効*/
    DEMAND,
    /** 通常 */
    NORMAL;

    public static UnitStatus getState(final MainActivity activity, final DKNode node) {
            try {
                final DKNetStatusData data = 
                    (DKNetStatusData) activity.getDKNetManager().getDataManager().get(node, DataType.DKNetStatus);

                String en_demand = "0";
                if( activity.getDKNetManager().getDataManager().get(node, DataType.DKControlInfo).toMap().containsKey("en_demand")) {
                    en_demand = activity.getDKNetManager().getDataManager().get(node, DataType.DKControlInfo).toMap().get("en_demand");
                }
    
                final ArrayList<DKBaseDevice> device = node.getDevice();
                boolean mode_batting_flg = false;
                // Codes of 10000 and above carry a mode-switching flag, and the remainder is the
                // actual error. For example, 10003 becomes 3 with the flag set and reports
                // UNIT_ERROR, because errors are checked before mode switching.
                int errorcode = device.get(0).getDeviceInfo().getErrorCode();
                if (errorcode  >= 10000) {
                    errorcode = errorcode % 10000;
                    mode_batting_flg = true;

                }
    
                // Any failed result except LPW_NG, ACCOUNT_NG and INTERNAL_NG is a network error.
                // LPW_NG leads to the lock branch, and the other two fall through to the later
                // checks.
                if (!data.isResultOK() && !(data.getResult() == ResultType.LPW_NG) && !(data.getResult() == ResultType.ACCOUNT_NG)  && !(data.getResult() == ResultType.INTERNAL_NG)) {
                    return NETWORK_ERROR;
                } else if(data.getResult() == ResultType.LPW_NG || 
                        (node.getInfo().isLockEnabled() && (!node.getInfo().getAuth().getAuthInfo().containsKey("lpw") || node.getInfo().getAuth().getAuthInfo().get("lpw").equals("")))) {
                    // A rejected lock password, or an enabled lock without a stored non-empty lpw,
                    // marks the node locked and clears the lock password kept in the net status.
                    node.updateLock(true, "");
                    try {
                        DKNetStatusData data_status = (DKNetStatusData) activity.getDKNetManager().getDataManager().get(node, DataType.DKNetStatus);
                        data_status.clearLockPassword();
                    } catch (NullPointerException e1) {
                        Log.v("", "Not found ...");
                    }
                    return UNIT_LOCKED;
                } else if (!activity.getDKNetManager().isDemo() && activity.getDKNetManager().isNeedFirmwareUpdate(node)) {
                    return FW_UPDATE;
                } else if (errorcode  > 0 && errorcode <= 255) {
                    if(errorcode == 255) {
                        return COM_ERROR;
                    }
                    return UNIT_ERROR;
                } else if (node.getInfo().isHoliday()) {
                    return HOLIDAY;
                } else if (mode_batting_flg) {
                    return MODE_BATTING;
                } else if (en_demand.equals("1")){
                    return DEMAND;
                } else {
                    return NORMAL;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return NETWORK_ERROR;
            }
        }
}
