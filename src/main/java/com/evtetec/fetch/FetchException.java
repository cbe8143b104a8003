package com.evtetec.fetch;

import java.io.IOException;

/**
 * Wrapper type for throwing custom IO exceptions
 */
public class FetchException extends IOException {

    /**
     * AssetPager never retries this type, because its retry predicate rejects it.
     */
    public FetchException(String message) {
        super(message);
    }
}
