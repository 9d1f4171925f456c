/*
 * Pairs a cached value with an expiry date, where a null date or the epoch date marks a value that
 * never expires.
 */
package com.calvatro.localcache;

import java.util.Date;

public class ExpirableContent {

    private Object content;

    private Date expireDate;

    public ExpirableContent() {
        //永不过期设置为"1970-01-01 00:00:00"
        expireDate = new Date(0);
    }

    public ExpirableContent(Object context, Date expiredAt) {
        this.content = context;
        this.expireDate = expiredAt;
    }

    /**
     * true expired, false not expired
     */
    public boolean isExpired() {
        boolean isExpired = false;
        // A null or epoch date skips the check and stays live; otherwise the value is expired only
        // when its date is strictly before now, so a date equal to the current instant still
        // counts as live.
        if (expireDate != null && expireDate.compareTo(new Date(0)) != 0) {
            if (!this.expireDate.before(new Date())) {
                isExpired = false;
            } else {
                isExpired = true;
            }
        }
        return isExpired;
    }

    public Object getContent() {
        return content;
    }


    public void setContent(Object content) {
        this.content = content;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * 30 * 24 * 60 * 60 = 2,592,000, the number of seconds in 30 days.
     */
    public static final long MAX_EXPIRED_DAYS = 30 * 24 * 60 * 60L;
}
