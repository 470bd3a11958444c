/*
 * Drives a multi-step Wi-Fi connection sequence on a node by chaining requests through nested
 * listeners: start asks for a session with the caller's key, permitWifiConnection steps through
 * the device's networks until the reported index matches the target, setNetworkSetting pushes the
 * IP, DNS and proxy values with the session, and a reboot follows. The caller's values are read
 * once in the constructor, and the session and indexes live in fields that later steps read, so
 * each step runs only from the callback of the one before. The caller's listener hears of a failed
 * permit, a target not found, or the reboot result.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequestParam;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;

/**
 * Wifi接続コントローラークラス.
 */
public class DKNetworkController {

    /** リクエスト実行ノード */
    private IRequester mNode;

    /** コールバック用 */
    private IRequestParam mParam;

    /** パラメータ */
    private HashMap<String, String> mParams;

    /** Wifi接続API */
    private DKWifiConnectionController mWifiCtrl;

    /** (I-N)ネットワーク設定API */
    private DKNetworkInfoController mNwCtrl;

    /** 対象中継器のIndex */
    private String mTargetIndex;

    /** Wifi接続中の中継機のIndex */
    private String mCurrentIndex;

    /** The first index the device reported; when it comes again, the device has gone round its list. */
    private String mFirstIndex;

    /** セッション */
    private String mSession;

    /**
     * Wifi接続コンストラクタ.
     *
     * @param node ノード情報
     */
    public DKNetworkController(IRequester node, IRequestParam param) {
        this.mNode = node;
        this.mParam = param;
        // Snapshot of the caller's values: start reads "idx" and "key", and setNetworkSetting
        // reads the address and proxy fields.
        this.mParams = param.getData().toMap();
    }

    /**
     * 接続シーケンス開始.
     */
    public void start() {
        System.out.println(" ##### start wifi connection ... ##### ");

        // Wifi接続
        mWifiCtrl = new DKWifiConnectionController();
        // The permit loop compares each reported index with this one as a string, so "01" would
        // not match "1".
        this.mTargetIndex = mParams.get("idx");
        DKRequestParam requestParam = new DKRequestParam();
        // Only onGetFinished continues the sequence here; onSetFinished does nothing.
        requestParam.setListener(new IRequestListener() {

            // ------------------------------------------------------------
            //  Interface インタフェース
            // ------------------------------------------------------------

            /**
             * 取得完了.
             *
             * @param node   ノード
             * @param result レスポンス
             */
            @Override
            public void onGetFinished(IRequester node, IResponseResult result) {

                // Sessionを取得
                HashMap<String, String> map = result.getData().toMap();
                // Stored before any permit, since both the permit and the settings requests send
                // it.
                mSession = (String) map.get("session");
                System.out.println("Session:" + mSession);

                // A target of "1" skips polling: the first permit already sends "1". Any other
                // target, say "3", starts with "0" and lets the permit callback walk the list.
                if (mTargetIndex.equals("1")) {
                    permitWifiConnection("1");
                } else {
                    permitWifiConnection("0");
                }
            }

            /**
             * 設定完了通知.
             *
             * @param node   ノード
             * @param result レスポンス
             */
            @Override
            public void onSetFinished(IRequester node, IResponseResult result) {
                // none
            }
        });

        DKNetData data = new DKNetData();
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the caller's key goes into the session request.
        map.put("key", mParams.get("key"));
        requestParam.setKey("key");

        data.fromMap(map);
        requestParam.setData(data);

        mWifiCtrl.startWifiConnection(mNode, requestParam);
    }

    /**
     * Wifi接続許可.
     */
    private void permitWifiConnection(final String rslt) {
        System.out.println(" ##### permit wifi connection ... ##### ");

        DKRequestParam requestParam = new DKRequestParam();
        requestParam.setListener(new IRequestListener() {

            // ------------------------------------------------------------
            //  Interface インタフェース
            // ------------------------------------------------------------

            /**
             * 取得完了.
             *
             * @param node   ノード
             * @param result レスポンス
             */
            @Override
            public void onGetFinished(IRequester node, IResponseResult result) {
            }

            /**
             * 設定完了通知.
             *
             * @param node   ノード
             * @param result レスポンス
             */
            @Override
            public void onSetFinished(IRequester node, IResponseResult result) {
                // A failed permit ends the sequence, and the caller gets the result.
                if (result.getType() != ResultType.OK) {
                    // The caller receives the device's own failing result, unchanged.
                    mParam.getListener().onSetFinished(node, result);
                    return;
                }
                Map<String, String> map = result.getData().toMap();
                mCurrentIndex = map.get("idx");
                // A missing "idx" becomes empty, so the comparison below cannot throw.
                if (mCurrentIndex == null) {
                    mCurrentIndex = "";
                }
                // After an OK reply to a "1" permit, the sequence moves on to the settings without
                // looking at the reported index.
                if (rslt.equals("1")) {
                    setNetworkSetting();
                } else {
                    // Polls with "0" until the reported index matches the target, then sends "1".
                    // Example for target "2": "0" returns "1", "0" again returns "2", then "1",
                    // then the settings. When the first reported index comes again without the
                    // target, the device has shown every network: the caller gets NG.
                    if (mCurrentIndex.equals(mTargetIndex)) {
                        permitWifiConnection("1");
                    } else if (mCurrentIndex.equals(mFirstIndex)) {
                        HashMap<String, String> notFound = new HashMap<String, String>();
                        // The not-found result is built here from a map holding only ret=NG, not
                        // from any device reply.
                        notFound.put("ret", "NG");
                        DKResponseResult notFoundResult = new DKResponseResult();
                        notFoundResult.setResultType(notFound);
                        // The data of the last reply is kept, so the caller can still see the
                        // index the device reported.
                        notFoundResult.setData(result.getData());
                        mParam.getListener().onSetFinished(node, notFoundResult);
                    } else {
                        // mFirstIndex is null until the first non-matching reply, and equals(null)
                        // is false, so the first reply cannot end the search; for target "5" on a
                        // device listing 1, 2, 3, replies 1, 2 and 3 each send "0", and the second
                        // 1 matches the stored first index, so NG goes out.
                        if (mFirstIndex == null) {
                            mFirstIndex = mCurrentIndex;
                        }
                        permitWifiConnection("0");
                    }
                }
            }
        });

        DKNetData data = new DKNetData();
        HashMap<String, String> map = new HashMap<String, String>();
        // rslt carries "0" while polling and "1" once the target index is reached.
        map.put("session", mSession);
        requestParam.setKey("session");
        map.put("rslt", rslt);
        requestParam.setKey("rslt");
        data.fromMap(map);
        requestParam.setData(data);

        // Each call builds a new listener, so each reply continues the loop through a fresh
        // callback while mWifiCtrl from start is reused.
        mWifiCtrl.permitWIfiConnection(mNode, requestParam);
    }

    /**
     * ネットワーク設定を流し込む
     */
    private void setNetworkSetting() {
        System.out.println(" ##### set network setting ... ##### ");

        mNwCtrl = new DKNetworkInfoController();
        DKRequestParam requestParam = new DKRequestParam();
        requestParam.setListener(new IRequestListener() {

            // ------------------------------------------------------------
            //  Interface インタフェース
            // ------------------------------------------------------------

            /**
             * 取得完了.
             *
             * @param node   ノード
             * @param result レスポンス
             */
            @Override
            public void onGetFinished(IRequester node, IResponseResult result) {
            }

            /**
             * 設定完了通知.
             *
             * @param node   ノード
             * @param result レスポンス
             */
            @Override
            public void onSetFinished(IRequester node, IResponseResult result) {
                System.out.println(" --- onGetFinished : " + node.getAddrInfo());
                // The reboot is sent only when the settings reply is OK.
                if (result.getType() == ResultType.OK) {
                    DKRequestParam requestParam = new DKRequestParam();
                    // The caller's own listener receives the reboot result, the only callback the
                    // caller gets from a sequence that reaches the settings.
                    requestParam.setListener(mParam.getListener());
                    // リクエストコントローラー作成
                    DKRebootController reboot = new DKRebootController();
                    reboot.reboot(mNode, requestParam);
                }
            }
        });

        DKNetData data = new DKNetData();
        HashMap<String, String> map = new HashMap<String, String>();
        // Values pass through as the caller gave them; a key missing from the caller's map puts
        // null into the request map.
        map.put("auto_ip", mParams.get("auto_ip"));
        requestParam.setKey("auto_ip");
        map.put("auto_dns", mParams.get("auto_dns"));
        requestParam.setKey("auto_dns");
        map.put("ipaddr", mParams.get("ipaddr"));
        requestParam.setKey("ipaddr");
        map.put("netmask", mParams.get("netmask"));
        requestParam.setKey("netmask");
        map.put("gateway", mParams.get("gateway"));
        requestParam.setKey("gateway");
        map.put("dns1", mParams.get("dns1"));
        requestParam.setKey("dns1");
        map.put("dns2", mParams.get("dns2"));
        requestParam.setKey("dns2");
        map.put("use_proxy", mParams.get("use_proxy"));
        requestParam.setKey("use_proxy");
        map.put("proxy", mParams.get("proxy"));
        requestParam.setKey("proxy");
        map.put("proxy_port", mParams.get("proxy_port"));
        requestParam.setKey("proxy_port");
        // The settings go out with the same session that start obtained and the permits used.
        map.put("session", mSession);
        requestParam.setKey("session");
        data.fromMap(map);
        requestParam.setData(data);

        mNwCtrl.setNetworkSetting(mNode, requestParam);
    }
}
