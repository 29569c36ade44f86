/*
 * Callback that receives a whole ResultList of T, or an Error when the request failed.
 */
package com.prisaria.iTunesSearchAPI.interfaces;

import com.prisaria.iTunesSearchAPI.ResultList;

public interface iTunesOptionalErrorCompletion<T> {
    public void handle(ResultList<T> data, Error error);
}
