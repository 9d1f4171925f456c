/*
 * Runs cache operations for a named pool straight against the pool's base CacheProxy, with no
 * interceptor after this one. Each method resolves the server address for the caller's key through
 * MemcacheAdmin, builds an OcacheLog, rewrites the key, calls the proxy, sets the log status to 1
 * on a hit or success, and hands the log to MonitorSendUtil from a finally block. Keys are
 * rewritten by one of three SystemUtil schemes: getRealKey, getRealKeyWithCompanyId with a
 * caller-supplied id, or getCompanyIDAndsetKey for the SaaS methods. Several reads, removes and
 * replaces retry with the raw key when the rewritten key misses. Exceptions inside the try blocks
 * are caught, so callers receive null, false or 0 instead.
 */
package com.calvatro.common.ocache.memcache.interceptor;

import com.calvatro.common.ocache.CacheProxy;
import com.calvatro.common.ocache.CacheValue;
import com.calvatro.common.ocache.memcache.MemcacheAdmin;
import com.calvatro.common.ocache.memcache.MemcacheInterceptor;
import com.calvatro.common.ocache.stats.StatsLocalCache;
import com.calvatro.common.ocache.stats.StatsLocalCacheManager;
import com.calvatro.common.utils.MonitorSendUtil;
import com.calvatro.common.utils.OcacheMonitorUtil;
import com.calvatro.common.utils.SystemUtil;
import com.calvatro.monitor.dto.OcacheLog;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-pool state of its own: every operation fetches the proxy for poolName from
 * MemcacheAdmin.getBaseProxy on each call, so instances can be shared between callers.
 */
public class CoreInterceptor implements MemcacheInterceptor {

	/**
	 * Static logger shared by all instances, used by most catch blocks and by the SaaS methods to
	 * report an invalid key.
	 */
	private static Logger log = LoggerFactory.getLogger(CoreInterceptor.class);

	/**
	 * 功能描述: 基础的通过cachePool和key获取缓存对象数据
	 */
	@Override
	public Object handleGet(String poolName, String key) {
		// Stays null on a miss under both keys and on any exception, so the caller cannot tell a
		// failure from a miss.
		Object o = null;
		// Runs before the try block, so an exception from resolving the address or from building
		// the log reaches the caller instead of being caught. The address is looked up from the
		// caller's key before any rewriting and is used only for the log.
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		// The log records the caller's key as passed, not the rewritten one. It may be null; each
		// later use checks for that, and the finally block passes it on either way.
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GET", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The rewritten key is tried first, so when an entry exists under both forms, the
			// getRealKey one is returned.
			o = baseMcProxy.get(SystemUtil.getRealKey(key));
			// On a miss the unchanged key is read as well. Example: the getRealKey lookup returns
			// null and the raw-key lookup returns a value; that value is returned and the log
			// status becomes 1.
			if(o == null){
				o = baseMcProxy.get(key); // 老key保持不变
			}
			// Status 1 marks a hit; a miss leaves the status as createOcacheLog set it.
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			// The exception is logged and printed but not rethrown.
			log.error("", e);
			e.printStackTrace();
		} finally {
			// Runs on every exit, including after an exception, so asyncSendOcacheLog is called
			// once per call whatever the outcome.
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return o;
	}


	/**
	 * Runs the same steps as the two-argument handleGet: the getRealKey lookup first, the raw key
	 * second, with the same logging.
	 */
	@Override
	public Object handleGet(boolean needPrefix,String poolName, String key) {
		Object o = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GET", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			o = baseMcProxy.get(SystemUtil.getRealKey(key));
			if(o == null){
				o = baseMcProxy.get(key); // 老key保持不变
			}
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return o;
	}

	/**
	 * Unlike the other reads in this class, this one builds and sends no OcacheLog.
	 */
	@Override
	public Object handleGet(String poolName, String key,boolean needCompanyId) {
		Object o = null;
		MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The default key is the ZK namespace, an underscore and the key; for namespace "ns"
			// and key "user" that is "ns_user".
			String oKey = (SystemUtil.getZKNamespace() + "_" + key);
			// With needCompanyId the namespace form is replaced by getRealKey, the form the
			// two-argument handleGet reads first. Data written by handlePut with the same flag
			// uses the same key choice, so the flag must match between write and read.
			if(needCompanyId){
				oKey = SystemUtil.getRealKey(key);
			}
			o = baseMcProxy.get(oKey);
			// Whichever form was chosen, a miss falls back to the raw key.
			if(o == null){
				o = baseMcProxy.get(key); // 老key保持不变
			}
		} catch (Exception e) {
			// Catches and prints only; there is no finally here because there is no log to send.
			log.error("", e);
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * 功能描述: 传参 版本号版本
	 */
	@Override
	public Object handleGet(String poolName, String key, String version) {
		// The same two-step lookup as handleGet, with version passed to both proxy gets, including
		// the raw-key fallback.
		Object o = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GET", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			o = baseMcProxy.get(SystemUtil.getRealKey(key), version);
			if(o == null){
				o = baseMcProxy.get(key, version); // 老key保持不变
			}
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return o;
	}

	/**
	 * 功能描述:上传到cache中
	 */
	@Override
	public boolean handlePut(String poolName, String key, Object value) {
		// Writes only under the getRealKey form, the form the plain handleGet tries first; there
		// is no raw-key write.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.put(SystemUtil.getRealKey(key), value);
			// Status 1 only when the proxy reports success; both a false result and an exception
			// leave isSuccess false.
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handlePut(String poolName, String key, Object value, int expirMins,boolean needCompanyId) {
		// The key choice mirrors handleGet with needCompanyId: the namespace form ("ns_user" for
		// namespace "ns", key "user") by default, and getRealKey when the flag is true.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			String oKey =  (SystemUtil.getZKNamespace() + "_" + key);
			if(needCompanyId) {
				oKey = SystemUtil.getRealKey(key);
			}
			// expirMins goes to the same minute-based proxy put that the four-argument int
			// overload calls.
			isSuccess = baseMcProxy.put(oKey, value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handlePut(String poolName, String key, Object value,
			long expireSeconds) {
		// The long overload goes through putWithSecond, a separate proxy call from the int
		// overload. By Java overload rules, the literal 60 selects the int overload, which hands
		// expirMins to the proxy put, while 60L selects this one.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.putWithSecond(SystemUtil.getRealKey(key), value, expireSeconds);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handlePut(String poolName, String key, Object value,
			Date expireTime) {
		// The Date overload forwards the absolute expiry to the proxy put that takes a Date; the
		// key is still the getRealKey form.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.put(SystemUtil.getRealKey(key), value, expireTime);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public Map<String, Object> handleGetMulti(String poolName, String[] keys) {
		// Stays null when the array is empty, and on any exception.
		Map<String, Object> map = null;
		// An empty array returns null before any log is built or the proxy is called; a null array
		// throws NullPointerException here, outside the try.
		if(keys.length <= 0){
			return null;
		}
		// Only keys[0] is used to pick the server address recorded in the log.
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, keys[0]);
		// Joins the keys with commas for the log entry: ["a","b","c"] becomes "a,b,c", and a
		// single key gets no comma.
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < keys.length; i ++){
			sb.append(keys[i]);
			if(i < keys.length-1){
				sb.append(",");
			}
		}
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GETMULTI", sb.toString(), MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// All keys are rewritten with getRealKeyArray and fetched in one proxy call.
			map = baseMcProxy.getMulti(SystemUtil.getRealKeyArray(keys));
			// The raw keys are retried only when the proxy returns null for the whole batch; a
			// non-null map is returned as it is, even if it lacks some keys.
			if(map == null){
				map = baseMcProxy.getMulti(keys);
			}
			// Status 1 means a map came back, not that every key was found.
			if(ocLog != null && map != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return map;
	}

	@Override
	public boolean handlePut(String poolName, String key, Object value,
			int expirMins) {
		// The same path as the three-argument handlePut, with expirMins passed through; the
		// literal int form of an expiry lands here.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.put(SystemUtil.getRealKey(key), value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleRemove(String poolName, String key) {
		// Returns true when either delete succeeds.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REMOVE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The getRealKey form is deleted first and the raw key only if that reports false.
			// When both entries exist, one call removes only the rewritten one, and a later
			// handleGet can still find the raw-key value.
			isSuccess = baseMcProxy.remove(SystemUtil.getRealKey(key));
			if(!isSuccess){
				isSuccess = baseMcProxy.remove(key);
			}
			// Status 1 means one of the two deletes succeeded.
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleRemove(String poolName, String key,boolean needCompanyId) {
		// Mirrors the needCompanyId read and write: the namespace key by default, getRealKey when
		// the flag is true, and the raw key as the fallback.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REMOVE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			String oKey = (SystemUtil.getZKNamespace() + "_" + key);
			if(needCompanyId){
				oKey = SystemUtil.getRealKey(key);
			}
			isSuccess = baseMcProxy.remove(oKey);
			if(!isSuccess){
				isSuccess = baseMcProxy.remove(key);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}
	
	@Override
	public boolean handleRemove(String poolName, String key, String version) {
		// Passes version to both deletes, in the same order as the unversioned handleRemove.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REMOVE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.remove(SystemUtil.getRealKey(key), version);
			if(!isSuccess){
				isSuccess = baseMcProxy.remove(key, version);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAdd(String poolName, String key, Object value) {
		// Add has no raw-key step, unlike remove and replace; a false result comes straight from
		// the proxy's add.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ADD", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.add(SystemUtil.getRealKey(key), value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAdd(String poolName, String key, Object value,
			int expirMins) {
		// Same as the three-argument handleAdd, with expirMins passed to the proxy's add.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ADD", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.add(SystemUtil.getRealKey(key), value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAdd(String poolName, String key, Object value,
			Date expireTime) {
		// Same as handleAdd, with the absolute Date expiry forwarded to the proxy's add.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ADD", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.add(SystemUtil.getRealKey(key), value, expireTime);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAdd(String poolName, String key, Object value,
			long expireSeconds) {
		// The long overload uses addWithSecond, in the same way putWithSecond serves the long put.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ADD", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			isSuccess = baseMcProxy.addWithSecond(SystemUtil.getRealKey(key), value, expireSeconds);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	/**
	 * Always returns null, so nothing follows this interceptor.
	 */
	@Override
	public MemcacheInterceptor getNextHandler() {
		return null;
	}

	/**
	 * Stores nothing, so getNextHandler still returns null after this call.
	 */
	@Override
	public void setNextHandler(MemcacheInterceptor nextHandler) {
	}

	/**
	 * Adds delta to the Integer held in the StatsLocalCacheManager entry for key and stores the
	 * sum back; with a stored 5 and delta 3 the entry then holds 8. With no entry, nothing
	 * changes. The method is synchronized on this instance, so two calls on the same object cannot
	 * interleave the read and the write.
	 */
	public synchronized void incrCounter(String key, int delta) {
		StatsLocalCache cache = StatsLocalCacheManager.getContent(key);
		if (cache != null) {
			// The stored value must be a non-null Integer: another type throws ClassCastException
			// here, and null throws NullPointerException when unboxed on the next line.
			Integer value = (Integer) cache.getValue();
			value= value + delta;
			cache.setValue(value);
		}
	}

	@Override
	public long incr(String poolName, String key, long inc) {
		
		// Stays 0 on failure or exception, the same value as a counter that ends at zero.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "INCR", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Counters use only the getRealKey form, with no raw-key fallback.
			successNum = baseMcProxy.incr(SystemUtil.getRealKey(key), inc);
			// Status 1 only for a positive result: a result of 6 sets it, while a result of 0
			// leaves it unset, as on failure.
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long decr(String poolName, String key, long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "DECR", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// inc is passed unchanged to the proxy's decr as the amount to subtract, under the
			// same getRealKey form that incr uses.
			successNum = baseMcProxy.decr(SystemUtil.getRealKey(key), inc);
			// A decrement that ends at 0 is logged with its status unset, just like a failure.
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public boolean storeCounter(String poolName, String key, long inc) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "STORECOUNTER", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Passes inc to the proxy's storeCounter under the getRealKey form, the key incr, decr
			// and getCounter also use.
			isSuccess = baseMcProxy.storeCounter(SystemUtil.getRealKey(key), inc);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean storeCounter(String poolName, String key, long inc,
			int expirMins) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "STORECOUNTER", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Same as storeCounter, with expirMins forwarded to the proxy's three-argument
			// storeCounter.
			isSuccess = baseMcProxy.storeCounter(SystemUtil.getRealKey(key), inc,expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public long getCounter(String poolName, String key) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GETCOUNTER", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Reads the counter under the same getRealKey form that incr, decr and storeCounter
			// write; a counter at 0 and an exception both return 0.
			successNum = baseMcProxy.getCounter(SystemUtil.getRealKey(key));
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long addOrIncr(String poolName, String key, long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ADDORINCR", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// addOrIncr on the getRealKey form; only a positive result marks the log successful.
			successNum = baseMcProxy.addOrIncr(SystemUtil.getRealKey(key), inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long addOrDecr(String poolName, String key, long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ADDORDECR", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// addOrDecr on the getRealKey form; a result of 0 is logged without status 1.
			successNum = baseMcProxy.addOrDecr(SystemUtil.getRealKey(key), inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public boolean handleReplace(String poolName, String key, Object value) {
		
		// Stays false when both replaces fail or on an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REPLACE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The getRealKey entry is replaced first and the raw key only when that returns false,
			// the same order as the read fallback in handleGet.
			isSuccess = baseMcProxy.replace(SystemUtil.getRealKey(key), value);
			if(!isSuccess){
				isSuccess = baseMcProxy.replace(key , value);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleReplace(String poolName, String key, Object value,
			int expirMins) {
		
		// Stays false when both replaces fail or on an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REPLACE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Same two-step replace as handleReplace, with expirMins passed to both attempts.
			isSuccess = baseMcProxy.replace(SystemUtil.getRealKey(key), value, expirMins);
			if(!isSuccess){
				isSuccess = baseMcProxy.replace(key, value, expirMins);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleReplace(String poolName, String key, Object value,
			Date expireTime) {
		
		// Stays false when both replaces fail or on an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REPLACE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Same two-step replace, with the Date expiry passed to both attempts.
			isSuccess = baseMcProxy.replace(SystemUtil.getRealKey(key), value, expireTime);
			if(!isSuccess){
				isSuccess = baseMcProxy.replace(key, value, expireTime);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleReplace(String poolName, String key, Object value,
			long expireSeconds) {
		
		// Stays false when both replaces fail or on an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "REPLACE", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The long overload uses replaceWithSecond for both the rewritten-key and raw-key
			// attempts.
			isSuccess = baseMcProxy.replaceWithSecond(SystemUtil.getRealKey(key), value, expireSeconds);
			if(!isSuccess){
				isSuccess = baseMcProxy.replaceWithSecond(key, value, expireSeconds);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handlePutCompanyId(String id, String poolName, String key,
			Object value) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PutCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The key comes from getRealKeyWithCompanyId with the caller-supplied id instead of
			// getRealKey; only the id-based methods read this form.
			isSuccess = baseMcProxy.put(SystemUtil.getRealKeyWithCompanyId(id, key), value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handlePutCompanyId(String id, String poolName, String key,
			Object value, int expirMins) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PutCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Same id-based key as handlePutCompanyId, with expirMins passed to the proxy put.
			isSuccess = baseMcProxy.put(SystemUtil.getRealKeyWithCompanyId(id, key),value,expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public Object handleGetCompanyId(String id, String poolName, String key) {
		// Stays null on a miss under both keys or on an exception.
		Object o = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GetCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Reads the id-based key first; a miss falls back to the raw key, not to the
			// getRealKey form.
			o = baseMcProxy.get(SystemUtil.getRealKeyWithCompanyId(id, key));
			if(o == null){
				o = baseMcProxy.get(key);
			}
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return o;
	}

	@Override
	public Map<String, Object> handleGetMultiCompanyId(String id, String poolName,
			String[] keys) {
		// Stays null when the array is empty, and on any exception.
		Map<String, Object> map = null;
		// An empty array returns null before any log or proxy call; a null array throws outside
		// the try.
		if(keys.length <= 0){
			return null;
		}
		// Only keys[0] is used to pick the server address recorded in the log.
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, keys[0]);
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < keys.length; i ++){
			sb.append(keys[i]);
			if(i < keys.length-1){
				sb.append(",");
			}
		}
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GetMultiByCompanyId", sb.toString(), MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Keys are rewritten with getRealKeyArrayWithCompanyId, the form handlePutCompanyId writes.
			map = baseMcProxy.getMulti(SystemUtil.getRealKeyArrayWithCompanyId(id, keys));
			// The raw keys are retried only when the whole batch returns null; a partial map is
			// returned as it is.
			if(map == null){
				map = baseMcProxy.getMulti(keys);
			}
			if(ocLog != null && map != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return map;
	}

	@Override
	public boolean handleRemoveCompanyId(String id, String poolName, String key) {
		
		// Stays false when both deletes fail or on an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "RemoveCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The id-based key is deleted first and the raw key only if that reports false.
			isSuccess = baseMcProxy.remove(SystemUtil.getRealKeyWithCompanyId(id, key));
			if(!isSuccess){
				isSuccess = baseMcProxy.remove(key);
			}
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAddCompanyId(String id, String poolName, String key,
			Object value) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Adds only under the id-based key, with no raw-key step.
			isSuccess = baseMcProxy.add(SystemUtil.getRealKeyWithCompanyId(id, key), value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}
	
	@Override
	public boolean handleReplaceCompanyId(String id, String poolName,
			String key, Object value) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ReplaceCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Unlike handleReplace, there is no raw-key retry here: a false from the id-based
			// replace is returned as it is.
			isSuccess = baseMcProxy.replace(SystemUtil.getRealKeyWithCompanyId(id, key), value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean storeCounterCompanyId(String id, String poolName, String key,
			long inc) {
		
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "storeCounterByCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Stores the counter under the id-based key that getCounterCompanyId reads.
			isSuccess = baseMcProxy.storeCounter(SystemUtil.getRealKeyWithCompanyId(id, key), inc);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public long incrCompanyId(String id, String poolName, String key, long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "incrByCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// The counter call here is addOrIncr on the id-based key; status 1 follows a positive
			// result.
			successNum = baseMcProxy.addOrIncr(SystemUtil.getRealKeyWithCompanyId(id, key), inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long decrCompanyId(String id, String poolName, String key, long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "decrByCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Calls addOrDecr on the getRealKeyWithCompanyId form of the key.
			successNum = baseMcProxy.addOrDecr(SystemUtil.getRealKeyWithCompanyId(id, key), inc);
			// A result of 0 is logged without status 1, the same as a failure.
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long getCounterCompanyId(String id, String poolName, String key) {
		
		// A counter at zero, a failed read and an exception all return 0.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "getCounterCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Reads the getRealKeyWithCompanyId form of the key, the entry storeCounterCompanyId writes.
			successNum = baseMcProxy.getCounter(SystemUtil.getRealKeyWithCompanyId(id, key));
			// Status 1 only for a positive counter value.
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long addOrIncrCompanyId(String id, String poolName, String key,
			long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "addOrIncrCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// addOrIncr on the id-based key; the same call incrCompanyId makes.
			successNum = baseMcProxy.addOrIncr(SystemUtil.getRealKeyWithCompanyId(id, key), inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			// The exception is only printed to standard error; the class logger is not called, and
			// 0 is returned.
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long addOrDecrCompanyId(String id, String poolName, String key,
			long inc) {
		
		// Stays 0 on failure or exception.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "addOrDecrCompanyId", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// addOrDecr on the id-based key, the same call decrCompanyId makes.
			successNum = baseMcProxy.addOrDecr(SystemUtil.getRealKeyWithCompanyId(id, key), inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			// Printed only, without the class logger; 0 is returned.
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public Object handleGetForSaaS(String poolName, String key) {
		// Stays null on a miss, an invalid key or an exception.
		Object o = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GetForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			// getCompanyIDAndsetKey builds the only key the SaaS methods use; none of them falls
			// back to the raw key.
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			// A null or empty key stops the call before any cache access ("".equalsIgnoreCase
			// matches only the empty string).
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				// Returning inside the try still runs the finally block, so the log is sent with
				// its status never set to 1.
				return null;
			}
			
			o = baseMcProxy.get(cacheKey);
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			// Printed only; the class logger is not called, and null is returned.
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		
		return o;
	}
	
	@Override
	public Object handleGetForSaaS(String poolName, String key, String version) {
		// Stays null on a miss, an invalid key or an exception.
		Object o = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GetForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			// Uses the same key check as handleGetForSaaS; version is forwarded to the proxy get.
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return null;
			}
			
			o = baseMcProxy.get(cacheKey, version);
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		
		return o;
	}
	
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value) {
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PutForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			// An invalid key returns false before the proxy is called; the finally block still
			// sends the log.
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Writes under the SaaS key that handleGetForSaaS reads.
			isSuccess = baseMcProxy.put(cacheKey, value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}
	
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value, long expireSeconds) {
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PutForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// The long overload uses putWithSecond, like the non-SaaS long handlePut.
			isSuccess = baseMcProxy.putWithSecond(cacheKey, value, expireSeconds);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}
	
	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value, Date expireTime) {
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PutForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Forwards the absolute Date expiry to the proxy put.
			isSuccess = baseMcProxy.put(cacheKey, value, expireTime);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public Map<String, Object> handleGetMultiForSaaS(String poolName, String[] keys) {
		// Stays null when the array is empty, for an invalid key set, and on any exception.
		Map<String, Object> map = null;
		// An empty array returns null before any log is built; a null array throws outside the
		// try.
		if(keys.length <= 0){
			return null;
		}
		
		// Only keys[0] is used to pick the server address recorded in the log.
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, keys[0]);
		// Joins the keys with commas for the log, so ["a","b"] becomes "a,b".
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < keys.length; i ++){
			sb.append(keys[i]);
			if(i < keys.length-1){
				sb.append(",");
			}
		}
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GetMultiForSaaS", sb.toString(), MemServerIp);
		
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			// Rewrites every key with getCompanyIDAndsetKeyArray before the batch fetch.
			String[] cacheKey = SystemUtil.getCompanyIDAndsetKeyArray(keys);
			// A null or empty rewritten array returns null; the log built above is still sent by
			// the finally block.
			if(cacheKey == null || cacheKey.length <= 0){
				log.error("invalid key, please check if companyID is valid");
				return null;
			}
			// A single batch fetch with no raw-key retry, unlike handleGetMulti.
			map = baseMcProxy.getMulti(cacheKey);
			if(ocLog != null && map != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return map;
	}

	@Override
	public boolean handlePutForSaaS(String poolName, String key, Object value, int expirMins) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "PutForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// The int overload passes expirMins to the minute-based proxy put.
			isSuccess = baseMcProxy.put(cacheKey, value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleRemoveForSaaS(String poolName, String key) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "RemoveForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// A single delete of the SaaS key; there is no raw-key retry as in handleRemove.
			isSuccess = baseMcProxy.remove(cacheKey);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleRemoveForSaaS(String poolName, String key, String version) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "RemoveForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Same as handleRemoveForSaaS, with version passed to the proxy remove.
			isSuccess = baseMcProxy.remove(cacheKey, version);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Adds only under the SaaS key; a false result comes straight from the proxy's add.
			isSuccess = baseMcProxy.add(cacheKey, value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value, int expirMins) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Same as handleAddForSaaS, with expirMins passed to the proxy's add.
			isSuccess = baseMcProxy.add(cacheKey, value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value, Date expireTime) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Same as handleAddForSaaS, with the Date expiry passed to the proxy's add.
			isSuccess = baseMcProxy.add(cacheKey, value, expireTime);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleAddForSaaS(String poolName, String key, Object value, long expireSeconds) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// The long overload uses addWithSecond.
			isSuccess = baseMcProxy.addWithSecond(cacheKey, value, expireSeconds);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public long incrForSaaS(String poolName, String key, long inc) {
		
		// An invalid key, a failed increment and an exception all return 0.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "IncrForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return 0;
			}
			
			// Increments the SaaS-keyed counter; only a positive result sets status 1.
			successNum = baseMcProxy.incr(cacheKey, inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long decrForSaaS(String poolName, String key, long inc) {
		
		// An invalid key, a failed decrement and an exception all return 0.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "DecrForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return 0;
			}
			
			// inc is passed to the proxy's decr unchanged; a result of 0 leaves the status unset.
			successNum = baseMcProxy.decr(cacheKey, inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public boolean storeCounterForSaaS(String poolName, String key, long inc) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "StoreCounterForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Stores the counter under the SaaS key that getCounterForSaaS reads.
			isSuccess = baseMcProxy.storeCounter(cacheKey, inc);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean storeCounterForSaaS(String poolName, String key, long inc, int expirMins) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "StoreCounterForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Same as storeCounterForSaaS, with expirMins passed through.
			isSuccess = baseMcProxy.storeCounter(cacheKey, inc, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public long getCounterForSaaS(String poolName, String key) {
		
		// An invalid key, a counter at zero and an exception all return 0.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "GetCounterForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return 0;
			}
			
			// Reads the SaaS-keyed counter; status 1 only when it is positive.
			successNum = baseMcProxy.getCounter(cacheKey);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long addOrIncrForSaaS(String poolName, String key, long inc) {
		
		// An invalid key, a failed call and an exception all return 0.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddOrIncrForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return 0;
			}
			
			// addOrIncr on the SaaS key; a result of 0 is logged without status 1.
			successNum = baseMcProxy.addOrIncr(cacheKey, inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public long addOrDecrForSaaS(String poolName, String key, long inc) {
		
		// An invalid key, a failed call and an exception all return 0.
		long successNum = 0;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "AddOrDecrForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return 0;
			}
			
			// addOrDecr on the SaaS key; a result of 0 is logged without status 1.
			successNum = baseMcProxy.addOrDecr(cacheKey, inc);
			if(ocLog != null && successNum > 0){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return successNum;
	}

	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ReplaceForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// A single replace of the SaaS key, with no raw-key retry as in handleReplace.
			isSuccess = baseMcProxy.replace(cacheKey, value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, int expirMins) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ReplaceForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Same as handleReplaceForSaaS, with expirMins passed through.
			isSuccess = baseMcProxy.replace(cacheKey, value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, Date expireTime) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ReplaceForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// Same as handleReplaceForSaaS, with the Date expiry passed through.
			isSuccess = baseMcProxy.replace(cacheKey, value, expireTime);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleReplaceForSaaS(String poolName, String key, Object value, long expireSeconds) {
		
		// Stays false for an invalid key, a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "ReplaceForSaaS", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			String cacheKey = SystemUtil.getCompanyIDAndsetKey(key);
			if(cacheKey == null || "".equalsIgnoreCase(cacheKey)){
				log.error("invalid key, please check if companyID is valid");
				return false;
			}
			
			// The long overload uses replaceWithSecond.
			isSuccess = baseMcProxy.replaceWithSecond(cacheKey, value, expireSeconds);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}
	
	@Override
	public Object handleCasGet(String poolName, String key) {
		// Stays null on a miss or an exception.
		Object o = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "CASGET", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			// The CAS reads use only the getRealKey form; there is no raw-key fallback.
			o = baseMcProxy.casGet(SystemUtil.getRealKey(key));
			if(ocLog != null && o != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		
		return o;
	}

	@Override
	public CacheValue handleCasGetWithVersion(String poolName, String key) {
		// Stays null on a miss or an exception.
		CacheValue cacheValue = null;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "CASGET", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);

			// Returns the proxy's CacheValue, the type handleCasPutWithVersion takes back, under
			// the same getRealKey form.
			cacheValue = baseMcProxy.casGetWithVersion(SystemUtil.getRealKey(key));
			if(ocLog != null && cacheValue != null){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}

		return cacheValue;
	}

	@Override
	public boolean handleCasPut(String poolName, String key, Object value) {
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "CASPUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			// casPut under the getRealKey form only; a false result is returned without a retry.
			isSuccess = baseMcProxy.casPut(SystemUtil.getRealKey(key), value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}
	
	@Override
	public boolean handleCasPut(String poolName, String key, Object value,int expirMins) {
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "CASPUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);
			
			// Same as handleCasPut, with expirMins forwarded to the proxy's casPut.
			isSuccess = baseMcProxy.casPut(SystemUtil.getRealKey(key), value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}


	@Override
	public boolean handleCasPutWithVersion(String poolName, String key, CacheValue value){
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "CASPUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);

			// The CacheValue is passed on as received, under the same getRealKey form that
			// handleCasGetWithVersion reads, so both calls must use the same caller key to address
			// one entry.
			isSuccess = baseMcProxy.casPutWithVersion(SystemUtil.getRealKey(key), value);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			System.out.println("123");
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

	@Override
	public boolean handleCasPutWithVersion(String poolName, String key, CacheValue value,int expirMins){
		// Stays false on a false result or an exception.
		boolean isSuccess = false;
		String MemServerIp = MemcacheAdmin.getUsedMEMServerIp(poolName, key);
		OcacheLog ocLog = OcacheMonitorUtil.createOcacheLog(poolName, "CASPUT", key, MemServerIp);
		try {
			CacheProxy baseMcProxy = MemcacheAdmin.getBaseProxy(poolName);

			// Same as the three-argument handleCasPutWithVersion, with expirMins forwarded to the
			// proxy.
			isSuccess = baseMcProxy.casPutWithVersion(SystemUtil.getRealKey(key), value, expirMins);
			if(ocLog != null && isSuccess){
				ocLog.setStatus(1);
			}
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		} finally {
			MonitorSendUtil.asyncSendOcacheLog(ocLog);
		}
		return isSuccess;
	}

}
