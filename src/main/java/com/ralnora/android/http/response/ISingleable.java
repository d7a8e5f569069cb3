package com.ralnora.android.http.response;

/**
 * 单例标记：HiManager.getBean only hands out classes that implement it (one instance per class,
 * made through a public no-arg constructor).
 */
public interface ISingleable {
}
