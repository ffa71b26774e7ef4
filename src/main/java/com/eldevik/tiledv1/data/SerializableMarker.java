package com.eldevik.tiledv1.data;

import java.io.Serializable;

/**
 * An empty base whose only role is making subclasses Serializable.
 */
public class SerializableMarker implements Serializable {
}
