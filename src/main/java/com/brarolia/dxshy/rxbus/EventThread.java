package com.brarolia.dxshy.rxbus;

/**
 * The thread an {@link RxSubscribe} method is called on.
 */
public enum EventThread {
    MAIN
}
