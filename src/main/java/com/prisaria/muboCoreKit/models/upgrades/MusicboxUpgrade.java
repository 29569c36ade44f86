/*
 * Parses one musicbox upgrade from a Gson JSON object and writes it back out as an org.json
 * object. Each required property that is missing or cannot be parsed raises a JSONParseException.
 * Features are built through UpgradeFeatureFactory and each one serializes itself, while
 * getPlaylistEntriesLimit scans them for a limit feature. Dates pass through MuboDateFormatter in
 * both directions, and toMap and toList turn additionalInfo into nested maps and lists. Validity
 * compares activationDate plus lifetime days with the current clock, and equals and hashCode rest
 * on id alone.
 */
package com.prisaria.muboCoreKit.models.upgrades;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prisaria.muboCoreKit.enums.UpgradeOrigin;
import com.prisaria.muboCoreKit.exceptions.JSONParseException;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty;
import com.prisaria.muboCoreKit.factories.UpgradeFeatureFactory;
import com.prisaria.muboCoreKit.models.MuboDateFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicboxUpgrade {
    int limit;
    String id;
    AbstractUpgradeFeature[] features;
    UpgradeOrigin origin;
    Date obtainDate;
    HashMap<String, Object> additionalInfo;
    String name;
    Date activationDate;
    int lifetime;

    /**
     * lifetime counts days and 86400 is the number of seconds in a day, so a lifetime of 30 gives
     * 2,592,000 seconds.
     */
    public int lifetimeInSeconds(){
        return lifetime*86400;
    }

    /**
     * Valid only while the current time is strictly before activationDate plus the lifetime. For
     * example, an upgrade activated at noon with a lifetime of 1 turns invalid at noon the next
     * day.
     */
    public boolean isValid(){
        if(this.activationDate == null)
            return false;

        Calendar c = Calendar.getInstance();
        c.setTime(this.activationDate);
        c.add(Calendar.SECOND, lifetimeInSeconds());

        if(new Date().compareTo(c.getTime()) < 0)
            return true;
        else
            return false;
    }

    /**
     * Properties are checked in a fixed order, so the first missing or unparseable one is the one
     * reported and no half-built object reaches the caller.
     */
    public MusicboxUpgrade(JsonObject jsonObject) throws JSONParseException {
        // id
        if (!jsonObject.has("id"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "id");
        this.id = jsonObject.get("id").getAsString();

        // features
        if (!jsonObject.has("features"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "features");
        JsonArray featuresArray = jsonObject.get("features").getAsJsonArray();
        // Any exception from the factory, of whatever kind, is reported as an invalid "features"
        // property.
        try {
            this.features = UpgradeFeatureFactory.createFromJsonArray(featuresArray);
        }
        catch(Exception e){
            throw new JSONParseExceptionInvalidProperty(MusicboxUpgrade.class, "features");
        }

        // origin
        if (!jsonObject.has("origin"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "origin");
        String originString = jsonObject.get("origin").getAsString();
        // A name that is not an exact UpgradeOrigin constant makes valueOf throw, and that is
        // reported as an invalid "origin".
        try {
            this.origin = UpgradeOrigin.valueOf(originString);
        }catch (IllegalArgumentException e){
            throw new JSONParseExceptionInvalidProperty(MusicboxUpgrade.class, "origin");
        }

        // obtainDate
        if (!jsonObject.has("obtainDate"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "obtainDate");
        String obtainDate = jsonObject.get("obtainDate").getAsString();
        try {
            // The same date format is used when writing, so a value produced by jsonObject parses
            // back here.
            this.obtainDate = MuboDateFormatter.parse(obtainDate);
        } catch (ParseException e) {
            throw new JSONParseExceptionInvalidProperty(MusicboxUpgrade.class, "obtainDate");
        }

        // additionalInfo
        if (!jsonObject.has("additionalInfo"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "additionalInfo");

        // The cast holds because toMap always builds a HashMap; getAsJsonObject requires
        // additionalInfo to be a JSON object rather than an array or primitive.
        this.additionalInfo = (HashMap<String, Object>)toMap(jsonObject.get("additionalInfo").getAsJsonObject());

        // name
        if (!jsonObject.has("name"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "name");
        this.name = jsonObject.get("name").getAsString();

        // activationDate
        if (!jsonObject.has("activationDate"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "activationDate");
        String activationDate = jsonObject.get("activationDate").getAsString();
        try{
            this.activationDate = MuboDateFormatter.parse(activationDate);
        } catch (ParseException e){
            throw new JSONParseExceptionInvalidProperty(MusicboxUpgrade.class, "activationDate");
        }

        // lifetime
        if (!jsonObject.has("lifetime"))
            throw new JSONParseExceptionMissingProperty(MusicboxUpgrade.class, "lifetime");
        // Stored in days and converted to seconds by lifetimeInSeconds when isValid checks expiry.
        this.lifetime = jsonObject.get("lifetime").getAsInt();
    }

    public String getId() { return id; }
    public String getName(){
        return name;
    }

    public Date getActiviationDate(){
        return activationDate;
    }

    public Date getObtainDate(){
        return obtainDate;
    }

    // limit of the last playlist entries limit feature, or null if there is none
    public Integer getPlaylistEntriesLimit(){
        Integer limit = null;
        for (AbstractUpgradeFeature feature :
                this.features) {
            // No break, so later matches overwrite earlier ones: limits 50 then 100 give 100.
            if(feature instanceof IncreasedPlaylistEntriesLimitUpgrade) {
                IncreasedPlaylistEntriesLimitUpgrade increasedLimitFeature = (IncreasedPlaylistEntriesLimitUpgrade)feature;
                limit = increasedLimitFeature.limit;
            }
        }

        return limit;
    }

    /**
     * Writes the property names the constructor reads, so the output can be parsed again. A
     * JSONException is printed, and the object filled up to that point is returned.
     */
    public JSONObject jsonObject(){
        JSONObject upgradeObject = new JSONObject();

        try {
            upgradeObject.put("id", this.id);
            upgradeObject.put("origin", this.origin);
            upgradeObject.put("obtainDate", MuboDateFormatter.format(this.obtainDate));
            // The map is turned into JSON text by Gson and re-parsed, which carries the Gson
            // values held in the map over into org.json.
            upgradeObject.put("additionalInfo", new JSONObject(new Gson().toJson(additionalInfo)));
            upgradeObject.put("name", this.name);
            upgradeObject.put("activationDate", MuboDateFormatter.format(this.activationDate));
            upgradeObject.put("lifetime", this.lifetime);

            JSONArray featuresArray = new JSONArray();
            for (AbstractUpgradeFeature feature : this.features) {
                // Each feature builds a Gson object, whose text is re-parsed so it can sit in an
                // org.json array.
                featuresArray.put(new JSONObject(feature.jsonObject().toString()));
            }
            upgradeObject.put("features", featuresArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return upgradeObject;
    }
    /**
     * Recurses into nested objects as maps and into arrays as lists. Strings, numbers, booleans
     * and JSON null stay as Gson JsonElement values, and an empty object gives an empty map.
     */
    public static Map<String, Object> toMap(JsonObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : object.keySet()) {
            Object value = object.get(key);
            if (value instanceof JsonArray) {
                value = toList((JsonArray) value);
            } else if (value instanceof JsonObject) {
                value = toMap((JsonObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(JsonArray array) {
        List<Object> list = new ArrayList<Object>();
        // Elements keep their array order, and nesting is handled by the same recursion as toMap.
        for (int i = 0; i < array.size(); i++) {
            Object value = array.get(i);
            if (value instanceof JsonArray) {
                value = toList((JsonArray) value);
            } else if (value instanceof JsonObject) {
                value = toMap((JsonObject) value);
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public boolean equals(Object obj) {
        // Upgrades with the same id are equal whatever their other fields hold, and hashCode uses
        // the same id so hashed collections stay consistent.
        if (obj instanceof MusicboxUpgrade && ((MusicboxUpgrade)obj).id.equals(id))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
