// Stand-in for the maker's ZooKeeper client: a listener for changes to one node's data.
package com.calvatro.zk.client;

public interface IZkDataListener {

    void handleDataChange(String dataPath, Object data) throws Exception;

    void handleDataDeleted(String dataPath) throws Exception;
}
