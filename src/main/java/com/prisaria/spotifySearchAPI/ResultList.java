/*
 * Holds a result count and a typed array of results behind getters.
 */
package com.prisaria.spotifySearchAPI;

public class ResultList<T> {
    int resultCount;
    T[] results;

    public int getResultCount() {
        return resultCount;
    }

    public T[] getResults() {
        return results;
    }
}
