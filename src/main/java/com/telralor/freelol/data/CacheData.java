package com.telralor.freelol.data;

/**
 * The game data RoleManager keeps cached for the logged-in player; a push command sets it to null
 * to clear the cache before logging in again.
 */
public class CacheData {
}
