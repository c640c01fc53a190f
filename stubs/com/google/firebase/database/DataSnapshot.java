// Stand-in for Firebase Realtime Database: a copy of one node of the stand-in's tree as it was
// when read; getValue maps it back to a bean, String or number through Jackson.
package com.google.firebase.database;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

public class DataSnapshot {

    private static final Query KEY_ORDER = new Query(null, null, null, null, null);

    private final String key;
    final JsonNode node;
    private final Query query;

    DataSnapshot(String key, JsonNode node, Query query) {
        this.key = key;
        this.node = node;
        this.query = query;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** The children in key order, or in the query's order and filtered by it. */
    public Iterable<DataSnapshot> getChildren() {
        return (query != null ? query : KEY_ORDER).children(node);
    }

    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        try {
            return FirebaseDatabase.MAPPER.treeToValue(node, valueType);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Can't convert " + node + " to " + valueType.getName(), e);
        }
    }
}
