// Stand-in for the maker's licence framework: thrown when a component refuses to run unlicensed.
package com.calvatro.architecture.caddy.conjure;

public class ConjureException extends RuntimeException {

    public ConjureException(String message) {
        super(message);
    }
}
