/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telralor.freelol.analytics;

class AnalyticsStub {
}
