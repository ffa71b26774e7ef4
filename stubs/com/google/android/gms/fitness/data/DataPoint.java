// Stand-in for Google Fit's DataPoint holding one integer value.
package com.google.android.gms.fitness.data;

public final class DataPoint {
    private final Value value;

    public DataPoint(int value) {
        this.value = new Value(value);
    }

    /**
     * Ignores the field, unlike Google Fit, which returns that field's value.
     */
    public Value getValue(Field field) {
        return value;
    }

    public static final class Value {
        private final int value;

        Value(int value) {
            this.value = value;
        }

        public int asInt() {
            return value;
        }
    }
}
