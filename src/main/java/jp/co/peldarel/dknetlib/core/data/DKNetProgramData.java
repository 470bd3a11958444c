package jp.co.peldarel.dknetlib.core.data;

/**
 * program data (not implemented).
 */
public class DKNetProgramData {
}
