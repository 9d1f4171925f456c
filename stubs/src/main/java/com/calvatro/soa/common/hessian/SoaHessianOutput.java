// Stand-in for the maker's SOA Hessian writer: hands on to com.caucho Hessian 2.
package com.calvatro.soa.common.hessian;

import com.caucho.hessian.io.Hessian2Output;

import java.io.OutputStream;

public class SoaHessianOutput extends Hessian2Output {

    public SoaHessianOutput(OutputStream os) {
        super(os);
    }
}
