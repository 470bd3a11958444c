/*
 * Callbacks a request makes with the response text, on success or on failure.
 */
package jp.co.peldarel.dknetlib.dk.net.http;

public interface IDKHttpListener {
	void onRequestFinished(String data);
	void onRequestFailed(String data);
}
