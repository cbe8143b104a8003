package com.evtetec.disneygif_goo.assetlist;

/**
 * Supplies ExploreFragment's page transform by delegating the incoming stream to mapResponses.
 */
final class ItemsMapper implements rx.b.e_2 {

    private final ExploreFragment fragment;

    private ItemsMapper(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.e_2 create(ExploreFragment fragment) {
        return new ItemsMapper(fragment);
    }

    @Override
    public Object call(Object items) {
        return fragment.mapResponses((rx.c_2) items);
    }
}
