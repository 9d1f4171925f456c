// Stand-in for the maker's licence framework: how a ticket component reports. Nothing to set here.
package com.calvatro.architecture.caddy.report;

public class ReportConfig {
}
