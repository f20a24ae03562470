package com.facebook;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixraro.cyisdk.core.exception.ISDKException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK, kept in memory. The signed-in user is the system property
 * facebook.user (none: the sign-in is cancelled), their friends the ids in facebook.friends,
 * comma-separated. Posts and game requests are answered with a new id; a request reaches each
 * user it names.
 */
public final class Facebook {
    public static final int NOT_SIGNED_IN = 2001;
    private static final Map<String, JsonArray> received = new HashMap<>();
    private static int lastId;

    private Facebook() {
    }

    /** The signed-in user's id. */
    public static String logIn() throws ISDKException {
        String user = System.getProperty("facebook.user", "");
        if (user.isEmpty()) {
            throw new ISDKException(NOT_SIGNED_IN, "Facebook sign-in cancelled");
        }
        return user;
    }

    /** The signed-in user's friends, a JSON array of ids. */
    public static String friends() throws ISDKException {
        logIn();
        JsonArray friends = new JsonArray();
        for (String id : System.getProperty("facebook.friends", "").split(",")) {
            if (!id.isEmpty()) {
                friends.add(id);
            }
        }
        return friends.toString();
    }

    /** A share or an invite by the signed-in user; its id. */
    public static String post() throws ISDKException {
        logIn();
        return String.valueOf(++lastId);
    }

    /** A game request from the signed-in user to each of ids; its id. */
    public static String request(String[] ids, String message, String data) throws ISDKException {
        JsonObject request = new JsonObject();
        request.addProperty("from", logIn());
        request.addProperty("id", post());
        request.addProperty("message", message);
        request.addProperty("data", data);
        for (String id : ids) {
            received.computeIfAbsent(id, k -> new JsonArray()).add(request);
        }
        return request.get("id").getAsString();
    }

    /** The requests that the signed-in user received, a JSON array. */
    public static String receivedRequests() throws ISDKException {
        return received.getOrDefault(logIn(), new JsonArray()).toString();
    }
}
