/*
 * Stand-in for the ESC/POS printer library's connection exception: thrown when the printer
 * cannot be reached, or a write to it fails.
 */
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {

    public EscPosConnectionException(String message) {
        super(message);
    }

    public EscPosConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
