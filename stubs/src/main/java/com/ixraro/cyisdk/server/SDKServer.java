package com.ixraro.cyisdk.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixraro.cyisdk.core.exception.ISDKException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's account, goods and order server, kept in memory for the life of the
 * process. Accounts (cyid) are guests until a platform account ("facebook", "google": the id the
 * sign-in gave; "email": an address and its password) is bound to them; a platform account is
 * bound to one account at most. Goods lists are the files goods/GAME.json beside this class's
 * resources.
 */
public final class SDKServer {
    public static final int UNKNOWN_ACCOUNT = 1001;
    public static final int BOUND_ELSEWHERE = 1002;
    public static final int NOT_BOUND = 1003;
    public static final int WRONG_PASSWORD = 1004;
    public static final int UNKNOWN_GAME = 1005;
    private static final String[] PLATFORMS = {"facebook", "google", "email"};
    private static final SDKServer INSTANCE = new SDKServer();

    /** cyid to its bindings, platform to id. */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private int lastId = 10000;

    public static SDKServer getInstance() {
        return INSTANCE;
    }

    /** A new guest account; its cyid. */
    public String registerGuest() {
        String cyid = String.valueOf(++lastId);
        accounts.put(cyid, new HashMap<>());
        return cyid;
    }

    /** A new session token (cysid) for the account. */
    public String newToken(String cyid) throws ISDKException {
        account(cyid);
        return UUID.randomUUID().toString();
    }

    public void bind(String cyid, String platform, String id, String password) throws ISDKException {
        Map<String, String> account = account(cyid);
        String owner = owner(platform, id);
        if (owner != null && !owner.equals(cyid)) {
            throw new ISDKException(BOUND_ELSEWHERE, platform + " account " + id + " is bound to another account");
        }
        account.put(platform, id);
        if ("email".equals(platform)) {
            passwords.put(id, password);
        }
    }

    /** The cyid and each platform's bound id, "" where none. */
    public JsonObject bindInfo(String cyid) throws ISDKException {
        Map<String, String> account = account(cyid);
        JsonObject info = new JsonObject();
        info.addProperty("cyid", cyid);
        for (String platform : PLATFORMS) {
            info.addProperty(platform, account.getOrDefault(platform, ""));
        }
        return info;
    }

    /** Logs in to the account that the platform account is bound to: {"cyid", "cysid"}. */
    public JsonObject login(String platform, String id, String password) throws ISDKException {
        String cyid = owner(platform, id);
        if (cyid == null) {
            throw new ISDKException(NOT_BOUND, "no account is bound to " + platform + " account " + id);
        }
        if ("email".equals(platform) && !passwords.get(id).equals(password)) {
            throw new ISDKException(WRONG_PASSWORD, "wrong password for " + id);
        }
        JsonObject session = new JsonObject();
        session.addProperty("cyid", cyid);
        session.addProperty("cysid", newToken(cyid));
        return session;
    }

    /** The game's goods list, a JSON array. */
    public String goodsList(String gameId) throws ISDKException {
        InputStream in = SDKServer.class.getResourceAsStream("/goods/" + gameId + ".json");
        if (in == null) {
            throw new ISDKException(UNKNOWN_GAME, "unknown game " + gameId);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).toString();
    }

    /** Takes a paid order to deliver; its order id. */
    public String deliverOrder(String order) {
        String orderId = "order" + ++lastId;
        orders.put(orderId, order);
        return orderId;
    }

    private Map<String, String> account(String cyid) throws ISDKException {
        Map<String, String> account = accounts.get(cyid);
        if (account == null) {
            throw new ISDKException(UNKNOWN_ACCOUNT, "unknown account " + cyid);
        }
        return account;
    }

    private String owner(String platform, String id) {
        for (Map.Entry<String, Map<String, String>> account : accounts.entrySet()) {
            if (id.equals(account.getValue().get(platform))) {
                return account.getKey();
            }
        }
        return null;
    }
}
