/*
 * Looks up the ticket component for the current OCC namespace and environment under the name
 * "ocache" and calls conjure on it.
 */
package com.calvatro.common.utils;

import com.calvatro.architecture.caddy.report.AbstractTicketComponent;
import com.calvatro.component.OcacheComponentTicket;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseUtil {
	static Logger logger = LoggerFactory.getLogger(LicenseUtil.class);
	public static void checkCallLegal() {
		if(logger.isDebugEnabled()){
    		logger.debug("licence check called ");
    	}
		AbstractTicketComponent ticketComponent = null;
		// Any Throwable from the lookup is swallowed, which leaves the component null so conjure
		// is skipped.
		try {
			ticketComponent = OcacheComponentTicket
					.getInstance(OccPropertiesLoaderUtils.getNamespace(),
							OccPropertiesLoaderUtils.getEnv(), "ocache");
		} catch (Throwable e) {

		}
		if (ticketComponent != null) {
			ticketComponent.conjure();
		}
	}
}
