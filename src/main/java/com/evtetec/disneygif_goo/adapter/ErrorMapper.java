/*
 * A single shared Rx function that casts its input to Throwable and returns the result of
 * AssetViewAdapter.isInterruptedError for it. Input that is not a Throwable throws
 * ClassCastException.
 */
package com.evtetec.disneygif_goo.adapter;

/*pacakage*/ final class ErrorMapper implements rx.functions.Func1
{
    private static final ErrorMapper instance = new ErrorMapper();

    public static rx.functions.Func1 getInstance()
    {
        return instance;
    }

    private ErrorMapper()
    {
    }

    @Override public Object call(final Object o)
    {
        return AssetViewAdapter.isInterruptedError((Throwable)o);
    }
}
