/*
 * Mutable pair of adapter positions holding the last visible range for one list.
 */
package com.valsaro.minebex.analyse;

public class LastRecord {
    public int firstVisible;
    public int lastVisible;
}
