// Stand-in for the maker's MQ client: sends messages to one destination.
package com.calvatro.mq.producer;

public interface Producer {

    void sendMessage(Object message);

    void close();
}
