/*
 * Holds one constant: the app's package-scoped C2D_MESSAGE permission name.
 */
package com.evnovik.com.rout;

@SuppressWarnings("UnusedDeclaration")
public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.evnovik.com.rout.permission.C2D_MESSAGE";
    }
}
