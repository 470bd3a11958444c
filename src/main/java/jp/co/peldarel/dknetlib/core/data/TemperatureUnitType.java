/*
 * Enumerates the temperature units Celsius and Fahrenheit, plus Unknown.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * 温度単位種類を示すクラス
 *
 *
 */
public enum TemperatureUnitType {

    Unknown,
    Celsius,
    Fahrenheit;

}
