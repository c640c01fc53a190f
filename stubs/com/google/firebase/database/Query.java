// Stand-in for Firebase Realtime Database: a read of one place in the stand-in's tree, optionally
// ordered by a child's value (orderByChild) and filtered on it (startAt, equalTo). Reads answer
// with a snapshot taken at the call, handed to the listener through the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Double startAt;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Double startAt, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.startAt = startAt;
        this.equalTo = equalTo;
    }

    public void keepSynced(boolean keepSynced) {
        // The stand-in's tree is always local.
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, startAt, equalTo);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderBy, value, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, startAt, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), database.read(path), this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** The children of node in this query's order, less those its filters leave out. */
    List<DataSnapshot> children(JsonNode node) {
        final List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                children.add(new DataSnapshot(field.getKey(), field.getValue(), null));
            }
        } else if (node != null && node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), node.get(i), null));
            }
        }
        if (orderBy != null) {
            children.removeIf(child -> !accepts(orderValue(child)));
        }
        children.sort((a, b) -> {
            int byValue = orderBy == null ? 0 : compareValues(orderValue(a), orderValue(b));
            return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
        });
        return children;
    }

    private JsonNode orderValue(DataSnapshot child) {
        JsonNode value = child.node;
        for (String segment : orderBy.split("/")) {
            value = value == null || segment.isEmpty() ? value : value.get(segment);
        }
        return value;
    }

    private boolean accepts(JsonNode value) {
        if (startAt != null && (rank(value) < 3 || (rank(value) == 3 && value.doubleValue() < startAt))) {
            return false;
        }
        return equalTo == null || (value != null && value.isTextual() && value.asText().equals(equalTo));
    }

    /** Firebase's order of values: none, false, true, numbers, strings, then objects. */
    private static int rank(JsonNode value) {
        if (value == null || value.isNull()) return 0;
        if (value.isBoolean()) return value.booleanValue() ? 2 : 1;
        if (value.isNumber()) return 3;
        if (value.isTextual()) return 4;
        return 5;
    }

    private static int compareValues(JsonNode a, JsonNode b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (rank(a) == 3) return Double.compare(a.doubleValue(), b.doubleValue());
        if (rank(a) == 4) return a.asText().compareTo(b.asText());
        return 0;
    }

    /** Firebase's order of keys: keys that are 32-bit integers first, by number, then the rest. */
    static int compareKeys(String a, String b) {
        Integer intA = asInt(a), intB = asInt(b);
        if (intA != null && intB != null) return Integer.compare(intA, intB);
        if (intA != null) return -1;
        if (intB != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
