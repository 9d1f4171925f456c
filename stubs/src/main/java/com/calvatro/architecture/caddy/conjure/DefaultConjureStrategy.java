// Stand-in for the maker's licence framework: a refused ticket runs the component's own action.
package com.calvatro.architecture.caddy.conjure;

import com.calvatro.architecture.caddy.report.AbstractTicketComponent;

public class DefaultConjureStrategy implements ConjureStrategy {

    public void refused(AbstractTicketComponent component) {
        component.action();
    }
}
