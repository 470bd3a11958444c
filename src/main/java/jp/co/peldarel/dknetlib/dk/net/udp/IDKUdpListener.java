package jp.co.peldarel.dknetlib.dk.net.udp;

import java.util.HashMap;

/**
 * Callbacks of a UDP search: one parsed map for each newly answering device, then completion or
 * failure.
 */
public interface IDKUdpListener {
	// 受信事
	public void onDataReceived(HashMap<String, String> data);
	
	// リクエスト処理が失敗
	public void onRequestFailed();
	
	// 機器の受信が終了した
	public void onRequestFinished();
	
}
