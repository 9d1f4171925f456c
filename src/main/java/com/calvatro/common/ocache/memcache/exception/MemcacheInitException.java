package com.calvatro.common.ocache.memcache.exception;

/**
 * A cache config file could not be loaded.
 */
public class MemcacheInitException extends Exception {

    public MemcacheInitException(String message, Throwable cause) {
        // The cause keeps the underlying read or parse error.
        super(message, cause);
    }
}
