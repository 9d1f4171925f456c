// Stand-in for the maker's trace framework: one traced call.
package com.calvatro.architecture.trace.dto;

import com.calvatro.architecture.trace.constant.LogType;

public class SpiTraceInfo {
    private long beginTime;
    private long endTime;
    private LogType logType;
    private String remoteServiceName;
    private String name;
    private String namespace;
    private long cacheCompanyId;
    private String poolName;
    private String cacheKey;
    private String cacheResult;
    private Throwable throwable;

    public void setBeginTime(long beginTime) { this.beginTime = beginTime; }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public void setLogType(LogType logType) { this.logType = logType; }

    public void setRemoteServiceName(String remoteServiceName) { this.remoteServiceName = remoteServiceName; }

    public void setName(String name) { this.name = name; }

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public void setCacheCompanyId(long cacheCompanyId) { this.cacheCompanyId = cacheCompanyId; }

    public void setPoolName(String poolName) { this.poolName = poolName; }

    public void setCacheKey(String cacheKey) { this.cacheKey = cacheKey; }

    public void setCacheResult(String cacheResult) { this.cacheResult = cacheResult; }

    public void setThrowable(Throwable throwable) { this.throwable = throwable; }

    public String toString() {
        return logType + " " + remoteServiceName + "." + name + " " + namespace + "/" + poolName + " key=" + cacheKey
                + " company=" + cacheCompanyId + " result=" + cacheResult + " " + (endTime - beginTime) + "ms"
                + (throwable == null ? "" : " error=" + throwable);
    }
}
