package com.beldetia.calculations.sc.io.smi.lex;

/**
 * Bond orders of the SMILES lexer.
 */
public enum SmiBondOrder {

    SINGLE(2),
    DOUBLE(4),
    TRIPLE(6),
    AROMATIC(3);

    private final int twiceValence;

    SmiBondOrder(int twiceValence) {
        this.twiceValence = twiceValence;
    }

    /**
     * @return twice the valence that the bond gives each of its atoms (an aromatic bond counts one and a half)
     */
    public int asTwiceValence() {
        return twiceValence;
    }
}
