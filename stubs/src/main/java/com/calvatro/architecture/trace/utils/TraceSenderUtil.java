// Stand-in for the maker's trace framework. No trace server: a span is written to the log.
package com.calvatro.architecture.trace.utils;

import com.calvatro.architecture.trace.dto.SpiTraceInfo;

import java.util.logging.Logger;

public class TraceSenderUtil {
    private static final Logger LOG = Logger.getLogger(TraceSenderUtil.class.getName());

    public static void sendTrace(SpiTraceInfo span) {
        LOG.fine(String.valueOf(span));
    }
}
