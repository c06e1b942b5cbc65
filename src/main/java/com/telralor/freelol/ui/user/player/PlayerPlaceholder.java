/*
 * Empty package-private class with no members or behavior.
 */
package com.telralor.freelol.ui.user.player;

class PlayerPlaceholder
{
}
