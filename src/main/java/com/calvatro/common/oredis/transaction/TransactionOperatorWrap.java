/*
 * Sets out the transaction operations the wrapper offers on cache keys: writes, reads, counters,
 * key commands and list push and pop. In the implementation shown, each call queues a command and
 * returns either a boolean that tells whether it was queued or a Response that is filled in after
 * exec. exec or discard finishes the transaction and releases its connection.
 */
package com.calvatro.common.oredis.transaction;

import com.cache.redis.clients.jedis.Response;

import java.util.List;
import java.util.Map;

public interface TransactionOperatorWrap {

	public List<Object> exec();

	public String discard() ;
	
	/**
	 * Watches the key the wrapper was built with, not a per-call key.
	 */
	public String watch();

	public boolean put(String varKey, Object val) ;

	public boolean put(String varKey, Object val, Long expire);

	public boolean add(String varKey, Object val);

	public boolean add(String varKey, Object val, Long expire);

	public boolean replace(String varKey, Object val);

	public boolean replace(String varKey, Object val, Long expire);

	/**
	 * 存储计数器
	 * @param key
	 * @param val
	 * @return
	 */
	public boolean storeCounter(String key, long val);

	/**
	 * Returns the queued Response as an Object, which is readable only after exec.
	 */
	public Object get(String varKey);
	
	
	/**
	 * 获取计数器
	 * @param key
	 * @return
	 */
	public Object getCounter(String key);
	
	public Map<String, Object> getMulti(final String[] originKeys);

	public boolean remove(String key) ;

	public Response<Long>  incr(String key, long inc);
	
	public Response<Long>  decr(String key, long inc);
	
	public Response<Long> ttl(String key);
	
	public Response<Boolean> exists(String key) ;
	
	public Response<Long> expire(String key, int seconds) ;
	
	public Response<Long> persist(String key);
	
	public String type(String key);
	
	public Response<Long> lPush(String key, Object... value) ;
	
	
	public Response<Long> rPush(String key, Object... value) ;
	
	
	public Response<Long> lPushX(String key, Object... value);
	
	public Response<Long> rPushX(String key, Object... value);
	
	public Object lPop(String key) ;
	
	public Object rPop(String key);
	
	public Object bLPop(int timeout, String key) ;
	
	public Object bRPop(int timeout, String key);
	
	public String getFinalKey(String key);
	
	/**
	 * The flag is passed to SystemUtil.getRealKey before the key is adjusted for the pool config.
	 */
	public String getFinalKey(String key,boolean addCompanyId);
	
}
