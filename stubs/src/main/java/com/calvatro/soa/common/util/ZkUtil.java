// Stand-in for the maker's ZooKeeper utility: the root client is an in-memory node store.
package com.calvatro.soa.common.util;

import com.calvatro.zk.client.ZkClient;

public class ZkUtil {
    private static final ZkClient ROOT = new ZkClient();

    public static ZkClient getRootZkClient() {
        return ROOT;
    }
}
