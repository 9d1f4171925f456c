// Stand-in for the maker's monitoring DTO: one cache operation's log record.
package com.calvatro.monitor.dto;

import java.io.Serializable;
import java.util.Date;

public class OcacheLog implements Serializable {
    private String namespace;
    private String hostIP;
    private String key;
    private String memserverIP;
    private Date operateTime;
    private int status;
    private String poolName;
    private String operateName;

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public void setHostIP(String hostIP) { this.hostIP = hostIP; }

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public void setMemserverIP(String memserverIP) { this.memserverIP = memserverIP; }

    public void setOperateTime(Date operateTime) { this.operateTime = operateTime; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getPoolName() { return poolName; }

    public void setPoolName(String poolName) { this.poolName = poolName; }

    public String getOperateName() { return operateName; }

    public void setOperateName(String operateName) { this.operateName = operateName; }
}
