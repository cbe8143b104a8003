/*
 * Declares how callers get typed item lists as Rx observables, with each caller supplying the
 * function that maps a JSON node to its items.
 */
package com.evtetec.matterhorn.data;

import com.google.gson.JsonElement;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public interface DataSource {

    public <T> Observable<List<T>> getModuleItems(final int modIndex,
                                              final int offset,
                                              final int limit,
                                              boolean forceNetwork,
                                              Func1<JsonElement, List<T>> extract);

    /**
     * The transform can reshape the whole response before extract runs on it.
     */
    public <T> Observable<List<T>> getPageItems(boolean forceNetwork, final Func1<JsonElement, JsonElement>
            transform, Func1<JsonElement, List<T>> extract);
}
