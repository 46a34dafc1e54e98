package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-in server's bank, held in memory and seeded from bank.json. The state is the JSON tree
 * itself: "customers" (username = 254 phone, deviceId, pin, securityAnswer, names…) and
 * "accounts" (accountNumber, owner username, type wallet/core, currency, balance…); a service
 * group keeps any other state it needs as one more top-level section.
 */
public final class Bank {

    public final JsonObject state;

    Bank(JsonObject state) {
        this.state = state;
    }

    static Bank load(File file) throws IOException {
        return new Bank(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject());
    }

    /** A top-level array section, created empty when absent. */
    public JsonArray section(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first record of a section whose key equals value (case-insensitive), or null. */
    public JsonObject find(String section, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : section(section)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equalsIgnoreCase(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public JsonObject customerByDevice(String deviceId) {
        return find("customers", "deviceId", deviceId);
    }

    public JsonObject customer(String username) {
        return find("customers", "username", username);
    }

    public JsonObject account(String accountNumber) {
        return find("accounts", "accountNumber", accountNumber);
    }
}
