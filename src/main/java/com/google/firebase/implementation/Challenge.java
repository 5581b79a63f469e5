package com.google.firebase.implementation;

/**
 * A waiting room of FirebasePlayerMatchMaker: L the player who opened it, O the opponent who
 * joined, P the key of the game record, C the friend code (null for a random match).
 * The no-arg constructor and public fields let the database read it back.
 */
public class Challenge {

    public String L;
    public String O;
    public String P;
    public String C;

    public Challenge() {
    }

    public Challenge(String L, String O, String P, String C) {
        this.L = L;
        this.O = O;
        this.P = P;
        this.C = C;
    }
}
