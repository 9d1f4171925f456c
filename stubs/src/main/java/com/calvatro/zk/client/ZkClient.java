// Stand-in for the maker's ZooKeeper client: nodes and their data live in memory, and the listeners
// subscribed to a node are told when its data is written.
package com.calvatro.zk.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZkClient {
    private static final Object EMPTY = new Object();
    private final Map<String, Object> nodes = new ConcurrentHashMap<>();
    private final Map<String, List<IZkDataListener>> listeners = new ConcurrentHashMap<>();

    public boolean exists(String path) {
        return nodes.containsKey(path);
    }

    public void createPersistent(String path, boolean createParents) {
        int slash = path.lastIndexOf('/');
        if (slash > 0 && !exists(path.substring(0, slash))) {
            if (!createParents) {
                throw new IllegalStateException("no parent node for " + path);
            }
            createPersistent(path.substring(0, slash), true);
        }
        nodes.putIfAbsent(path, EMPTY);
    }

    @SuppressWarnings("unchecked")
    public <T> T readData(String path) {
        Object data = nodes.get(path);
        if (data == null) {
            throw new IllegalStateException("no node " + path);
        }
        return data == EMPTY ? null : (T) data;
    }

    public void writeData(String path, Object data) throws Exception {
        if (!exists(path)) {
            throw new IllegalStateException("no node " + path);
        }
        nodes.put(path, data == null ? EMPTY : data);
        // Listeners run synchronously on the writing thread here, before writeData returns;
        // ZooKeeper instead delivers data changes as watch events on its own event thread.
        for (IZkDataListener listener : listeners.getOrDefault(path, new CopyOnWriteArrayList<>())) {
            listener.handleDataChange(path, data);
        }
    }

    public void subscribeDataChanges(String path, IZkDataListener listener) {
        listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(listener);
    }
}
