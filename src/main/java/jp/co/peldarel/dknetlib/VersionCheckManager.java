/*
 * Wraps a DKVersionCheckController built once for the given server. Each check call passes its
 * listener on, and that listener later receives the firmware version, URL and app version.
 */
package jp.co.peldarel.dknetlib;

import android.util.Log;

import jp.co.peldarel.dknetlib.dk.data.DKServer;
import jp.co.peldarel.dknetlib.dk.net.http.DKVersionCheckController;

public class VersionCheckManager {
    private DKVersionCheckController mCtrl;
    private DKServer mServer;

    public VersionCheckManager(DKServer server) {
        mServer = server;
        mCtrl = new DKVersionCheckController(server);
    }
    
    public void check(IVersionCheckListener listener) {
        Log.e("checkcheck", "aaa");
        mCtrl.check(listener);
    }
}
