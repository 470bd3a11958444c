/*
 * A value that can be parsed from one string and joined back into one.
 */
package jp.co.peldarel.dknetlib.core;

public interface ICombineKeyValue {
    void parse(String s);
    String join();
}
