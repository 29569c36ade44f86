/*
 * An empty public class with no fields or methods.
 */
package com.prisaria.musicbox;

public class DataBindingTriggerClass {}
