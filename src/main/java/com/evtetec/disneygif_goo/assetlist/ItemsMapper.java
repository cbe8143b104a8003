/*
 * Used as createPageTransform's result: given the stream of pages, it returns
 * ExploreFragment.mapResponses of that stream. The argument must be an rx.Observable, or the cast
 * throws.
 */
package com.evtetec.disneygif_goo.assetlist;

final class ItemsMapper implements rx.functions.Func1 {

    private final ExploreFragment fragment;

    private ItemsMapper(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Func1 create(ExploreFragment fragment) {
        return new ItemsMapper(fragment);
    }

    @Override
    public Object call(Object items) {
        return fragment.mapResponses((rx.Observable) items);
    }
}
