/*
 * Enumerates four status values: Unknown, Ready, Running and Done.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * 状態種類を示すクラス
 *
 *
 */
public enum StatusType {

    Unknown,
    Ready,
    Running,
    Done;

}
