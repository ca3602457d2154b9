/*
 * Stand-in for LitePal's LitePalSupportException: what saveThrows() throws when a row can't be
 * stored.
 */
package org.litepal.exceptions;

public class LitePalSupportException extends RuntimeException {
    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
