/*
 * Stand-in for the security SDK's checked exception
 * (com.kuaishou.android.security.base.exception.KSException).
 */
package com.kuaishou.android.security.base.exception;

public class KSException extends Exception {
    public KSException(String message) {
        super(message);
    }
}
