// Stand-in for the maker's MQ client. No broker: producers deliver to in-memory topics, which
// messages(topic) reads back.
package com.calvatro.mq.producer.impl;

import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProducerFactoryImpl {
    private static final ProducerFactoryImpl INSTANCE = new ProducerFactoryImpl();
    private static final Map<String, List<Object>> TOPICS = new ConcurrentHashMap<>();

    public static ProducerFactoryImpl getInstance() {
        return INSTANCE;
    }

    public Producer createProducer(Destination destination, ProducerConfig config) {
        final List<Object> topic = messages(destination.getName());
        return new Producer() {
            private volatile boolean closed;

            public void sendMessage(Object message) {
                if (closed) {
                    throw new IllegalStateException("producer closed");
                }
                topic.add(message);
            }

            public void close() {
                closed = true;
            }
        };
    }

    /**
     * Every message delivered to the topic so far, oldest first.
     */
    public static List<Object> messages(String topic) {
        return TOPICS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>());
    }
}
