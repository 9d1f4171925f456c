// Stand-in for the maker's SOA Hessian reader: hands on to com.caucho Hessian 2.
package com.calvatro.soa.common.hessian;

import com.caucho.hessian.io.Hessian2Input;

import java.io.InputStream;

public class SoaHessianInput extends Hessian2Input {

    public SoaHessianInput(InputStream is) {
        super(is);
    }
}
