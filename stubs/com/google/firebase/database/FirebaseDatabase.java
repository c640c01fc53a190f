// Stand-in for Firebase Realtime Database: the process-wide data tree, kept as Jackson nodes in
// memory and, when system property firebase.database.file names a JSON file, loaded from that file
// at first use and written back to it (pretty JSON) after each change.
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

public class FirebaseDatabase {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDefaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL));

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final File file;
    private JsonNode root;
    private long lastPushTime;
    private int pushCounter;
    private final SecureRandom random = new SecureRandom();

    private FirebaseDatabase(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try {
                root = prune(MAPPER.readTree(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String name = System.getProperty("firebase.database.file");
            instance = new FirebaseDatabase(name == null || name.isEmpty() ? null : new File(name));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, java.util.Collections.<String>emptyList());
    }

    /** A deep copy of the node at path, or null when there is none. */
    synchronized JsonNode read(List<String> path) {
        JsonNode node = root;
        for (String segment : path) {
            node = node == null ? null : node.get(segment);
        }
        return node == null ? null : node.deepCopy();
    }

    /** Replaces the node at path with value (null removes it), then saves the file. */
    synchronized void write(List<String> path, JsonNode value) {
        root = put(root, path, 0, prune(value));
        if (file != null) {
            try {
                MAPPER.writerWithDefaultPrettyPrinter().writeValue(file, root == null ? MAPPER.createObjectNode() : root);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** A 20-character key: 8 of time, 4 of a counter within that time, 8 random; sorts by creation. */
    synchronized String newPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        } else {
            pushCounter++;
        }
        StringBuilder key = new StringBuilder();
        append(key, lastPushTime, 8);
        append(key, pushCounter, 4);
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(random.nextInt(64)));
        }
        return key.toString();
    }

    private static void append(StringBuilder key, long value, int chars) {
        for (int i = chars - 1; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) ((value >>> (6 * i)) & 63)));
        }
    }

    private static JsonNode put(JsonNode node, List<String> path, int i, JsonNode value) {
        if (i == path.size()) {
            return value;
        }
        ObjectNode object = node instanceof ObjectNode ? (ObjectNode) node : MAPPER.createObjectNode();
        JsonNode child = put(object.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            object.remove(path.get(i));
        } else {
            object.set(path.get(i), child);
        }
        return object.isEmpty() ? null : object;
    }

    /** Drops nulls and empty containers, as the database keeps no empty nodes. */
    private static JsonNode prune(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isContainerNode()) {
            Iterator<JsonNode> elements = node.elements();
            while (elements.hasNext()) {
                if (prune(elements.next()) == null) {
                    elements.remove();
                }
            }
            return node.isEmpty() ? null : node;
        }
        return node;
    }
}
