/*
 * A single stateless instance that turns the Explore product map into a Boolean for
 * PremiumPrepender, true when the map has at least one entry.
 */
package com.evtetec.disneygif_goo.assetlist;

import java.util.Map;

final class NonEmptyCheck implements rx.functions.Func1 {

    private static final NonEmptyCheck INSTANCE = new NonEmptyCheck();

    private NonEmptyCheck() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object map) {
        return ExploreFragment.isNotEmpty((Map) map);
    }
}
