package com.talvavia.ad.model;

/**
 * A value the server gives for one ad (by its id), e.g. its grade: the ads are tried by grade.
 */
public class AdPair<T> {
    public final String id;
    public final T value;

    public AdPair(String id, T value) {
        this.id = id;
        this.value = value;
    }
}
