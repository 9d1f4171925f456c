// Stand-in for the maker's licence framework: what to do with a refused ticket.
package com.calvatro.architecture.caddy.conjure;

import com.calvatro.architecture.caddy.report.AbstractTicketComponent;

public interface ConjureStrategy {

    void refused(AbstractTicketComponent component);
}
