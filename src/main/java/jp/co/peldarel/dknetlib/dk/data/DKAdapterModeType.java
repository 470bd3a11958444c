/*
 * Adapter run modes: AP is what DKAdapterInfo reports as access-point mode, and RUN is what it
 * sets otherwise.
 */
package jp.co.peldarel.dknetlib.dk.data;

public enum DKAdapterModeType {
    Unknown,
    RUN,
    AP,
}
