/*
 * A single shared Action1 over Void, created once in a static field and returned by getInstance,
 * so callers reuse one stateless callback instead of allocating new ones.
 */
package com.evtetec.disneygif_goo.activity;

import rx.functions.Action1;

final class DashboardCompletionAction implements Action1<Void> {

    private static final DashboardCompletionAction instance = new DashboardCompletionAction();

    private DashboardCompletionAction() {
        super();
    }

    public static Action1<Void> getInstance() {
        return instance;
    }

    @Override
    public void call(final Void aVoid) {
        // The emitted value is handed to DashboardActivity.ignoreVoid.
        DashboardActivity.ignoreVoid(aVoid);
    }
}
