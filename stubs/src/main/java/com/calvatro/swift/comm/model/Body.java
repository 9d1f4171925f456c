// Stand-in for the maker's common message model: the message's fields.
package com.calvatro.swift.comm.model;

import java.io.Serializable;
import java.util.Map;

public class Body implements Serializable {
    private Map<String, Object> main;

    public Map<String, Object> getMain() { return main; }

    public void setMain(Map<String, Object> main) { this.main = main; }
}
