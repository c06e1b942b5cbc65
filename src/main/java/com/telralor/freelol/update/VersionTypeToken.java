/*
 * Subclasses TypeToken so that the VersionInfo type is available to Gson.fromJson in
 * CheckUpdateCallback.
 */
package com.telralor.freelol.update;

import com.google.gson.reflect.TypeToken;

class VersionTypeToken extends TypeToken<VersionInfo> {

    final UpdateChecker owner;

    VersionTypeToken(UpdateChecker owner) {
        this.owner = owner;
    }
}
