/*
 * The data part of the score-drop answer, carried inside TogResponse; it declares getters only.
 */
package com.alvilin.tog.model;

/**
 * The points of a lottery: those dropped now and the total afterwards.
 */
public class TogScoreData {
    private int dropScore;
    private int currentScore;

    public int getDropScore() {
        return dropScore;
    }

    public int getCurrentScore() {
        return currentScore;
    }
}
