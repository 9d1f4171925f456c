// Stand-in for the maker's common message model: who sent a message, and when.
package com.calvatro.swift.comm.model;

import java.io.Serializable;

public class Header implements Serializable {
    private String businessType;
    private String sendTime;
    private String namespace;
    private String env;

    public void setBusinessType(String businessType) { this.businessType = businessType; }

    public void setSendTime(String sendTime) { this.sendTime = sendTime; }

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public void setEnv(String env) { this.env = env; }
}
