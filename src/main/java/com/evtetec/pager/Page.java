/*
 * Holds one loaded page: its item offset, its limit and its item list, set once at construction
 * from a package-private builder and exposed through read-only getters.
 */
package com.evtetec.pager;

import java.util.List;

/**
 * A simple immutable page response with the associated offset, limit, and items.
 *
 * @param <E> - item type of the page
 */
public class Page<E> {
    private final int offset;
    private final int limit;
    private final List<E> items;

    private Page(PageBuilder<E> pageBuilder) {
        offset = pageBuilder.offset;
        limit = pageBuilder.limit;
        // The list reference is stored as given, not copied.
        items = pageBuilder.items;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public List<E> getItems() {
        return items;
    }

    /**
     * Unset fields default to 0 and null; build can be called repeatedly, each call giving a new
     * Page.
     */
    static class PageBuilder<E> {
        private int offset;
        private int limit;
        private List<E> items;

        PageBuilder<E> setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        PageBuilder<E> setItems(List<E> items) {
            this.items = items;
            return this;
        }

        public Page<E> build() {
            Page<E> page = new Page<>(this);

            return page;
        }

        PageBuilder<E> setLimit(int limit) {
            this.limit = limit;
            return this;
        }
    }

}
