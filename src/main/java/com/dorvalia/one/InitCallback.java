/*
 * Declares a callback with two no-argument methods, onStart and onEnd, returning nothing.
 */
package com.dorvalia.one;

public interface InitCallback {

    void onStart();

    void onEnd();
}
