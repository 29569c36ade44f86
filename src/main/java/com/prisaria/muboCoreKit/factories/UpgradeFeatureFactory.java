/*
 * Turns Gson JSON describing purchased upgrade features into concrete feature objects, choosing
 * the subclass by the object's "type" field. The array method runs the single-object method on
 * each element in order and collects the results.
 */
package com.prisaria.muboCoreKit.factories;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prisaria.muboCoreKit.enums.UpgradeFeatureType;
import com.prisaria.muboCoreKit.exceptions.JSONParseException;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty;
import com.prisaria.muboCoreKit.models.upgrades.AbstractUpgradeFeature;
import com.prisaria.muboCoreKit.models.upgrades.IncreasedPlaylistEntriesLimitUpgrade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UpgradeFeatureFactory {

    public static AbstractUpgradeFeature createFromJsonObject(JsonObject jsonObject) throws JSONParseException {
        // Get type, throwing if it doesn't exist.
        if (!jsonObject.has("type")) {
            throw new JSONParseExceptionMissingProperty(AbstractUpgradeFeature.class, "type");
        }
        // An unknown type name is reported as a JSONParseException, and the match is case-sensitive.
        UpgradeFeatureType type;
        try {
            type = UpgradeFeatureType.valueOf(jsonObject.get("type").getAsString());
        } catch (IllegalArgumentException e) {
            throw new JSONParseExceptionMissingProperty(AbstractUpgradeFeature.class, "type");
        }

        // Each enum value needs a case here to be built; the matching subclass reads the rest of
        // the same JSON object.
        switch (type) {
            case increasedPlaylistEntriesLimit:
                return new IncreasedPlaylistEntriesLimitUpgrade(jsonObject);
            default:
                // Reached only for an enum value without a case. The caller then gets null rather
                // than an exception, and the array method stores that null as an element.
                return null;
        }
    }

    /**
     * The first element that fails to parse aborts the whole call, so no partial array is
     * returned. Each element must be a JSON object for getAsJsonObject to succeed.
     */
    public static AbstractUpgradeFeature[] createFromJsonArray(JsonArray jsonArray)
            throws JSONException, JSONParseException {
        List<AbstractUpgradeFeature> features = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            features.add(UpgradeFeatureFactory.createFromJsonObject(jsonArray.get(i).getAsJsonObject()));
        }

        // The presized array is filled in place by toArray, keeping the AbstractUpgradeFeature[]
        // element type.
        AbstractUpgradeFeature[] featuresArray = new AbstractUpgradeFeature[features.size()];
        featuresArray = features.toArray(featuresArray);
        return featuresArray;
    }
}
