// Stand-in for the maker's licence framework ("caddy"): a component's licence ticket. Its licence
// server is not rebuilt: the stand-in for it always refuses, so conjure() always hands the refusal to
// the component's strategy.
package com.calvatro.architecture.caddy.report;

import com.calvatro.architecture.caddy.conjure.ConjureStrategy;

public abstract class AbstractTicketComponent {
    private final String app;
    private final String environment;
    private final String componentName;
    private final ConjureStrategy conjureStrategy;
    private final ReportConfig reportConfig;

    protected AbstractTicketComponent(String app, String environment, String componentName,
                                      ConjureStrategy conjureStrategy, ReportConfig reportConfig) {
        this.app = app;
        this.environment = environment;
        this.componentName = componentName;
        this.conjureStrategy = conjureStrategy;
        this.reportConfig = reportConfig;
    }

    /**
     * Asks the licence server for this component's ticket; a refusal goes to the strategy.
     */
    public void conjure() {
        if (!licenceServerGrants()) {
            conjureStrategy.refused(this);
        }
    }

    /**
     * What the component does when its licence is refused.
     */
    public abstract void action();

    /** The licence server stand-in: it always refuses. */
    private boolean licenceServerGrants() {
        return false;
    }
}
