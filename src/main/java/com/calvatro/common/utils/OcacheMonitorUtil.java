/*
 * Builds the two kinds of cache monitoring records that MonitorSendUtil sends: a per-operation
 * OcacheLog and an error CommModel. createOcacheLog first applies MonitorSendUtil's blacklist and
 * log switch. When logging is off it returns null, and asyncSendOcacheLog drops that null.
 */
package com.calvatro.common.utils;

import com.calvatro.common.ocache.constant.CacheType;
import com.calvatro.monitor.dto.OcacheLog;
import com.calvatro.swift.comm.model.Body;
import com.calvatro.swift.comm.model.CommModel;
import com.calvatro.swift.comm.model.Header;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OcacheMonitorUtil {
	
	static Logger logger = LoggerFactory.getLogger(OcacheMonitorUtil.class);
	private static ThreadLocal threadLocal = new ThreadLocal();
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final static String OcacheBusinessType = "Ocache";

	public static OcacheLog createOcacheLog(String pool, String operateName, String key, String serverIp) {
		String namespace = SystemUtil.getZKNamespace();
    	if (!MonitorSendUtil.isNeedSendOcacheLog(namespace,pool)) {
    		return null;
    	}
		OcacheLog ocLog = new OcacheLog();
		ocLog.setNamespace(namespace);
		ocLog.setHostIP(SystemUtil.getLocalhostIp());
		ocLog.setKey(key);
		// Keys longer than 300 characters are cut to their first 300. For example, a 450-character
		// key keeps characters 0 to 299.
		if (key != null && key.length() > 300) {
			ocLog.setKey(key.substring(0, 300));
		}
		ocLog.setMemserverIP(serverIp);
		ocLog.setOperateTime(new Date());
		ocLog.setStatus(0);
		ocLog.setPoolName(pool);
		ocLog.setOperateName(operateName);
		return ocLog;
	}

	/**
	 * The header carries the business type, the send time as epoch milliseconds in text, and the
	 * namespace and environment from OccPropertiesLoaderUtils. The body map carries the namespace
	 * from SystemUtil and the key untrimmed. Any Throwable, such as a null cacheType failing at
	 * name(), makes the method return null, which asyncSendOcacheErrorLog ignores.
	 */
	public static CommModel getOcacheErrorLog(CacheType cacheType, String key, String poolName,
											  String methodName, String errorInfo, String hostIp, String cmd,int vSize){
		CommModel commModel = new CommModel();
		try {
			String namespace = SystemUtil.getZKNamespace();
			Header header = new Header();
			Body body = new Body();
			Map<String,Object> main = new HashMap<>();

			header.setBusinessType(OcacheBusinessType);
			header.setSendTime(String.valueOf(System.currentTimeMillis()));
			header.setNamespace(OccPropertiesLoaderUtils.getNamespace());
			header.setEnv(OccPropertiesLoaderUtils.getEnv());
			main.put("cacheType",cacheType.name());
			main.put("namespace" , namespace);
			main.put("poolName" ,poolName);
			main.put("hostIp" ,SystemUtil.getLocalhostIp());
			main.put("methodName" ,methodName);
			main.put("key" ,key);
			main.put("status",0);
			main.put("memcacheIp",hostIp);
			main.put("errorInfo",errorInfo);
			main.put("valueLength",vSize);
			main.put("cmd",cmd);
			main.put("operateTime" ,new Date());
			commModel.setHeader(header);
			body.setMain(main);
			commModel.setBody(body);
		}catch (Throwable e){
			logger.error("拼装commModel error",e);
			commModel = null;
		}

		return commModel;
	}
}
