/*
 * Supplies a generic identity NullableFunction that returns its argument unchanged, null included.
 */
package com.smaato.sdk.core.util.fi;

import androidx.annotation.NonNull;

public class NullableFunctions<T, R> {

    @NonNull
    public static <T> NullableFunction<T, T> identity() {
        return o -> o;
    }
}
