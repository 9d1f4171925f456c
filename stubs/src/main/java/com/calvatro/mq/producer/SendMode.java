// Stand-in for the maker's MQ client: how a producer sends.
package com.calvatro.mq.producer;

public enum SendMode {
    SYNC_MODE, ASYNC_MODE
}
