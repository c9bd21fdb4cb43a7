/*
 * Exposes the name of one custom permission as a compile-time string constant.
 */
package com.zalverel.android.datingscammers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.datingscammers.android.permission.C2D_MESSAGE";
    }
}
