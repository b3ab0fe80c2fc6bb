package com.talvavia.ad.model;

/**
 * A value the server gives for one ad (by its id), e.g. its grade: the ads are tried by grade.
 */
public class AdPair<T> {
    public final int id;
    public final T value;

    public AdPair(int id, T value) {
        this.id = id;
        this.value = value;
    }
}
