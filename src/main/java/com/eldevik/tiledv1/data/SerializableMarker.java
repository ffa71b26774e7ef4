package com.eldevik.tiledv1.data;

import java.io.Serializable;

/**
 * A weather result: either an error message, or the current temperature (in °C) and condition.
 * It travels serialized from the phone to the watch, so every part is Serializable.
 */
public class SerializableMarker implements Serializable {
    public String errorMessage;
    public int updateCount;
    public Current current;
    public Condition condition;

    public static class Current implements Serializable {
        private final float temperature;

        public Current(float temperature) {
            this.temperature = temperature;
        }

        public float getTemperature() {
            return temperature;
        }
    }

    public static class Condition implements Serializable {
        private final String condition;
        private final String detailedCondition;

        public Condition(String condition, String detailedCondition) {
            this.condition = condition;
            this.detailedCondition = detailedCondition;
        }

        public String getCondition() {
            return condition;
        }

        public String getDetailedCondition() {
            return detailedCondition;
        }
    }

    public SerializableMarker(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public SerializableMarker(float temperature, String condition, String detailedCondition) {
        this.current = new Current(temperature);
        this.condition = new Condition(condition, detailedCondition);
    }
}
