/*
 * Holds a geometry type plus a coordinate array in longitude, latitude order, and writes both to
 * an org.json object.
 */
package com.prisaria.muboCoreKit.models;

import com.prisaria.muboCoreKit.enums.GeometryType;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geometry implements Serializable {
    GeometryType type;
    private double[] coordinates;

    public Geometry(GeometryType type, double[] coordinates) {
        this.type = type;
        this.coordinates = coordinates;
    }

    /**
     * Two geometries are equal when their types are the same constant and their coordinate arrays
     * match element by element.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Geometry) {
            Geometry other = (Geometry) obj;
            return other.type == this.type && Arrays.equals(other.coordinates, this.coordinates);
        }
        else {
            return false;
        }
    }

    /**
     * Index 1 holds the latitude, so the array must have at least two entries.
     */
    public Double getLatitude() {
        return coordinates[1];
    }

    public Double getLongitude() {
        return coordinates[0];
    }

    /**
     * Writes only the first two coordinates. A JSONException is printed and the object built so
     * far is still returned.
     */
    public JSONObject jsonObject() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonArray.put(0, coordinates[0]);
            jsonArray.put(1, coordinates[1]);
            jsonObject.put("coordinates", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
