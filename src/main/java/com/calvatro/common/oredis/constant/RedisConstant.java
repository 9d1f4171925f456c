/*
 * Constants and enums naming Redis command choices; PutType and ExpireTimeType turn their Redis
 * option tokens into UTF-8 bytes through RCodeHandler.encode(String) so they can be passed as
 * command arguments.
 */
package com.calvatro.common.oredis.constant;

import com.calvatro.common.oredis.io.RCodeHandler;

public interface RedisConstant {
	/**
	 * Redis replies OK to a successful SET.
	 */
	public static final String PUT_SUCCESS_RESULT = "OK";

	public enum PutType {
		SET(""), ADD("NX"), REPLACE("XX");

		String operationInRedis;

		private PutType(String operationInRedis) {
			this.operationInRedis = operationInRedis;
		}

		/**
		 * SET throws because plain SET takes no option token, while ADD yields the bytes of "NX"
		 * (set only if absent) and REPLACE the bytes of "XX" (set only if present).
		 */
		public byte[] convertToBytes() {
			if (this.equals(PutType.SET)) {
				throw new RuntimeException("set operation no special command");
			} else {
				return RCodeHandler.encode(this.operationInRedis);
			}
		}
	}

	public enum ExpireTimeType {
		EX("EX"), PX("PX");
		String operationInRedis;

		private ExpireTimeType(String operationInRedis) {
			this.operationInRedis = operationInRedis;
		}

		public byte[] convertToBytes() {
			return RCodeHandler.encode(this.operationInRedis);
		}
	}

	/**
	 * 公用的对key的操作
	 *
	 */
	public enum CommonOperationForKey {
		TTL, EXPIRE, EXISTS, PERSIST, REMOVE, TYPE
	}

	/**
	 * 实现CAS自增自减操作
	 *
	 */
	public enum CasOperationType {
		INCR, DECR;
	}

	/**
	 * 操作List放入元素方式
	 *
	 */
	public enum ListPushType {
		LPUSH, RPUSH, LPUSHX, RPUSHX;
	}

	/**
	 * 操作List从列表中取出元素方式
	 *
	 */
	public enum ListPopType {
		LPOP, RPOP, BLPOP, BRPOP;
	}

	/**
	 * 操作Set获取元素方式
	 *
	 */
	public enum SetGetType {
		LIST_ALL, RANDOM_LIST, POP_ONE;
	}
}
