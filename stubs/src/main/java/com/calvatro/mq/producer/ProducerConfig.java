// Stand-in for the maker's MQ client: a producer's settings. The in-memory producers need none of them.
package com.calvatro.mq.producer;

public class ProducerConfig {
    private SendMode mode;
    private int hessianCompressionThreshold;
    private int threadPoolSize;

    public void setMode(SendMode mode) {
        this.mode = mode;
    }

    public void setHessianCompressionThreshold(int hessianCompressionThreshold) {
        this.hessianCompressionThreshold = hessianCompressionThreshold;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
