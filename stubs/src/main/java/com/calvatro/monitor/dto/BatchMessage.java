// Stand-in for the maker's monitoring batch: the messages for one queue gather here and are handed
// out in batches of BATCH_SIZE; putAndSend answers true once a full batch waits.
package com.calvatro.monitor.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchMessage {
    public static final int BATCH_SIZE = 100;
    private final String queueName;
    private final AtomicInteger messagecounts = new AtomicInteger();
    private final BizLogsQueue bizlogsqueue = new BizLogsQueue();

    public BatchMessage(String queueName) {
        this.queueName = queueName;
    }

    public boolean putAndSend(Object message) {
        bizlogsqueue.pending.add(message);
        return messagecounts.incrementAndGet() % BATCH_SIZE == 0;
    }

    public BizLogsQueue getBizlogsqueue() {
        return bizlogsqueue;
    }

    public AtomicInteger getMessagecounts() {
        return messagecounts;
    }

    public String getQueueName() {
        return queueName;
    }

    public static class BizLogsQueue {
        private final ConcurrentLinkedQueue<Object> pending = new ConcurrentLinkedQueue<>();

        /**
         * Takes every waiting message, in batches of at most BATCH_SIZE.
         */
        public List<List<Object>> getSendLogs() {
            List<List<Object>> batches = new ArrayList<>();
            List<Object> batch = new ArrayList<>();
            Object message;
            while ((message = pending.poll()) != null) {
                batch.add(message);
                if (batch.size() == BATCH_SIZE) {
                    batches.add(batch);
                    batch = new ArrayList<>();
                }
            }
            if (!batch.isEmpty()) {
                batches.add(batch);
            }
            return batches;
        }
    }
}
