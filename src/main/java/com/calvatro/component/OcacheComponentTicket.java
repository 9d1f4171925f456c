/*
 * Supplies a single process-wide ticket component for the ocache component, built lazily on the
 * first getInstance call and reused after that. The short getInstance fills in a default conjure
 * strategy and a new report config, then delegates to the full one. Arguments passed to any later
 * call are ignored until clearInstance empties the shared field, after which the next call builds
 * a fresh instance. Its action always fails by throwing a ConjureException.
 */
package com.calvatro.component;

import com.calvatro.architecture.caddy.conjure.ConjureException;
import com.calvatro.architecture.caddy.conjure.ConjureStrategy;
import com.calvatro.architecture.caddy.conjure.DefaultConjureStrategy;
import com.calvatro.architecture.caddy.report.AbstractTicketComponent;
import com.calvatro.architecture.caddy.report.ReportConfig;

public class OcacheComponentTicket extends AbstractTicketComponent {

    private static volatile AbstractTicketComponent ticketComponent;

    public static AbstractTicketComponent getInstance(String app, String environment, String componentName) {
        return getInstance(app, environment, componentName, new DefaultConjureStrategy(), new ReportConfig());
    }

    public static AbstractTicketComponent getInstance(String app, String environment, String componentName, ConjureStrategy conjureStrategy, ReportConfig reportConfig) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and
        // volatile makes the fully constructed object visible to other threads.
        if (ticketComponent == null) {
            synchronized (OcacheComponentTicket.class) {
                if (ticketComponent == null) {
                    ticketComponent = new OcacheComponentTicket(app, environment, componentName, conjureStrategy, reportConfig);
                }
            }
        }
        return ticketComponent;
    }

    private OcacheComponentTicket(String app, String environment, String componentName, ConjureStrategy conjureStrategy, ReportConfig reportConfig) {
        super(app, environment, componentName, conjureStrategy, reportConfig);
    }

    @Override
    public void action() {
        throw new ConjureException("Sorry, Ocache conjure failed.");
    }

    public static void clearInstance() {
        ticketComponent = null;
    }

    public static void main(String[] args) {
        System.getProperties().setProperty("global.config.path", "C:\\data\\env");
        OcacheComponentTicket.getInstance("zs","stg", "ocache");

        try {
            // Keeps the JVM alive for about 2000 seconds after the instance is created.
            Thread.sleep(2000000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
