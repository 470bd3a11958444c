/*
 * Broadcasts a discovery request over UDP and collects the replies on one AsyncTask held by a
 * process-wide singleton. search cancels any running task and starts a new one that performs three
 * rounds. Each round sends the request ten times to the broadcast address, then listens for about
 * three seconds. Each reply is parsed from comma-separated key=value pairs, plus the sender's IP
 * under "ip", and is passed to the listener only the first time that IP answers during the task.
 * After the third completed round the listener gets onRequestFinished, while an I/O error reports
 * onRequestFailed instead.
 */
package jp.co.peldarel.dknetlib.dk.net.udp;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DKUdpController {
	
	/**
	 * Broadcasts per round, about 200 ms apart.
	 */
	private static final int UDP_SEND_COUNT = 10;
	/**
	 * Rounds per search; also the mCount value that triggers onRequestFinished.
	 */
	private static final int UDP_COLLECT_COUNT = 3;
	protected static final short ADAPTER_UDP_PORT = 30050;
	/**
	 * Local port bound at the start of each round and closed before the next.
	 */
	private static final int REMO_APP_UDP_PORT_START = 30000;
	/**
	 * Per-receive timeout, so the loop can check cancellation and elapsed time between packets.
	 */
	private static final int RECEIVE_UDP_TIMEOUT = 100;				// ミリ秒
	/**
	 * Listening window per round.
	 */
	private static final int RECEIVE_COLLECT_TIME = 3000;			// ミリ秒
	
	private static final String ADAPTER_REQUEST_BODY = "PELDAREL_UDP/common/basic_info";
	private static DKUdpController mSharedInstance = null;
	private SubThread mSendReceiveThread;
	/**
	 * IPs already reported in the current task; reset in onPreExecute, so a device is reported at
	 * most once across all rounds.
	 */
	private ArrayList<String> mIpList;
	/**
	 * Completed rounds in the current task, shared with the inner task through the outer instance.
	 */
	private int mCount = 0;
	
	//////////////////////////////////////// public method
	
	/* (非 Javadoc)
	 * getSharedInstance
	 */
	public static synchronized DKUdpController getSharedInstance() {
		if (mSharedInstance == null) {
			mSharedInstance = new DKUdpController();
		}
		return mSharedInstance;
	}
	/* (非 Javadoc)
	 * search
	 */
	public synchronized void search(IDKUdpListener listener) {
		System.out.println("udp search");
		// Cancelling first leaves at most one task running.
		this.cancelSendReceive();
		mSendReceiveThread = new SubThread(listener);
		mSendReceiveThread.execute();
	}
	/* (非 Javadoc)
	 * joinSendReceiver
	 */
	public void joinSendReceiver() {
		// Only drops the reference and does not wait for the task to end.
		if (mSendReceiveThread != null) {
			System.out.println("joinSendReceiver");
			mSendReceiveThread = null;
		}
	}
	
	/**
	 * cancelSendReceive
	 */
	public void cancelSendReceive() {
		if (mSendReceiveThread != null) {
			System.out.println("cancelSendReceive");
			// cancel(true) sets the flag the loops poll and may interrupt a pending wait;
			// onCancelled then clears the listener.
			mSendReceiveThread.cancel(true);
			mSendReceiveThread = null;
		}
	}

	//////////////////////////////////////// class
	
	// 同時実行が容易なAsyncTaskを用いてスレッドを生成
	private class SubThread extends AsyncTask<Object, Integer, Boolean> {
		
		private IDKUdpListener mIDKUdpListener = null;
		
		/**
		 * SubThread
		 * @param listener
		 */
		public SubThread(IDKUdpListener listener) {
			super();
			mIDKUdpListener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			System.out.println("----- UDP Start -----");
			// Fresh per task, so replies from an earlier search do not suppress new ones.
			mIpList = new ArrayList<String>();
			mCount = 0;
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean rtnFlag = false;
			try {
				// 連続して送受信を繰り返す
				for (int i = 0; i < UDP_COLLECT_COUNT; i++) {
					//UDP実行
					udpSendReceive();
					// Checked between rounds, so a cancel skips the remaining rounds.
					if (this.isCancelled()) {
						return rtnFlag;
					}
				}
			} catch (IOException e) {
				if(mIDKUdpListener!=null){
					mIDKUdpListener.onRequestFailed();
				}
				return rtnFlag;
			}
			// Always false; onPostExecute ignores it.
			return rtnFlag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			joinSendReceiver();
			System.out.println("----- UDP Finish -----");
		}
		
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
			mIDKUdpListener = null;
		}
		
		private synchronized void udpSendReceive() throws IOException {
			//ブロードキャストアドレス取得
			String broadcastAddress = new NetworkUtil().getBroadcastAddress();
			// No broadcast address is treated as an I/O failure and leads to onRequestFailed.
			if (broadcastAddress == null) {
				System.out.println("no Broadcast Address");
				throw new IOException("no Broadcast Address");
			}
			InetAddress broadcastAddr = InetAddress.getByName(broadcastAddress);
			if (this.isCancelled()) {
				return;
			}
			//UDP送受信ソケットを生成する
			DatagramSocket sendReceiveSocket;
			try {
				sendReceiveSocket = new DatagramSocket(REMO_APP_UDP_PORT_START);
				// Broadcast must be enabled for sending to the broadcast address to be allowed.
				sendReceiveSocket.setBroadcast(true);
				sendReceiveSocket.setReuseAddress(true);
			} catch (SocketException e) {
				throw new IOException(e.toString());
			}
			//UDP送信パケットを作成する
			byte[] sendData = "PELDAREL_UDP/common/basic_info".getBytes("UTF-8");
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, broadcastAddr, ADAPTER_UDP_PORT);
			//UDP送信
			for (int j = 0; j < UDP_SEND_COUNT; j++) {
				if (this.isCancelled()) {
					if (sendReceiveSocket != null) {
						sendReceiveSocket.close();
					}
					return;
				}
				try {
					sendReceiveSocket.send(sendPacket);
					// Holds this task's monitor because the method is synchronized; an interrupt
					// ends this pause early and the loop goes on.
					this.wait(200);
				} catch (IOException e) {
					sendReceiveSocket.close();
					throw new IOException(e.toString());
				} catch (InterruptedException e) {}
			}
			// 受信ループ
			Date startTime = new Date();
			do {
				Boolean rtnFlag = true;
				try {
					// データがUDPパケットにて送られてくるので、それを受信する為のパケット
					byte[] rcvData = new byte[1024 * 16];
					DatagramPacket receivePacket = new DatagramPacket(rcvData, rcvData.length);
					//受信待ち
					sendReceiveSocket.setSoTimeout(RECEIVE_UDP_TIMEOUT);
					sendReceiveSocket.receive(receivePacket);
					// Strips the leading "/" that InetAddress.toString puts before the address
					// when no host name is known.
					String IPAddr = receivePacket.getAddress().toString().substring(1);
					Charset charset = Charset.forName("UTF-8");
					CharsetDecoder decoder = charset.newDecoder();
					// Decodes only the filled part of the buffer; malformed UTF-8 throws
					// CharacterCodingException, an IOException, which closes the socket and fails
					// the search.
					String receiveString = decoder.decode(ByteBuffer.wrap(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getLength())).toString();
					String[] params = receiveString.split(",");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ip", IPAddr);
					for (int i = 0; i < params.length; i++) {
						//= で分割する
						String[] values = params[i].split("=");
						// Pairs without exactly one "=" are skipped: "a=b=c" is dropped, and so is
						// "key=", because split discards the trailing empty string.
						if (values.length == 2) {
							//分割できたら、文字列の連想配列に保存
							map.put(values[0], values[1]);
						}
					}
					if (!mIpList.contains(IPAddr)) {
						System.out.println("########## " + IPAddr + " / " + receiveString);
						mIpList.add(IPAddr);
						// Callback判定
						if (mIDKUdpListener != null) {
							mIDKUdpListener.onDataReceived(map);
						}
					}
				} catch (SocketTimeoutException e) {
					rtnFlag = false;
				} catch (IOException e) {
					sendReceiveSocket.close();
					throw e;
				}
				if (this.isCancelled()) {
					if (sendReceiveSocket != null) {
						sendReceiveSocket.close();
					}
					return;
				}
				long nowTime = new Date().getTime();
				// The window runs from the first receive, so a round listens about 3000 ms, plus
				// up to one 100 ms timeout.
				if (nowTime - startTime.getTime() >= RECEIVE_COLLECT_TIME) {
					break;
				}
			} while (true);
			//UDPソケットを閉じる
			if (sendReceiveSocket != null) {
				sendReceiveSocket.close();
			}
			//処理完了
			if (this.isCancelled()) {
				return;
			}
			// The third completed round triggers onRequestFinished.
			mCount++;
			if (mCount >= UDP_COLLECT_COUNT) {
				if (mIDKUdpListener != null) {
					mIDKUdpListener.onRequestFinished();
				}
			}
		}
	}
}
