package com.prisaria.muboCoreKit.exceptions;

/**
 * A parse exception for when during the initialisation of a model a forbidden attribute was
 * provided. This usually should happen when casting an enum to a particular type.
 */
public class JSONParseExceptionInvalidProperty extends JSONParseException {
    /**
     * The message joins Class.toString with the name, e.g. "class ...VoterInfo: invalid property
     * voterId".
     */
    public JSONParseExceptionInvalidProperty(Class cls, String prop) {
        super(cls + ": invalid property " + prop);
    }
}
