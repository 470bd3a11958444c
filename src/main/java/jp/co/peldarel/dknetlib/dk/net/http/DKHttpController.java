/*
 * Runs HTTP GET and multipart POST requests on background executors and reports each outcome as a
 * string through IDKHttpListener. get picks a route by host: hosts matching a fixed list of server
 * prefixes go over HTTPS to a shared two-thread pool. Any other target gets its own single-thread
 * executor, kept in a static map keyed by target, so requests to one target run one after another
 * in submission order. post reads one or three asset files, streams them as multipart/form-data
 * over HTTP on one single-thread executor, and then reports either the response body or a status
 * verdict. The executors are static, so every instance shares them, and shutdown replaces the
 * server pool.
 */
package jp.co.peldarel.dknetlib.dk.net.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP通信用クラス<br>
 * 複数の通信を受け付けるようにする<br>
 */
public class DKHttpController {
	/** サーバに対する同時リクエスト数 */
	public static final int HTTP_MAX_PARALLEL_FOR_SERVER 	= 2;
	/** アダプタに対するリクエストリトライ回数 */
	public static final int HTTP_RETRY_COUNT_FOR_ADAPTER 	= 5;
	/** サーバに対するリクエストリトライ回数 */
	public static final int HTTP_RETRY_COUNT_FOR_SERVER 	= 1;
	/** リトライ間隔 */
	public static final int HTTP_RETRY_DELAY				= 100;

	/** HTTPスキーム名 */
	protected static final String SCHEME_HTTP = "http";
	/** HTTPSスキーム名 */
	protected static final String SCHEME_HTTPS = "https";
	/** HTTP GET */
	protected static final String REQUEST_METHOD_GET = "GET";
	/** HTTP POST */
	protected static final String REQUEST_METHOD_POST = "POST";

	/** シングルトンインスタンス */
	private static DKHttpController mSharedInstance = null;
	/** 複数エグゼキュータ(key=address, value=executor) */
	private static HashMap<String, Executor> mExecutorForAdapter = new HashMap<String, Executor>();
	/** サーバ用エグゼキュータ */
	private static ExecutorService mExecutorForServer = Executors.newFixedThreadPool(HTTP_MAX_PARALLEL_FOR_SERVER);
	/** ファームアップ用エグゼキュータ(1つのみ) */
	private static Executor mExecutorForFwUpdate = Executors.newSingleThreadExecutor();

	/** コンテキスト */
	private Context mContext;
	/** バウンダリ */
	private static final String BOUNDARY = "----" + String.format("%x", new Random().hashCode());
	/** 区切り文字 */
	private static final String TWO_HYPHENS = "--";
	/** 改行コード */
	private static final String LINE_END = "\r\n";
	/** バッファサイズ */
	private static final int BINARY_SIZE = 512 * 1024;
	/** 接続タイムアウト値 */
	private static final int TIMEOUT_VALUE = 3000;
	/** データ名(ファイル送信用) */
	private static final String[] dataName = {"App1","App2","WLan" };
	/** チェックボックス(アプリ用) */
	private static final String CHECK_BOX_APP1="checkBoxApp1";

	/**
	 * インスタンス取得
	 * @return 当クラスのインスタンス
	 */
	public static synchronized DKHttpController getSharedInstance(){
		// Lazily created on first call, and synchronized so two threads cannot each create one.
		// The constructor is public, so other instances can exist, but they all share the static
		// executors.
		if(mSharedInstance == null){
			mSharedInstance = new DKHttpController();
		}
		return mSharedInstance;
	}

	/**
	 * コンストラクタ
	 */
	public DKHttpController(){
	}

	/**
	 * GET通信要求
	 * @param target	通信先
	 * @param builder	URLビルダ
	 * @param listener	リスナ
	 */
	public void get(String target, Uri.Builder builder, final IDKHttpListener listener){
		// The host checks compare from index 2 of this string, so the first two characters are
		// skipped before each prefix is matched. A match forces HTTPS and sends the request to the
		// server pool.
		String addr = builder.toString();
		Log.e("addr111","addr=="+addr);
		Log.e("target",target);
		System.out.println("HTTP Request - GET");
		// 接続先がサーバの場合、HTTPSでアクセス
		if(addr.startsWith("srv-a.example", 2) || addr.startsWith("srv-b.example", 2)
				|| addr.startsWith("srv-c.example", 2)
				|| addr.startsWith("srv-d.example", 2)
				|| addr.startsWith("srv-e.example", 2)
				|| addr.startsWith("srv-d.example", 2) ){
			builder.scheme(SCHEME_HTTPS);
			getForServer(builder.build().toString(), listener);
		} else {
			// 複数エグゼキュータに対応可能
			if(mExecutorForAdapter.containsKey(target)){
				// This one named target is sent over HTTPS even though it uses a per-target
				// executor; every other non-server target uses plain HTTP.
				if (target.equals("srv-f.example")) {
					builder.scheme(SCHEME_HTTPS);
				}else{
					builder.scheme(SCHEME_HTTP);
				}
				String aurl = builder.build().toString();
				Log.e("aurl22",aurl);
				getForAdapter(target, aurl, listener);
			} else {
				// 通信先用のエグゼキュータを新規作成
				ExecutorService exec = Executors.newSingleThreadExecutor();
				// The executor is stored before getForAdapter runs because getForAdapter looks it
				// up in the map by the same key.
				mExecutorForAdapter.put(target, exec);
				if (target.equals("srv-f.example")) {
					builder.scheme(SCHEME_HTTPS);
				}else{
					builder.scheme(SCHEME_HTTP);
				}

				String aurl = builder.build().toString();
				Log.e("aurl33",aurl);
				getForAdapter(target, aurl, listener);
			}
		}
	}

	/**
	 * サーバ停止指示
	 * @param target	停止対象アドレス
	 */
	public void shutdown(String target){
		// もしサーバであった場合、停止指示を行う
		if(target.startsWith("srv-a.example", 2)
				|| target.startsWith("srv-b.example", 2)
				|| target.startsWith("srv-c.example", 2)
				|| target.startsWith("srv-d.example", 2)
				|| target.startsWith("srv-e.example", 2)
				|| target.startsWith("srv-d.example", 2)){
			// Running server requests are stopped; a new executor takes any later server GET.
			mExecutorForServer.shutdownNow();
			// shutdownNow also drops tasks still queued on the old pool, so those requests never
			// run and their listeners are never called.
			mExecutorForServer = Executors.newFixedThreadPool(HTTP_MAX_PARALLEL_FOR_SERVER);
		}
	}

	/**
	 * URL接続 - アダプタ(GET)
	 * @param target	通信先(エグゼキュータのキー)
	 * @param addr		URLアドレス
	 * @param listener	リスナ
	 */
	private void getForAdapter(String target, final String addr, final IDKHttpListener listener){
		// The task runs on the target's own single-thread executor, so each attempt's blocking
		// waits hold up only that target.
		mExecutorForAdapter.get(target).execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("----- GET(HTTP) Start -----");
				Log.e("URL======111", addr);
				HttpURLConnection urlConnection = null;
				String response = "";
				// Default result, reported when every attempt fails, a non-IO exception escapes,
				// or the body is empty. The finally block calls onRequestFinished on the executor
				// thread in every case.
				String responseFinal = "ret=EXCEPTION";
				try{
					// 最大6回接続を試行
					for(int i = 0; i <= HTTP_RETRY_COUNT_FOR_ADAPTER; i++){
						// Attempts run for i = 0 through HTTP_RETRY_COUNT_FOR_ADAPTER, so with 5
						// that is up to 6 tries with a 100 ms pause after each failed one. Each
						// try builds a fresh connection, and only IOException leads to a retry.
						try {
							System.out.println("Connection : " + i);
							// URLConnection 生成
							urlConnection = (HttpURLConnection) createUrlConnection(addr, null);
							// 出力不可に(false)
							urlConnection.setDoOutput(false);
							// タイムアウト時間の設定
							urlConnection.setReadTimeout(TIMEOUT_VALUE);
							urlConnection.setConnectTimeout(TIMEOUT_VALUE);
							// GETを使用
							urlConnection.setRequestMethod(REQUEST_METHOD_GET);
							// URL接続し、レスポンスを受け取る
							urlConnection.connect();
							response = receiveData(urlConnection);
							// レスポンス出力
							Log.e("response==", response);
							break;
						} catch(IOException e){
							System.out.println("Can't connect ...");
							if (urlConnection != null) {
								urlConnection.disconnect();
							}
							try {
								// 接続できなかった場合、待機後にリトライ
								Thread.sleep(HTTP_RETRY_DELAY);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if(!response.equals("")){
						responseFinal = response;
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					listener.onRequestFinished(responseFinal);
					Log.e("response=====", responseFinal);
				}
				System.out.println("----- GET(HTTP) Finish -----");
			}
		});
	}

	/**
	 * URL接続 - サーバ(GET)
	 * @param addr		URLアドレス
	 * @param listener	リスナ
	 */
	private void getForServer(final String addr, final IDKHttpListener listener){
		mExecutorForServer.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("----- GET(HTTPS) Start -----");
				HttpURLConnection urlConnection = null;
				String response = "";
				String responseFinal = "ret=EXCEPTION";
				try{
					// Here one connection is configured once, and the retry loop calls connect on
					// that same object. The loop runs i = 0..1, so there are at most two tries.
					HashMap<String, String>headers = new HashMap<String, String>();
					headers.put("Connection", "close");

					// URLConnection 生成
					urlConnection = (HttpURLConnection) createUrlConnection(addr, headers);
					// 出力不可に(false)
					urlConnection.setDoOutput(false);
					// タイムアウト時間の設定
					urlConnection.setReadTimeout(TIMEOUT_VALUE);
					urlConnection.setConnectTimeout(TIMEOUT_VALUE);
					// GETを使用
					urlConnection.setRequestMethod(REQUEST_METHOD_GET);

					// 最大2回接続を試行
					for(int i = 0; i <= HTTP_RETRY_COUNT_FOR_SERVER; i++){
						try {
							System.out.println("Retry Count : " + i);
							// URL接続し、レスポンスを受け取る
							urlConnection.connect();
							response = receiveData(urlConnection);
							break;
						} catch(IOException e){
							System.out.println("Can't connect ...");
							e.printStackTrace();
							try {
								// 接続できなかった場合、待機後にリトライ
								Thread.sleep(HTTP_RETRY_DELAY);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
					// An empty body counts as failure, so the listener receives ret=EXCEPTION
					// instead of an empty string.
					if(!response.equals("")){
						responseFinal = response;
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					listener.onRequestFinished(responseFinal);
				}
				System.out.println("----- GET(HTTPS) Finish -----");
			}
		});
	}

	/**
	 * POST通信要求
	 * @param context		コンテキスト
	 * @param builder		URLビルダ
	 * @param listener		リスナ
	 * @param map			送信ファイル名(app1, app2, wlan)
	 */
	public void post(Context context, Uri.Builder builder, final IDKHttpListener listener, final Map map){

		// The context is kept in a field because the worker thread opens the asset files through
		// it later.
		mContext = context;

		builder.scheme(SCHEME_HTTP);
		String addr = builder.build().toString();

		// Map values are asset paths. Only two shapes are accepted: app1 alone, or all three of
		// app1, app2 and wlan. Any other mix fails at once on the caller's thread through
		// onRequestFailed, and nothing is queued.
		String app1=(String)map.get("app1");
		String app2=(String)map.get("app2");
		String wlan=(String)map.get("wlan");

		if(app1 != null && app2 == null && wlan == null) {
			postForAdapter(addr, listener, app1);
		}else if(app1 != null && app2 != null && wlan != null){
			postForAdapter(addr, listener, app1, app2, wlan);
		}else{
			System.out.println("NOT FOUND BIN ...");
			listener.onRequestFailed("ret=EXCEPTION");
		}
	}

	/**
	 * URL接続 - アダプタ(POST)
	 * @param addr			URLアドレス
	 * @param listener		リスナ
	 * @param datas			ファイル名
	 */
	private void postForAdapter(final String addr, final IDKHttpListener listener, final String... datas){
		// Uploads share one single-thread executor, so only one POST runs at a time, whatever its
		// address.
		mExecutorForFwUpdate.execute(new Runnable() {
			@Override
			public void run() {
				String responseFinal = "ret=EXCEPTION";
				System.out.println(" ----- POST(HTTP) Start -----");
				System.out.println("POST : " + addr);

				// アプリ用にHTTPのコードを取得する
				boolean checkResponse=false;
				// Three files means the result is judged by status code alone; one file means the
				// response body is passed on.
				if(datas.length>1){
					checkResponse=true;
				}

				HttpURLConnection urlConnection = null;
				// リクエスト、送信データ
				String response;
				// Size 3 matches dataName, so file i is sent under field name dataName[i]
				// lowercased: app1, app2, wlan.
				StringBuilder[] multipartBuilder = new StringBuilder[3];
				StringBuilder dataBuilder = new StringBuilder();
				StringBuilder endBuilder = new StringBuilder();
				DataOutputStream outputStream = null;
				int contentLength = 0;
				try {
					// バイナリデータのサイズを取得
					int binarySize = 0;
					// First pass: build each part header and count each asset's bytes by reading
					// it fully. setFixedLengthStreamingMode needs the total before any byte is
					// sent, and the second loop reopens the same assets.
					for(int i = 0; i < datas.length; i++){
						multipartBuilder[i] = new StringBuilder();
						// バウンダリ
						multipartBuilder[i].append(TWO_HYPHENS + BOUNDARY + LINE_END);
						// Content-Disposition取得
						int point = datas[i].lastIndexOf("/");
						String fileName = datas[i].substring(point+1);
						// アプリからアクセスの場合のみ、アプリフラグを用意する
						Pattern pattern = Pattern.compile("DKWL3G_OTA");
						Matcher matcher = pattern.matcher(fileName);
						// A file name containing DKWL3G_OTA gets an extra form field named by
						// CHECK_BOX_APP1, with an empty value, placed before its file part and
						// counted within that part's header bytes.
						if(matcher.find()){
							// アプリフラグ
							multipartBuilder[i].append("Content-Disposition: form-data; name=\""+CHECK_BOX_APP1+"\""+LINE_END+LINE_END);
							// バウンダリ
							multipartBuilder[i].append(TWO_HYPHENS + BOUNDARY + LINE_END);
						}
						// コンテンツ
						multipartBuilder[i].append("Content-Disposition: form-data; name=\""+dataName[i].toLowerCase()+"\"; filename=\"" + fileName + "\""+LINE_END);
						// Content-Typeの取得
						multipartBuilder[i].append("Content-Type: application/octet-stream" + LINE_END);
						// Content-Transfer-Encodingの取得
						multipartBuilder[i].append("Content-Transfer-Encoding: binary" + LINE_END+LINE_END);
						// バイナリに対するContent-Lengthの取得
						binarySize += multipartBuilder[i].toString().getBytes().length;
						// バイナリのサイズを取得
						InputStream is = mContext.getAssets().open(datas[i]);
						byte[] tmpBin = new byte[BINARY_SIZE];
						int tmpSize;
						int streamSize = 0;
						try {
							while ((tmpSize = is.read(tmpBin, 0, BINARY_SIZE)) > 0) {
								streamSize += tmpSize;
							}
						} finally {
							is.close();
						}
						// バイナリのサイズを取得
						binarySize += streamSize;
					}
					// 改行
					dataBuilder.append(LINE_END);
					// バウンダリ(末尾)
					endBuilder.append(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

					// Content-Length生成(生成した部分分、データを加算)
					contentLength = binarySize + dataBuilder.toString().getBytes().length*datas.length + endBuilder.toString().getBytes().length;

					// contentLength above sums every part header, every file size, one CRLF per
					// file and the closing boundary line. Example: one 1000-byte file with a
					// 150-byte header gives 150 + 1000 + 2 plus the closing line's bytes.
					HashMap<String, String>headers = new HashMap<String, String>();
					headers.put("User-Agent","HTTPMultiPart/1.0.0 (Linux; Android;)");
					headers.put("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
					headers.put("Accept-encoding","gzip, deflate");
					headers.put("Accept-language","ja,en-US;q=0.8,en;q=0.6");
					headers.put("Connection","keep-alive");
					headers.put("Content-Type","multipart/form-data; boundary="+BOUNDARY);
					// This value equals the size given to setFixedLengthStreamingMode, so the
					// bytes written below must add up to it exactly.
					headers.put("Content-Length",String.valueOf(contentLength));
					headers.put("Cache-Control","max-age=0");

					// URLConnection 生成
					urlConnection = (HttpURLConnection) createUrlConnection(addr, headers);
					// 入出力可能に(true)
					urlConnection.setDoOutput(true);

					// 通信設定
					urlConnection.setUseCaches(false);
					// POSTを使用
					urlConnection.setRequestMethod(REQUEST_METHOD_POST);

					// ストリームのサイズを予め設定
					urlConnection.setFixedLengthStreamingMode(contentLength);

					// ストリームを繋げる
					outputStream = new DataOutputStream(urlConnection.getOutputStream());

					// 送信データを連結
					for(int i = 0; i < datas.length; i++){
						// The write order mirrors the counting pass: header, file bytes, then CRLF
						// for each part, then the closing boundary once.
						System.out.println("Content name : " + datas[i]);
						// Inputstreamを取得(ファイルアクセス)
						InputStream is = mContext.getAssets().open(datas[i]);

						try {
							// マルチパートのヘッダを書き込む
							outputStream.writeBytes(multipartBuilder[i].toString());
							// フラッシュ
							outputStream.flush();

							// 連結するバイナリサイズ
							int binaryLength;
							// バッファを用意
							byte[] buffer = new byte[BINARY_SIZE];
							// バイナリイメージを取得
							while ((binaryLength = is.read(buffer, 0, BINARY_SIZE)) > 0) {
								// データを連結
								outputStream.write(buffer, 0, binaryLength);
								// フラッシュ
								outputStream.flush();
							}
						} finally {
							// ストリームを閉じる
							is.close();
						}

						// 改行を書き込む
						outputStream.writeBytes(dataBuilder.toString());
						// フラッシュ
						outputStream.flush();
					}

					// 末尾のバウンダリを書き込む
					outputStream.writeBytes(endBuilder.toString());
					// フラッシュ
					outputStream.flush();
					// ストリームを閉じる
					outputStream.close();

					// 10秒待機
					Thread.sleep(10000);

					//アプリからHTTPレスポンスコードを得る
					if(checkResponse){
						// The status is read only after the fixed 10-second sleep that follows the
						// upload. A 200 gives ret=OK and any other code gives ret=NG.
						System.out.println("Responce - " + urlConnection.getResponseCode());
						if(urlConnection.getResponseCode() == 200){
							responseFinal="ret=OK";
						}else{
							responseFinal="ret=NG";
						}

					//From adapter
					}else{
						// アダプタからのレスポンスを受信
						response = receiveData(urlConnection);
						// As with GET, an empty body leaves ret=EXCEPTION in place.
						if(!response.equals("")){
							responseFinal=response;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					// Called even when reading an asset or connecting threw, in which case
					// ret=EXCEPTION is reported.
					listener.onRequestFinished(responseFinal);
				}
				System.out.println("----- POST(HTTP) Finish -----");
			}
		});
	}

	/**
	 * コネクションを作成
	 * @param address	URLアドレス
	 * @param headers	リクエストヘッダ
	 * @return			URLConnection
	 * @throws Exception	URLConnectionエラー
	 */
	private URLConnection createUrlConnection(String address, Map<String, String> headers) throws Exception {
		System.out.println("Create URL Connection : " + address);
		// Only the URL is prepared here; nothing is sent until connect, getOutputStream or
		// getInputStream is called.
		URL url = new URL(address);
		URLConnection urlConnection = url.openConnection();
		// 入力可能に設定
		urlConnection.setDoInput(true);
		// A null map means no extra headers; the adapter GET path passes null.
		if(headers != null){
			for(Entry<String, String> header : headers.entrySet() ){
				urlConnection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// On SDK levels 14 through 18 this overrides any Connection header set above, including
		// the keep-alive that post requests.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			urlConnection.setRequestProperty("Connection", "close");
		}
		return urlConnection;
	}

	/**
	 * データ受信
	 * @param urlConnection	URLConnection
	 * @return	レスポンス文字列
	 * @throws Exception	IOException
	 */
	private String receiveData(HttpURLConnection urlConnection) throws Exception {
		StringBuilder sb = new StringBuilder();
		// HttpURLConnection throws IOException here for error statuses, which the adapter GET
		// treats as a failed attempt and retries.
		InputStream is = urlConnection.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		// dataが空になるまで取得
		while((line = br.readLine()) != null){
			sb.append(line);
		}
		// リーダーを開放
		br.close();
		return sb.toString();
	}
}
