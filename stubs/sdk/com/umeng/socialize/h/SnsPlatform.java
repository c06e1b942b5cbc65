// Stand-in for the Umeng share SDK's share-board entry (com.umeng.socialize.h.SnsPlatform, obfuscated name):
// the app only receives it.
package com.umeng.socialize.h;

public class SnsPlatform {
}
