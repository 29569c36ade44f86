/*
 * Base for upgrade features read from Gson JSON: the constructor requires a "type" property naming
 * an UpgradeFeatureType constant, and jsonObject writes it back so subclasses can add their own
 * properties.
 */
package com.prisaria.muboCoreKit.models.upgrades;

import com.google.gson.JsonObject;
import com.prisaria.muboCoreKit.enums.UpgradeFeatureType;
import com.prisaria.muboCoreKit.exceptions.JSONParseException;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty;

public abstract class AbstractUpgradeFeature {
    UpgradeFeatureType type;

    public AbstractUpgradeFeature(JsonObject jsonObject) throws JSONParseException {
        // type
        if (!jsonObject.has("type"))
            throw new JSONParseExceptionInvalidProperty(getClass(), "type");
        // valueOf needs the exact constant name; any other string throws IllegalArgumentException.
        type = UpgradeFeatureType.valueOf(jsonObject.get("type").getAsString());
    }

    public JsonObject jsonObject() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("type",type.name());

        return jsonObject;
    }
}
