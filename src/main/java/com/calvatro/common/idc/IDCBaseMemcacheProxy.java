/*
 * A memcache proxy built from a pool config that logs through commons-logging and lets callers
 * reach the inherited client field directly through getClien.
 */
package com.calvatro.common.idc;

import com.cache.danga.MemCached.MemCachedClient;
import com.calvatro.common.ocache.memcache.conf.MemcachePoolConfig;
import com.calvatro.common.ocache.memcache.impl.BaseMemcacheProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IDCBaseMemcacheProxy extends BaseMemcacheProxy {
	protected Log logger = LogFactory.getLog(getClass());

	public IDCBaseMemcacheProxy(MemcachePoolConfig poolConfig) {
		super(poolConfig);
	}

	public MemCachedClient getClien() {
		return this.client;
	}

}
