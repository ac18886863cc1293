package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * One row of an athlete's info card: a key and a value, each a literal to translate.
 */
public class AthleteCard implements Serializable {

    private Literal key;
    private Literal value;

    public Literal getKey() {
        return key;
    }

    public void setKey(Literal key) {
        this.key = key;
    }

    public Literal getValue() {
        return value;
    }

    public void setValue(Literal value) {
        this.value = value;
    }

    /**
     * Literal is Serializable because AthleteCard holds it and is itself Serializable.
     */
    public static class Literal implements Serializable {

        /**
         * This is the text to translate, not the text to display.
         */
        private String literal;

        public Literal(String literal) {
            this.literal = literal;
        }

        public String getLiteral() {
            return literal;
        }
    }
}
