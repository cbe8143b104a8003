/*
 * flatMap function for ExploreFragment.mapResponses. It turns each emitted Page into the
 * observable from loadExploreItems, whose item list is merged into the output stream.
 */
package com.evtetec.disneygif_goo.assetlist;

import com.evtetec.pager.Page;

final class ResponseMapper implements rx.functions.Func1 {

    private final ExploreFragment fragment;

    private ResponseMapper(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Func1 create(ExploreFragment fragment) {
        return new ResponseMapper(fragment);
    }

    @Override
    public Object call(Object page) {
        return fragment.loadExploreItems((Page) page);
    }
}
