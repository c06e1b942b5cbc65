/*
 * Declares an empty package-private class with no members.
 */
package com.telralor.freelol.ui.main;

class Placeholder {
}
