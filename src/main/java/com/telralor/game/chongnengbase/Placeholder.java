/*
 * Declares an empty package-private class with no members.
 */
package com.telralor.game.chongnengbase;

class Placeholder {
}
