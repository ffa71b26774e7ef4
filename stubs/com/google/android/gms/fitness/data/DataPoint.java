// Stand-in for Google Fit's DataPoint holding one integer value.
package com.google.android.gms.fitness.data;

public final class DataPoint {
    private final Value value;

    public DataPoint(int value) {
        this.value = new Value(value);
    }

    /** The value of the field. */
    public Value a(c field) {
        return value;
    }

    public static final class Value {
        private final int value;

        Value(int value) {
            this.value = value;
        }

        /** The value as an int. */
        public int qC() {
            return value;
        }
    }
}
