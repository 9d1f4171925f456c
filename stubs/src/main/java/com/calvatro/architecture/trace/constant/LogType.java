// Stand-in for the maker's trace framework: the kinds of trace span.
package com.calvatro.architecture.trace.constant;

public enum LogType {
    OCACHE
}
