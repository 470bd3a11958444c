/*
 * Common contract for stored data: conversion to and from a string map, a type tag that
 * DataManager files it under, and in-place merging through update.
 */
package jp.co.peldarel.dknetlib.core;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public interface IData {

    HashMap<String, String> toMap();
    void fromMap(HashMap<String, String> map);
    DataType getType();
    void update(IData another);

}
