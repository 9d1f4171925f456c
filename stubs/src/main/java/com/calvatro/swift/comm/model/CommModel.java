// Stand-in for the maker's common message model: a header and a body.
package com.calvatro.swift.comm.model;

import java.io.Serializable;

public class CommModel implements Serializable {
    private Header header;
    private Body body;

    public Header getHeader() { return header; }

    public void setHeader(Header header) { this.header = header; }

    public Body getBody() { return body; }

    public void setBody(Body body) { this.body = body; }
}
