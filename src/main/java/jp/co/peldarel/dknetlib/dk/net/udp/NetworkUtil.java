/*
 * Reports the IPv4 address and broadcast address of one local network interface, read fresh from
 * NetworkInterface on every public call with nothing cached. getNetworkInterfaces walks the
 * platform enumeration and asks createNetworkInfo for one NetworkInfo per interface that has
 * addresses. If enumeration throws before anything was collected, it adds a single all-ones
 * placeholder named "wlan" instead. getNetworkInfo picks the first entry whose name contains
 * "wlan", else the first entry. getMyIpAddress returns that entry's address, and
 * getBroadcastAddress either derives the broadcast from address and mask bits or returns the
 * stored broadcast.
 */
package jp.co.peldarel.dknetlib.dk.net.udp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h1>UDP ネットワークユーティリティ
 * <p>
 * UDP ネットワーク資格を取得する。
 * <P>
 */
public class NetworkUtil {
	/**
	 * ネットワーク名 - ETHERNET
	 *
	 */
	public static final String NETWORK_NAME_ETHERNET = "eth";
	/**
	 * ネットワーク名 - WLAN
	 *
	 */
	public static final String NETWORK_NAME_WIFI = "wlan";

	/**
	 * IPアドレス取得処理。
	 * <p>
	 * ネットワークデータから取得された情報のIPアドレスを返す。
	 * </p>
	 *
	 * @return IPアドレス文字列
	 *
	 */
	public String getMyIpAddress() {

		NetworkInfo networkInfo = this.getNetworkInfo();

		// Null only when no interface produced an entry, because an enumeration failure before any
		// entry was collected still yields the placeholder.
		if(networkInfo == null) { return null; }

		// This is the first IPv4 non-loopback address on the chosen interface, or else its first
		// address, which may then be IPv6 or loopback.
		return networkInfo.mIpAddr;
	}

	/**
	 * ブロードキャストアドレス取得処理。
	 * <p>
	 * ネットワークデータから取得された情報のブロードキャストアドレスを返す。
	 * </p>
	 *
	 * @return ブロードキャストアドレス文字列
	 *
	 */
	public String getBroadcastAddress() {

		NetworkInfo networkInfo = this.getNetworkInfo();

		// Entries from createNetworkInfo carry a null mask and take the stored-broadcast path
		// below; only the placeholder has a mask, giving 0xFFFFFFFF | ~0xFFFFFFFF = 0xFFFFFFFF,
		// printed as 255.255.255.255.
		if(networkInfo == null) { return null; }

		// マスクが取れる場合は計算して取得。
		if(networkInfo.mMask != null) {

			// IPアドレスの32bit整数値を取得。
			int ipbits = this.ipMaskToBits(networkInfo.mIpAddr);

			// マスクの32bit整数値を取得。
			int mbits = this.ipMaskToBits(networkInfo.mMask);

			// マスクを反転し、IPアドレスとの論理和を取得。
			int result = ipbits | ~mbits;

			// IPアドレス形式(192.168.0.255など)に変換して返却。
			return intToIPAddress(result);
		}

		// マスクが取れない場合は格納値を返す。
		// 取得できていなければ、"255.255.255.255"が入っている想定。
		return networkInfo.mBroadcastAddr;
	}

	private String intToIPAddress(int ipnum){
		return String.format("%d.%d.%d.%d",
				(ipnum >> 24) & 0xff,
				(ipnum >> 16) & 0xff,
				(ipnum >> 8) & 0xff,
				ipnum & 0xff);
	}


	/**
	 * Picks the entry all public methods report on: the first whose name contains "wlan",
	 * otherwise the first in enumeration order.
	 */
	private NetworkInfo getNetworkInfo() {

		ArrayList<NetworkInfo> list = this.getNetworkInterfaces();

		// Empty when enumeration succeeds but no interface has any address.
		if(list == null || list.isEmpty()) { return null; }

		for (int i = 0; i < list.size(); i++) {
			NetworkInfo networkInfo = list.get(i);
			// Case-sensitive substring test, so "wlan0" matches but "WLAN" does not.
			if (networkInfo.mName.contains(NETWORK_NAME_WIFI)) {
				return networkInfo;
			}
		}

		// The position of this entry depends on the order NetworkInterface returns.
		return list.get(0);
	}

	/**
	 * <h1>ネットワーク情報クラス
	 * <p>
	 * ネットワーク情報を保持するためのクラス。
	 * </p>
	 *
	 */
	public static class NetworkInfo {
		/**
		 * インターフェイス名
		 *
		 */
		private String mName;
		/**
		 * IPアドレス
		 *
		 */
		private String mIpAddr;
		/**
		 * ネットマスク(未対応)
		 *
		 */
		private String mMask;
		/**
		 * ブロードキャストアドレス
		 *
		 */
		private String mBroadcastAddr;

		/**
		 * ネットワークインターフェイス名取得処理。
		 * <p>
		 * ネットワークインターフェイス名を返す。
		 * </p>
		 *
		 * @return ネットワークインターフェイス名
		 *
		 */
		public String getName() {
			return mName;
		}

		/**
		 * IPアドレス取得処理。
		 * <p>
		 * IPアドレスを返す。
		 * </p>
		 *
		 * @return IPアドレス文字列
		 *
		 */
		public String getIpAddr() {
			return mIpAddr;
		}

		/**
		 * マスク取得処理。
		 * <p>
		 * ネットマスクを返す。
		 * </p>
		 * <p>
		 * nullの場合は未設定。呼び出し元でブロードキャストアドレスを"255.255.255.255"と
		 * みなしたり、ブロードキャストアドレスを直接指定するなどさせること。
		 * </p>
		 *
		 * @return ネットマスク文字列
		 *
		 */
		public String getMask() {
			return mMask;
		}

		/**
		 * ブロードキャストアドレス取得処理。
		 * <p>
		 * ブロードキャストアドレスを返す。
		 * </p>
		 *
		 * @return ブロードキャストアドレス文字列
		 *
		 */
		public String getBroadcastAddr() {
			return mBroadcastAddr;
		}

		/**
		 * コンストラクタ。
		 * <p>
		 * インターフェイス名・IPアドレス・マスク・ブロードキャストアドレスを指定して呼び出す。
		 * </p>
		 *
		 * @param aName インターフェイス名
		 * @param aIpAddr IPアドレス
		 * @param aMask ネットマスク
		 * @param aBroadcastAddr ブロードキャストアドレス
		 *
		 */
		public NetworkInfo(final String aName, final String aIpAddr, final String aMask, final String aBroadcastAddr ) {
			// Stored as given without checks; a null mask steers getBroadcastAddress to the stored
			// broadcast.
			mName = aName;
			mIpAddr = aIpAddr;
			mMask = aMask;
			mBroadcastAddr = aBroadcastAddr;
		}
	}

	/**
	 * ネットワークインターフェイス取得処理。
	 * <p>
	 * ネットワークインターフェイス情報を取得してリスト化して返す。
	 * 取得中に例外が発生してリストが空の場合は、仮のアドレスを1件セットする。
	 * </p>
	 *
	 * @return ネットワークインターフェイスリスト
	 *
	 */
	private ArrayList<NetworkInfo> getNetworkInterfaces() {
		ArrayList<NetworkInfo> networkInfoList = null;
		try {
			// Created before the call that can throw, so the catch block always sees a non-null
			// list and the method never returns null.
			networkInfoList = new ArrayList<>();
			// A SocketException here or inside the loop keeps whatever entries were already added.
			Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces();
			while(list.hasMoreElements()) {
				NetworkInterface netif = list.nextElement();

				// The display name becomes the entry name that getNetworkInfo searches for "wlan".
				NetworkInfo networkInfo = this.createNetworkInfo(netif.getDisplayName(), netif);

				// Interfaces without any address come back null and are left out.
				if(networkInfo != null) {
					networkInfoList.add(networkInfo);
				}
			}
		} catch (SocketException se) {
			// 例外が発生して空なら、ありえるアドレスをセット。
			if(networkInfoList.isEmpty()) {
				networkInfoList.clear();
				// Named "wlan" so getNetworkInfo selects it; its non-null mask sends
				// getBroadcastAddress down the computed path.
				networkInfoList.add(new NetworkInfo(NETWORK_NAME_WIFI, "255.255.255.255", "255.255.255.255", "255.255.255.255" ));
			}
		}
		return networkInfoList;
	}

	/**
	 * ネットワークインターフェイス情報取得処理。
	 * <p>
	 * ネットワークインターフェイス情報を取得して、インスタンス化して返す。
	 * </p>
	 *
	 * @param aName ネットワークインターフェイス名
	 * @param aNetif ネットワークインターフェイス
	 *
	 * @return ネットワークインターフェイス情報(取得失敗時null)
	 *
	 */
	private NetworkInfo createNetworkInfo(final String aName, final NetworkInterface aNetif) {

		// Address and broadcast come from the same chosen interface address; the mask is always
		// null.
		List<InterfaceAddress> ifAddrs = aNetif.getInterfaceAddresses();

		if(ifAddrs == null || ifAddrs.isEmpty()) {
			return null;
		}

		InterfaceAddress targetIfAddr = null;
		for (InterfaceAddress ifAddr : ifAddrs) {
			InetAddress _addr = ifAddr.getAddress();
			// IPv6 and loopback addresses are skipped; the first remaining address wins and ends
			// the loop.
			if ((_addr instanceof Inet6Address)
					|| _addr.isLoopbackAddress() ) {
				continue;
			} else {
				targetIfAddr = ifAddr;
				break;
			}
		}

		// ブロードキャストアドレスが取れない場合は"255.255.255.255"のまま。
		String broadcast = "255.255.255.255";
		try {
			// No qualifying address, or a null from getBroadcast, both raise the
			// NullPointerException caught below and keep the default.
			broadcast = targetIfAddr.getBroadcast().getHostAddress();
		} catch (NullPointerException e) {
		}

		// 対象が見つかっていなければ最初の要素を選択。
		if(targetIfAddr == null) { targetIfAddr = ifAddrs.get(0); }

		return new NetworkInfo(aName,
				targetIfAddr.getAddress().getHostAddress(),
				null,
				broadcast);
	}

	/**
	 * Runs ifconfig for the interface, reads only the first output line and returns its second
	 * dotted-quad match as the mask; fewer than two matches (group throws IllegalStateException)
	 * or no output (readLine gives null) are printed and yield null.
	 */
	@Deprecated
	private String getMask(String ifname) {

		BufferedReader reader = null;
		String result = null;
		try {
			Process process = Runtime.getRuntime().exec("ifconfig " + ifname);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));

			String line = reader.readLine();

			// Pattern.compile(正規表現)によってある正規表現に対するパターンとして使用されるコンパイル済みの表現が生成されます。
			Pattern ptn = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
			// 入力行をこのパターンと突合するマッチャを作成します。
			Matcher m = ptn.matcher(line);

			// 1件目はIPアドレス、2件目をマスクとして取得。
			m.find();

			m.find();

			result = m.group();

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also runs after the return in the try, so the reader is closed on both paths.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private int ipMaskToBits(final String ipmask){
		Matcher pattern = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)").matcher(ipmask);
		pattern.find();
		int ipaddr = (Integer.parseInt(pattern.group(1))&0xff) << 24 |
				(Integer.parseInt(pattern.group(2))&0xff) << 16 |
				(Integer.parseInt(pattern.group(3))&0xff) << 8 |
				(Integer.parseInt(pattern.group(4))&0xff);
		return ipaddr;
	}
}
