/*
 * Base class for request classes. It builds a URI for a node from the node's "Host" address info,
 * the request path, the authentication entries and the request data, and then passes it, together
 * with the host and the listener, to the shared DKHttpController. It also offers helpers that join
 * strings, parse comma-separated key=value responses and merge setting maps. Subclasses call get
 * or set to send a request, then handle the reply through IDKHttpListener.
 */
package jp.co.peldarel.dknetlib.dk.net.http;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKServer;

/**
 * @exclude
 * DKHttpControllerのラップクラスです。
 * URL構築とGET送信の共通機能を実装しています。
 * 各Functionのクラスは本クラスを継承することで、
 * 共通する機能を予め利用することができます。
 */
public abstract class DKBaseController implements IDKHttpListener {


    /**
     * Shared controller obtained in the constructor. Every request from a subclass goes through
     * it.
     */
    protected DKHttpController mCtrl;
    protected IRequestListener mIRequestListener;

    public DKBaseController() {
        if (mCtrl == null) {
            mCtrl = DKHttpController.getSharedInstance();
        }
    }

    /**
     * The node's address info must hold a String under "Host". Query parameters come in this
     * order: auth entries, then request data, each in its map's iteration order. A key present in
     * both maps is appended twice, because Uri.Builder adds parameters rather than replacing them.
     */
    public void get(IRequester node, String requestKey, DKRequestParam param, IDKHttpListener listener) {

        Uri.Builder url = new Uri.Builder();
        String host = (String) node.getAddrInfo().get("Host");
        Log.e("hostAddress", host);
        url.encodedAuthority(host);
        url.path(requestKey);

        Log.e("path", requestKey);

        Map authInfo = node.getAuthInfo();

        if (authInfo != null) {
            // Auth map keys and values must be Strings. "lpw" is always sent, while every other
            // entry is sent only to a remote DKNode or to a DKServer.
            for (Object entry : authInfo.entrySet()) {

                Map.Entry<String, String> entryData = (Map.Entry<String, String>) entry;

                if (entryData.getKey().equals("lpw")) {
                    url.appendQueryParameter(entryData.getKey(),entryData.getValue());
                    // The continue stops "lpw" from being appended a second time by the node
                    // checks below.
                    continue;
                }
                if (node instanceof DKNode) {
                    if (((DKNode) node).isRemote()) {
                        url.appendQueryParameter(entryData.getKey(),entryData.getValue());
                    }
                }
              if (node instanceof DKServer) {
                    url.appendQueryParameter(entryData.getKey(),entryData.getValue());
                }
            }
        }

        // Request data is optional; when present, its map is appended after the auth entries.
        if (param.getData() != null) {
            HashMap<String, String> dataMap = param.getData().toMap();
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Log.e("Builder1111", ""+requestKey.equals("/peldarel/EMAX7.json"));
        // The host is passed separately as well as being set as the builder's encoded authority.
        mCtrl.get(host, url, listener);
    }

    /**
     * Builds the URL the same way as get and sends it through mCtrl.get. Only the logging differs:
     * it writes the path but not the query.
     */
    public void  set(IRequester node, String requestKey, DKRequestParam param, IDKHttpListener listener) {

        Uri.Builder url = new Uri.Builder();
        String host = (String) node.getAddrInfo().get("Host");
        url.encodedAuthority(host);
        url.path(requestKey);

        Map authInfo = node.getAuthInfo();

        if (authInfo != null) {
            for (Object entry : authInfo.entrySet()) {

                Map.Entry<String, String> entryData = (Map.Entry<String, String>) entry;

                if (entryData.getKey().equals("lpw")) {
                    url.appendQueryParameter(entryData.getKey(),entryData.getValue());
                    continue;
                }
                if (node instanceof DKNode) {
                    if (((DKNode) node).isRemote()) {
                        url.appendQueryParameter(entryData.getKey(),entryData.getValue());
                    }
                }
                if (node instanceof DKServer) {
                    url.appendQueryParameter(entryData.getKey(),entryData.getValue());
                }
            }
        }

        if (param.getData() != null) {
            HashMap<String, String> dataMap = param.getData().toMap();
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // クエリには認証情報が含まれるため、パスのみ出力する
        Log.e("TAG Set Builder", requestKey);

        mCtrl.get(host, url, listener);
    }

    /**
     * Appends term after every target and then removes the last character. For example, "," with
     * "a" and "b" gives "a,b," and then "a,b".
     */
    protected String combineString(String term, String... target) {
        StringBuilder param = new StringBuilder();
        for (String str : target) {
            param.append(str);
            param.append(term);
        }
        // Exactly one character is cut, which removes the whole trailing separator only when term
        // has length one. With no targets, the builder is empty and delete(-1, 0) throws
        // StringIndexOutOfBoundsException.
        param.delete(param.length()-1, param.length());

        return param.toString();
    }

    /**
     * Splits the response on commas and then each piece on "=". For example, "ret=OK,pow=1,x"
     * gives {ret=OK, pow=1}: "x" has no "=" and is skipped. If a key repeats, the later value
     * wins.
     */
    protected HashMap parseResponse(String resp) {

        String[] params = resp.split(",");
        HashMap<String, String> param = new HashMap<String, String>();
        String delimiter = "=";

        for (int i = 0; i < params.length; i++) {

            // The limit of -1 keeps trailing empty strings, so "k=" stores k with an empty value.
            // In "a=1=2", only "1" is kept for a.
            String[] parse = params[i].split(delimiter, -1);
            if (parse.length >= 2) {
                param.put(parse[0], parse[1]);
            }
        }
        return param;
    }

    /**
     * Copies every entry of newSetting into base, overwriting keys that already exist, and returns
     * the same base map it changed.
     */
    protected HashMap margeSetData(HashMap<String, String> base, HashMap<String, String> newSetting) {

        for (HashMap.Entry<String, String> entry : newSetting.entrySet()) {

            base.put(entry.getKey(), entry.getValue());
        }
        return base;
    }
}
