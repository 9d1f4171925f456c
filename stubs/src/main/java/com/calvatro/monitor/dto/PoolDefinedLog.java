// Stand-in for the maker's monitoring DTO: a pool definition's log record.
package com.calvatro.monitor.dto;

import java.io.Serializable;

public class PoolDefinedLog implements Serializable {
}
