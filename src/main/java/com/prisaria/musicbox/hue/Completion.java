/*
 * Callback told by a single boolean whether an asynchronous step succeeded; HueHelper passes false
 * on bridge errors.
 */
package com.prisaria.musicbox.hue;

public interface Completion
{
    void notifyCompletion(boolean success);
}
