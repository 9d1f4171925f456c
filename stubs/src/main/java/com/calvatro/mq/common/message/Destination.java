// Stand-in for the maker's MQ client: a named topic, optionally inside a group.
package com.calvatro.mq.common.message;

public class Destination {
    private final String name;

    private Destination(String name) {
        this.name = name;
    }

    public static Destination topic(String name) {
        return new Destination(name);
    }

    public static Destination topic(String group, String name) {
        return new Destination(name);
    }

    public String getName() {
        return name;
    }
}
