/*
 * Holds the search response, with its count and its array of typed results, as Gson fills them
 * from the JSON fields.
 */
package com.prisaria.iTunesSearchAPI;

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
