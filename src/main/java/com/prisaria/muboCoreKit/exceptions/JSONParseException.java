package com.prisaria.muboCoreKit.exceptions;

/**
 * The master class for all exception related to parsing of JSON data into corresponding models.
 */
public abstract class JSONParseException extends Exception {
    /**
     * The constructor is package-private, so only subclasses in this package can call it.
     */
    JSONParseException(String msg) { super(msg); }
}
