/*
 * Result codes of a response, with toType mapping the reply's status strings onto them. Wire
 * strings use spaces where the constants use underscores, and matching is exact and
 * case-sensitive.
 */
package jp.co.peldarel.dknetlib.core.data;

import android.util.Log;

/**
 * Result type.
 */
public enum ResultType {

    UNKNOWN,

    OK,

    NG,

    IMPOSSIBLE,

    LOCK_PW_NG,

    ACCOUNT_NG,

    PMODE_NG,

    LOCK_NG,

    SERIAL_NG,

    NOT_ACCESS,

    NO_RECORD,

    PART_OK,

    ADV_NG,

    THROUGH,

    NOT_DEVICE_TOKEN,

    REGISTERED_TOKEN,

    LPW_NG,

    PARAM_NG,

    INTERNAL_NG,

    STATUS_NG;

    /**
     * Convert from String to result type.
     * @param value String data for conversion.
     * @return Result type for conversion result.
     */
    public static ResultType toType(String value){
        ResultType type = UNKNOWN;
        // Logs every input at error level with an empty tag before matching, including values that
        // map cleanly.
        Log.e("", "Result : " + value);
        // A null value throws NullPointerException here, after the log line; an unmatched string,
        // such as "ok", leaves type at UNKNOWN.
        switch(value){
            case "OK":
                type = OK;
                break;
            case "NG":
                type = NG;
                break;
            case "IMPOSSIBLE":
                type = IMPOSSIBLE;
                break;
            case "LPW NG":
                type = LPW_NG;
                break;
            case "ACCOUNT NG":
                type = ACCOUNT_NG;
                break;
            case "PMODE NG":
                type = PMODE_NG;
                break;
            case "LOCK NG":
                type = LOCK_NG;
                break;
            case "SERIAL NG":
            // Two distinct status strings both collapse to SERIAL_NG, so callers cannot tell them
            // apart from the result.
            case "SERIAL IF FAILURE":
                type = SERIAL_NG;
                break;
            case "NO RECORD":
                type = NO_RECORD;
                break;
            case "ADV NG":
                type = ADV_NG;
                break;
            case "PART OK":
                type = PART_OK;
                break;
            case "THROUGH":
                type = THROUGH;
                break;
            case "NOT DEVICE TOKEN":
                type = NOT_DEVICE_TOKEN;
                break;
            case "PARAM NG":
                type = PARAM_NG;
                break;
            case "INTERNAL NG":
                type = INTERNAL_NG;
                break;
            case "STATUS NG":
                type = STATUS_NG;
                break;
            default:
                break;
        }
        return type;
    }
}
