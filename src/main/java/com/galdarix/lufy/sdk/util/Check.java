/*
 * Static guard helpers: null checks that throw, assertions gated by a flag, and a rethrow of the
 * innermost cause of an exception.
 */
package com.galdarix.lufy.sdk.util;

public class Check {

    /**
     * Assertions throw only while this is true. It starts false and no method of this class sets
     * it, so checkAssert calls return without effect.
     */
    private static boolean autoThrow = false;

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, "");
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkAssert(boolean condition) {
        checkAssert(condition, "");
    }

    public static void checkAssert(boolean condition, String hint) {
        if (!condition && autoThrow) {
            throw new AssertionError(hint);
        }
    }

    public static void checkAssert(boolean condition, Object errorTarget) {
        if (!condition && autoThrow) {
            throw new AssertionError(errorTarget.toString());
        }
    }

    public static void throwOriginalException(Throwable throwable) {
        throw new RuntimeException(findOriginalCause(throwable));
    }

    /**
     * Walks getCause() down to the last exception that has no cause, and stops early if an
     * exception names itself as its cause. For example, a RuntimeException wrapping an IOException
     * yields the IOException.
     */
    private static Throwable findOriginalCause(Throwable throwable) {
        for (; throwable.getCause() != null && throwable != throwable.getCause(); throwable = throwable
                .getCause()) {
        }
        return throwable;
    }

}
