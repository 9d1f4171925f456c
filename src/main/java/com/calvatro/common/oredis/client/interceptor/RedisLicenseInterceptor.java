/*
 * Guards every RedisInterceptor call with a license check and records a trace span for it.
 * getInstance builds one shared dynamic proxy, and all its calls land in invoke. invoke checks
 * legality, derives the company id, pool name and key from the arguments, and reflectively calls a
 * RedisCoreInterceptor. It sends the span in a finally block, whether the call returns or throws.
 */
package com.calvatro.common.oredis.client.interceptor;

import com.calvatro.architecture.trace.constant.LogType;
import com.calvatro.architecture.trace.dto.SpiTraceInfo;
import com.calvatro.architecture.trace.utils.TraceSenderUtil;
import com.calvatro.common.oredis.client.RedisInterceptor;
import com.calvatro.common.utils.LicenseUtil;
import com.calvatro.common.utils.SystemUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *缓存拦截器：
 *提供权限控制（检查是否允许客户端调用），和生成spiTrace信息
 */
public class RedisLicenseInterceptor implements InvocationHandler {

	Logger logger = LoggerFactory.getLogger(RedisLicenseInterceptor.class);
	private static RedisInterceptor INSTANCE = null;
	

	private RedisInterceptor nextHandler = new RedisCoreInterceptor();
	

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Runs before any tracing work, so a failed check throws with no trace sent and no call
		// made.
		LicenseUtil.checkCallLegal();
		//need build spiTraceInfo;
		SpiTraceInfo span = new SpiTraceInfo();
		span.setBeginTime(System.currentTimeMillis());
		span.setLogType(LogType.OCACHE);
		span.setRemoteServiceName("oredis");

		try {
			span.setName(method.getName());
			span.setNamespace(SystemUtil.getZKNamespace());
			int arrayIndex =0;//参数index
			// Company methods take the id first, so it is parsed and the index advances. For
			// example, handleGetCompanyId("12","p","k") records company 12, pool p and key k, and
			// a non-numeric id becomes 0.
			if(method.getName().endsWith("CompanyId")){
				span.setCacheCompanyId(NumberUtils.toLong(String.valueOf(args[arrayIndex++])));
			}
			span.setPoolName(String.valueOf(args[arrayIndex++]));
			Object o = args[arrayIndex++];
			if(o != null){
				String cacheKey;
				if(o instanceof String[]){
					cacheKey = StringUtils.join((String[]) o,",");
				}else{
					cacheKey = String.valueOf(o);
				}
				span.setCacheKey(cacheKey);
			}
		}catch (Exception e){
			// 收集追踪信息失败时忽略，不影响实际调用
		}
		Object result = null;
		try {
			// Reflection wraps a failure from the target in InvocationTargetException; the failure
			// itself is what gets recorded and rethrown.
			result = method.invoke(nextHandler, args);

		}catch (InvocationTargetException e){
			span.setThrowable(e.getTargetException());
			throw e.getTargetException();
		}catch (Throwable e){
			span.setThrowable(e);
			throw e;
		}finally {

			// Booleans and numbers are recorded as their value, so incr returning 5 gives "5".
			// Other results are recorded only as "null" or "not null".
			String cacheResult = "null";
			if(result != null){
				cacheResult ="not null";
			}
			if(result instanceof Boolean || result instanceof Number){
				cacheResult =  String.valueOf(result);
			}

			span.setCacheResult(cacheResult);
			span.setEndTime(System.currentTimeMillis());
			TraceSenderUtil.sendTrace(span);
		}
		return result;
	}


	public static synchronized RedisInterceptor getInstance(){

		if(INSTANCE != null) return INSTANCE;

		RedisLicenseInterceptor licenseInterceptor = new RedisLicenseInterceptor();

		INSTANCE = (RedisInterceptor)Proxy.newProxyInstance(RedisLicenseInterceptor.class.getClassLoader(),
				new Class[]{RedisInterceptor.class},licenseInterceptor);
		return INSTANCE;
	}

}
