/*
 * Declares two methods, each returning a Guava ListenableFuture of T.
 */
package com.beldetia.overlap.result;

import com.google.common.util.concurrent.ListenableFuture;

public interface AsyncResult<T> {

    ListenableFuture<T> getResult();

    ListenableFuture<T> createIntermediateResult();

}
