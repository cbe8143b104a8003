/*
 * Holds a page's items. Given the Boolean from NonEmptyCheck, it returns prependPremiumIf of them:
 * the list with the purchased-items collection in front when true, or the same list when false.
 */
package com.evtetec.disneygif_goo.assetlist;

import java.util.List;

final class PremiumPrepender implements rx.functions.Func1 {

    private final ExploreFragment fragment;
    private final List items;

    private PremiumPrepender(ExploreFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    public static rx.functions.Func1 create(ExploreFragment fragment, List items) {
        return new PremiumPrepender(fragment, items);
    }

    @Override
    public Object call(Object premium) {
        return fragment.prependPremiumIf(this.items, (Boolean) premium);
    }
}
