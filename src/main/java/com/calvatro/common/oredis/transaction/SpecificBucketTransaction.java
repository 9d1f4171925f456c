/*
 * Extends the Jedis Transaction so that byte-array replies come back from exec already decoded
 * through RCodeHandler. exec sends EXEC, reads the pending queued replies, then reads the
 * multi-bulk reply and turns each element into a value with generateResponse. generateResponse
 * replaces only the four library byte-array builders with the decoding builders declared below;
 * other reply types keep their usual builders.
 */
package com.calvatro.common.oredis.transaction;

import com.cache.redis.clients.jedis.Builder;
import com.cache.redis.clients.jedis.BuilderFactory;
import com.cache.redis.clients.jedis.Client;
import com.cache.redis.clients.jedis.Response;
import com.cache.redis.clients.jedis.Transaction;
import com.cache.redis.clients.jedis.exceptions.JedisDataException;
import com.calvatro.common.oredis.io.RCodeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction whose byte-array replies are decoded through RCodeHandler.
 */
public class SpecificBucketTransaction extends Transaction {
	
	private final static Logger logger =  LoggerFactory.getLogger(SpecificBucketTransaction.class);

	public SpecificBucketTransaction () {
	}

	public SpecificBucketTransaction (final Client c) {
		super(c);
	}

	/**
	 * A null multi-bulk reply means Redis aborted EXEC, for example because a watched key changed.
	 * Otherwise each command's error is stored as a JedisDataException element, so the list keeps
	 * queue order and still holds the other results.
	 */
	@Override
	public List<Object> exec() {
		client.exec();
		client.getAll(1);
		List<Object> unformatted = client.getObjectMultiBulkReply();
		if (unformatted == null) {
			return null;
		}
		List<Object> formatted = new ArrayList<Object>();
		for (Object o : unformatted) {
			try {
				formatted.add(generateResponse(o).get());
			} catch (JedisDataException e) {
				formatted.add(e);
			}
		}
		return formatted;
	}

	@Override
	protected Response<?> generateResponse(Object data) {
		Response<?> response = super.generateResponse(data);
		Builder builder = response.getBuilder();
		// Builders are matched by identity with the library's shared instances, so a byte-keyed
		// GET yields a decoded object while a String-keyed GET stays a String.
		if (builder == BuilderFactory.BYTE_ARRAY) {
			response.setBuilder(BYTE_ARRAY);
		} else if (builder == BuilderFactory.BYTE_ARRAY_LIST) {
			response.setBuilder(BYTE_ARRAY_LIST);
		}else if (builder == BuilderFactory.BYTE_ARRAY_ZSET) {
			response.setBuilder(BYTE_ARRAY_ZSET);
		} else if (builder == BuilderFactory.BYTE_ARRAY_MAP) {
			response.setBuilder(BYTE_ARRAY_MAP);
		} 
		return response;
	}
	
	public static final Builder<Object> BYTE_ARRAY = new Builder<Object>() {
		public Object build(Object data) {
			return RCodeHandler.decode((byte[]) data);
		}

		public String toString() {
			return "hessian byte[]";
		}
	};

	public static final Builder<List<Object>> BYTE_ARRAY_LIST = new Builder<List<Object>>() {
		@SuppressWarnings("unchecked")
		public List<Object> build(Object data) {
			// The true flag is passed to RCodeHandler for each element of the list, the same flag
			// the wrapper uses when encoding values.
			return RCodeHandler.decode(true,(List)data);
		}
		public String toString() {
			return "hessian list<byte[]>";
		}
	};
	
	public static final Builder<Set<Object>> BYTE_ARRAY_ZSET = new Builder<Set<Object>>() {
		@SuppressWarnings("unchecked")
		public Set<Object> build(Object data) {
			// Builds the set of raw byte arrays with the library builder first, then decodes its
			// members.
			return RCodeHandler.decode(true, BuilderFactory.BYTE_ARRAY_ZSET.build(data));
		}
		public String toString() {
			return "hessian set<byte[]>";
		}
	};
	/**
	 *decode map
	 */
	public static final Builder<Map<Object, Object>> BYTE_ARRAY_MAP = new Builder<Map<Object, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public Map<Object, Object> build(Object data) {
			// Builds the map of raw byte arrays with the library builder, then decodes its keys
			// and values.
			return RCodeHandler.decode(BuilderFactory.BYTE_ARRAY_MAP.build(data));
		}
		public String toString() {
			return "hessian list<byte[]>";
		}
	};

}
