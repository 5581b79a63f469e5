package com.google.firebase.implementation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One packet of a multiplayer game, as MultiPlayerSingletonF broadcasts it under the game record:
 * L a list of strings, M a map (a whole deck), T the packet type and S its subtype.
 * The no-arg constructor and public fields let the database read it back.
 */
public class PaqueteFirebase {

    public ArrayList<String> L;
    public HashMap<String, Object> M;
    public byte T;
    public Byte S;

    public PaqueteFirebase() {
    }

    public PaqueteFirebase(ArrayList<String> L, HashMap<String, Object> M, byte T, Byte S) {
        this.L = L;
        this.M = M;
        this.T = T;
        this.S = S;
    }
}
