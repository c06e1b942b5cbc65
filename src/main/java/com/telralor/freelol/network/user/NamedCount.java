/*
 * A plain mutable pair of a name and an integer count.
 */
package com.telralor.freelol.network.user;

public class NamedCount {
    public String name;
    public int count;
}
