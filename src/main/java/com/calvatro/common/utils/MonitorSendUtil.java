/*
 * Collects monitoring log objects into one batch per queue name and sends them to message-queue
 * producers from background threads. Callers reach sendMessageAwait, either directly or through
 * the typed wrappers. It finds or creates the BatchMessage for the queue name in batchSendMap, and
 * it submits a send task to the small pool when putAndSend returns true. A scheduled thread
 * flushes every batch at a fixed rate. A JVM shutdown hook flushes once more, then stops both
 * executors and closes the producers. A blacklist read from ZooKeeper and kept up to date there,
 * plus the log.switch property, decides whether cache logs are built at all.
 */
package com.calvatro.common.utils;

import com.calvatro.monitor.dto.BatchMessage;
import com.calvatro.monitor.dto.OcacheLog;
import com.calvatro.monitor.dto.PoolDefinedLog;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;
import com.calvatro.soa.common.config.ProperitesContainer;
import com.calvatro.soa.common.util.ZkUtil;
import com.calvatro.swift.comm.model.CommModel;
import com.calvatro.zk.client.IZkDataListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorSendUtil {
	private static final Logger logger = LoggerFactory.getLogger(MonitorSendUtil.class);
	//日志MQ
	private static final String OcacheTopic = "ocache_log";
	private static final String OcacheErrorTopic = "assert_monitor";//断言错误日志
	private static final String PoolDefinedLogTopic = "pooldefinedlogqueue";

	private static ExecutorService executor ;
	private static ScheduledExecutorService scheduledExecutor;
	private static Map<String ,BatchMessage> batchSendMap = new ConcurrentHashMap<String ,BatchMessage>();
	private static Set<String> logFilterApps = new HashSet<>();//黑名单机制，存储过滤的项目

	private static BlockingQueue<Runnable> queueToUse;
	/**
	 * Creating the instance here runs the private constructor during class initialization, so the
	 * executors, schedule, shutdown hook and ZooKeeper subscription are set up before any static
	 * method is used. batchSendMap and logFilterApps are declared above this line; otherwise their
	 * initializers would run afterwards and overwrite what the constructor set.
	 */
	private static final MonitorSendUtil INSTANCE = new MonitorSendUtil();

	private MonitorSendUtil(){
		try {
			ThreadFactory tf = new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r,"ocache message sender thread");
					// Daemon threads, so pending sends do not keep the JVM from exiting.
					t.setDaemon(true);
					return t;
				}
			};

			queueToUse = new LinkedBlockingQueue<>(8);
			// Two core and four maximum threads share a queue of eight tasks. When all four
			// threads are busy and eight tasks wait, DiscardOldestPolicy drops the oldest waiting
			// send task to make room, so callers never block or get a rejection.
			executor = new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS, queueToUse, tf, new ThreadPoolExecutor.DiscardOldestPolicy());
			ThreadFactory tf2 = new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r,"MonitorJmsSendUtil-scheduledExecutor-thread");
					t.setDaemon(true);
					return t;
				}
			};
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor(tf2);
			//延迟3秒启动，之后每8秒批量发送一次
			scheduledExecutor.scheduleAtFixedRate(getScheduleBizLogTask(), 3000, 8000, TimeUnit.MILLISECONDS);
			
			// At JVM exit, the hook runs the flush-then-destroy task.
			Runtime.getRuntime().addShutdownHook(new Thread(getDistoryTask()));

			initZKLogFilter();//订阅日志zk黑名单
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("", e);
		}
	}
	
	/**
	 * The send pool is shut down first, with up to one minute each for it and the scheduler, so
	 * tasks queued by the final flush can still use MqMessageSender before its producers are
	 * closed on the last line.
	 */
	public static void destroy(){
		try {
			if (null != executor) {
				executor.shutdown();
				executor.awaitTermination(1, TimeUnit.MINUTES);
			}
		} catch (Exception e) {
			if(null != logger){
				logger.error("Exception occurs when shuting down the executor:\n{}", e);
			}
		}
		
		try {
			if (null != scheduledExecutor) {
				scheduledExecutor.shutdown();
				scheduledExecutor.awaitTermination(1, TimeUnit.MINUTES);
			}
		} catch (Exception e) {
			if(null != logger){
				logger.error("Exception occurs when shuting down the scheduledExecutor:\n{}", e);
			}
		}

		MqMessageSender.destroy();
	}
	
	private static Runnable getDistoryTask() {
		return new Runnable() {
			public void run() {

				try {
					
					try {
						if (null != batchSendMap) {
							for (final Map.Entry<String ,BatchMessage> entry : batchSendMap.entrySet()) {
								asyncSendMessage(entry.getValue());//最后消息队列消息的发送
								// The batch's message count is reset to zero after its send task
								// has been handed to the pool.
								entry.getValue().getMessagecounts().set(0);
							}
						}
					} catch (Exception e) {
						if(null != logger){
							logger.error("Error occurs for asyncSendMessage for batchSendMap.");
						}
					}
				} finally {
					try{
						destroy();
						if(null != logger){
							logger.info("MonitorJmsSendUtil.destroy() was called.");
						}
					}
					catch(Exception e){
						if(null != logger){
							logger.error("Error occurs for MonitorJmsSendUtil.destroy().", e);
						}
					}
				}
				
			}
		};
	}
	
	/**
	 * For every known queue, submits one send task and zeroes its count, so queued logs also go
	 * out on the timer when putAndSend has not triggered a send. Exceptions are caught inside run
	 * because scheduleAtFixedRate cancels all later runs once a run throws.
	 */
	private static Runnable getScheduleBizLogTask() {
		return new Runnable() {
			public void run() {
				try {
					for (final Map.Entry<String, BatchMessage> entry : batchSendMap.entrySet()) {
						asyncSendMessage(entry.getValue());//定时批量发送消息队列消息
						entry.getValue().getMessagecounts().set(0);
					}
				} catch (Exception e) {
					if(null != logger){
						logger.error("Error occurs for asyncSendMessage for batchSendMap.");
					}
				}
			}
		};
	}
	/**
	 * Takes the lists returned by getSendLogs and sends each non-empty one as a single message to
	 * the batch's queue name; null or empty lists are skipped. Errors are logged so the pool
	 * thread survives.
	 */
	private static Runnable getSendTask(final BatchMessage batchMessage) {
		return new Runnable() {
			public void run() {
				try {
					List<List<Object>> toSend = batchMessage.getBizlogsqueue().getSendLogs();
					for (List<Object> list : toSend) {
						if(list != null && list.size()>0) {
							MqMessageSender.send(list,batchMessage.getQueueName());
						}
					}
				} catch (Exception e) {
					logger.error("batch send message error,queueName is"+batchMessage.getQueueName(),e);
				}
			}
		};
	}
	
private static void asyncSendMessage(BatchMessage batchMessage) {
		
		// With the bounded queue and discard-oldest policy, this call does not block the caller.
		executor.execute(getSendTask(batchMessage));
	}
	
	
	/**
	 * The method is synchronized on the class, so only one caller at a time reaches putAndSend.
	 * The checked block creates at most one BatchMessage per queue name: the first call for
	 * "ocache_log" stores a new entry, and later calls reuse it. Throwable is caught, so a failure
	 * while logging never reaches the cache caller.
	 */
	public static synchronized void sendMessageAwait(Object object, String queueName) {

		BatchMessage batchMessage = batchSendMap.get(queueName);
		if(batchMessage==null){
			synchronized (batchSendMap) {
				batchMessage = batchSendMap.get(queueName);
				if(batchMessage == null){
					batchMessage = new BatchMessage(queueName);
					batchSendMap.put(queueName, batchMessage);
				}
			}
		}

		try {
			if(batchMessage.putAndSend(object)){
				asyncSendMessage(batchMessage);//消息队列消息的发送
			}

		} catch (Throwable e) {
			logger.error("sendMessageAwait error, queueName:"+queueName,e);
		}
	}
	
	public static void asyncSendPoolDefinedLog(PoolDefinedLog poolDefinedLog) {
		try {
			// Routes pool-defined logs to the pooldefinedlogqueue batch.
			MonitorSendUtil.sendMessageAwait(poolDefinedLog, PoolDefinedLogTopic);
		} catch (Exception e) {
			logger.error("asyncSendPoolDefinedLog error.", e);
		}
	}
	
	public static void asyncSendOcacheLog(OcacheLog ocacheLog) {
		try {
			// createOcacheLog returns null when logging is filtered off; such nulls are dropped
			// here.
			if(ocacheLog == null){
				return ;
			}
			sendMessageAwait(ocacheLog, OcacheTopic);
		} catch (Exception e) {
			logger.error("asyncSendOcacheLog error.", e);
		}
	}

	/**
	 * 检查是否需要发送日志,判断日志黑名单
	 * @param namespace
	 * @param poolName
     */
	public static boolean isNeedSendOcacheLog(String namespace, String poolName){
		boolean needSend = true;
		// Blacklist entries have the form namespace_pool or namespace_all. For example, namespace
		// "shop" with pool "p1" is filtered by "shop_p1" or by "shop_all". Only when no entry
		// matches is the log.switch property read, defaulting to "on"; the value "off" disables
		// sending for every pool.
		if(logFilterApps != null
				&& (logFilterApps.contains(namespace + "_" + poolName)
					|| logFilterApps.contains(namespace + "_" + "all"))){
			needSend = false;
		}else{
			String logSwitch = ProperitesContainer.provider().getProperty("log.switch", "on");
    		if("off".equals(logSwitch)){
    			needSend = false;
    		}
		}
		return needSend;
	}
	
	public static void asyncSendOcacheErrorLog(CommModel commModel) {
		try {
			if(commModel == null){
				return ;
			}
			// getProducer binds this queue name to a topic created with an extra first argument,
			// unlike the other two topics.
			sendMessageAwait(commModel,OcacheErrorTopic);//异步方式
		} catch (Throwable e) {
			logger.error("asyncSendOcacheErrorLog error.", e);
		}
	}
	
	public static Integer DEFAULT_PARTITIONINGS = null;
	
	public static int getRandomValue(int max) {
		return (int) (Math.random() * (max + 1) - 1);
	}

	/**
	 * Makes sure the switch node exists, creating it as persistent along with any parent nodes. It
	 * loads the node's data as the blacklist, then subscribes so each later write replaces the
	 * whole set. Null data and deletions leave the previous set in place. The data is cast to
	 * Set<String>, so the node must hold a set of strings. Errors are only logged, leaving an
	 * empty blacklist.
	 */
	public static void initZKLogFilter(){
		try {
			if (!ZkUtil.getRootZkClient().exists("/Trace/monitor/switch")) {
				ZkUtil.getRootZkClient().createPersistent("/Trace/monitor/switch", true);
			}
			Set<String> old = (Set<String>) ZkUtil.getRootZkClient().readData("/Trace/monitor/switch");
			if(old != null){
				logFilterApps = old;
			}

			ZkUtil.getRootZkClient().subscribeDataChanges("/Trace/monitor/switch", new IZkDataListener() {
				@Override
				public void handleDataDeleted(String dataPath) throws Exception {
					if(logger.isDebugEnabled()){
						logger.debug("handleDataDeleted do nothing.");
					}
				}

				@Override
				public void handleDataChange(String dataPath, Object data) throws Exception {
					try {
						if (data != null) {
							Set<String> apps = (Set<String>)data;
							logFilterApps = apps;
						}
					}catch (Exception e){
						logger.error(dataPath+" handleDataChange error.",e);
					}
					if(logger.isDebugEnabled()){
						logger.debug(dataPath+"log filter DataChange,the new log set is: ."+logFilterApps.toString());
					}
				}
			});
		} catch (Exception e) {
			logger.error("initZKLogFilter error.", e);
		}
	}

	public static MonitorSendUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Lazily creates and caches one producer per queue name, and closes all of them on destroy.
	 */
	static class MqMessageSender{
		private static final Map<String,Producer> mqProducerMap = new HashMap<String, Producer>();
		/**
		 * 发送消息，找不到可用的producer或发送异常时返回false
		 */
		public static boolean send(Object object, String queueName){
			try {
				Producer producer = getProducer(queueName);
				if(producer == null){
					logger.warn("not found available omq producer!,please check omq env config");
					return false;
				}
				producer.sendMessage(object);
			} catch (Exception e) {
				logger.error("mq send message failed.",e);
				return false;
			}
			return true;
		}

		/**
		 * Synchronized on the class, so the plain HashMap is only touched under one lock and each
		 * name gets at most one producer. Only the three known queue names get a producer: async
		 * mode, two threads, Hessian compression threshold 128. Any other name returns null
		 * without being cached, so later calls try again. A creation failure is rethrown as
		 * RuntimeException, which send catches and turns into false.
		 */
		protected synchronized static Producer getProducer(String queueName) {
			if(mqProducerMap.containsKey(queueName)){
				return mqProducerMap.get(queueName);
			}else{
				try {
					ProducerConfig config = new ProducerConfig();
					config.setMode(SendMode.ASYNC_MODE);
					config.setHessianCompressionThreshold(128);
					config.setThreadPoolSize(2);
					Producer producer = null;
					if(OcacheTopic.equals(queueName) || PoolDefinedLogTopic.equals(queueName)){
						producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic(queueName),config);
					}else if(OcacheErrorTopic.equals(queueName)){
						producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic("calvatro", queueName),config);
					}

					if(producer == null){
						return null;
					}
					mqProducerMap.put(queueName, producer);
					return producer;
				} catch (Exception e) {
					logger.error("new mq Producer failed.", e);
					throw new RuntimeException(e);
				}
			}
		}

		/**
		 * Logs each producer's close error and moves on to the next. The map is then cleared, so a
		 * later getProducer call would build new producers.
		 */
		public synchronized static void destroy(){
			try {
				if (null != mqProducerMap) {
					for (Map.Entry<String, Producer> entry : mqProducerMap.entrySet()) {
						Producer producer = entry.getValue();
						if (null != producer) {
							try {
								producer.close();
							} catch (Exception e) {
								if(null != logger){
									logger.error("Exception occurs when call producer.close(). entry.key=" + entry.getKey() + " and entry.value=" + entry.getValue(), e);
								}
							}
						}
					}
					mqProducerMap.clear();
				}
			} catch (Exception e) {
				if(null != logger){
					logger.error("Exception occurs when destroy producers in mqProducerMap. mqProducerMap=" + mqProducerMap, e);
				}
			}
		}
	}
}
