/*
 * Serializable holder for one proverb. It keeps an id, the Tamil and English text, an explanation,
 * and two int flags for favorite and seen, each read and written through a getter and setter pair.
 */
package com.elvito.proverbs.utils;

import java.io.Serializable;

public class Proverb implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
     * compatible. Changing it makes those forms fail to load.
     */
    private static final long serialVersionUID = -301176621459988823L;

    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    int proverId;
    String proverbTamil;
    String proverbEnglish;
    String proverbExplanation;
    int isFavorite;
    int isSeen;

    public int getProverId() {
        return proverId;
    }

    public void setProverId(int proverId) {
        this.proverId = proverId;
    }

    public String getProverbTamil() {
        return proverbTamil;
    }

    public void setProverbTamil(String proverbTamil) {
        this.proverbTamil = proverbTamil;
    }

    public String getProverbEnglish() {
        return proverbEnglish;
    }

    public void setProverbEnglish(String proverbEnglish) {
        this.proverbEnglish = proverbEnglish;
    }

    public String getProverbExplanation() {
        return proverbExplanation;
    }

    public void setProverbExplanation(String proverbExplanation) {
        this.proverbExplanation = proverbExplanation;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }
}
