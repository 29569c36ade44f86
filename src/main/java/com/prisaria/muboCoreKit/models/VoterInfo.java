/*
 * Holds a voter's id, optional username and patron flag. It is read from a Gson JsonObject and
 * written as an org.json JSONObject. Two instances are equal when their ids match.
 */
package com.prisaria.muboCoreKit.models;

import com.google.gson.JsonObject;
import com.prisaria.muboCoreKit.exceptions.JSONParseException;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VoterInfo object contains information about a voter, as seen by the client.
 * voterId: the id of the voter
 * username: the nickname of the voter
 * isPatron: true if the user is the patron of the Musicbox
 */
public class VoterInfo {

    private String voterId;
    private String username;
    private boolean isPatron;

    public String getVoterId() {
        return voterId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isPatron() {
        return isPatron;
    }

    public VoterInfo(String voterId, String username, boolean isPatron) {
        this.voterId = voterId;
        this.username = username;
        this.isPatron = isPatron;
    }

    /**
     * Only a missing voterId throws. For example, {"voterId":"v1"} yields a null username and
     * isPatron false.
     */
    public VoterInfo(JsonObject jsonObject) throws JSONParseException {
        if (!jsonObject.has("voterId")) {
            throw new JSONParseExceptionMissingProperty(VoterInfo.class, "voterId");
        }

        this.voterId = jsonObject.get("voterId").getAsString();

        if (jsonObject.has("username")) {
            this.username = jsonObject.get("username").getAsString();
        }

        if (jsonObject.has("isPatron")) {
            this.isPatron = jsonObject.get("isPatron").getAsBoolean();
        }
        else {
            this.isPatron = false;
        }
    }

    public JSONObject jsonObject() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("voterId", voterId);
            // Omitting a null username means parsing the output again leaves username null.
            if (username != null) {
                jsonObject.put("username", username);
            }
            // isPatron is always written, so reading the output back gives the same flag.
            jsonObject.put("isPatron", isPatron);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VoterInfo) {
            VoterInfo other = (VoterInfo) obj;
            // Only ids are compared; username and isPatron play no part. The other voter's id must
            // be non-null, since it is dereferenced.
            return other.getVoterId().equals(voterId);
        }
        else {
            return false;
        }
    }
}
