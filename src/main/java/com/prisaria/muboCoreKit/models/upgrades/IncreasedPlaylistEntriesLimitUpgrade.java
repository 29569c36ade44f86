/*
 * Feature holding a playlist entries limit: the base constructor parses "type", then an integer
 * "limit" is required, and serialization adds "limit" to the base object.
 */
package com.prisaria.muboCoreKit.models.upgrades;

import com.google.gson.JsonObject;
import com.prisaria.muboCoreKit.exceptions.JSONParseException;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty;

public class IncreasedPlaylistEntriesLimitUpgrade extends AbstractUpgradeFeature {
    int limit;

    public IncreasedPlaylistEntriesLimitUpgrade(JsonObject jsonObject) throws JSONParseException {
        // The base constructor runs first, so a missing type is reported before a missing limit.
        super(jsonObject);

        // limit
        if (!jsonObject.has("limit"))
            throw new JSONParseExceptionMissingProperty(getClass(), "limit");
        limit = jsonObject.get("limit").getAsInt();
    }

    @Override
    public JsonObject jsonObject() {
        // Starting from the base object keeps "type" in the output, so the constructor can read
        // the result back.
        JsonObject jsonObject = super.jsonObject();
        jsonObject.addProperty("limit",limit);

        return jsonObject;
    }
}
