package jp.co.peldarel.dknetlib.core.data;

/**
 * notification data (not implemented).
 */
public class DKNetNotificationData {
}
