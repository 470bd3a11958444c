/*
 * Lets callers ask whether a device search is running and get the raw list of nodes found.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.ArrayList;

/**
 * 端末情報を管理するマネージャーのインターフェース。<br>
 */
public interface IDKDeviceManager {

    public boolean isSearching();

    public ArrayList getNodes();
}
