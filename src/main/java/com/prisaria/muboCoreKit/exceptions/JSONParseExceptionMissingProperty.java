package com.prisaria.muboCoreKit.exceptions;

/**
 * A parse exception for when during the initialisation of a model a required attribute is missing.
 */
public class JSONParseExceptionMissingProperty extends JSONParseException {
    /**
     * cls is the model being parsed, e.g. "class ...VoterInfo: missing property voterId".
     */
    public JSONParseExceptionMissingProperty(Class cls, String prop) {
        super(cls + ": missing property " + prop);
    }
}
