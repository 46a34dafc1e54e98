package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;
import crypto.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Stand-in server helpers of the savings, shares, loyalty and agent services: the amount, the
 * checks a debit passes (account, PIN, minimum, balance) and a move of money between two records
 * that hold a "balance" (accounts, savings), each move written to the statements they keep.
 */
final class AccountMoves {

    private AccountMoves() {
    }

    /** The customer who logged in last (bank state "session", set by the login service), or null. */
    static String sessionUser(Bank bank) {
        JsonElement e = bank.state.get("session");
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The request's whole amount, or null when it is not a whole number. */
    static BigDecimal amount(JsonObject request) {
        String s = BankServer.str(request, ApiKeys.AMOUNT);
        return s != null && s.trim().matches("[0-9]{1,9}") ? new BigDecimal(s.trim()) : null;
    }

    /** True when the request's encoded PIN (confirmPin, else pin) is the customer's PIN. */
    static boolean pinMatches(JsonObject request, JsonObject customer) {
        String encoded = BankServer.str(request, ApiKeys.CONFIRM_PIN);
        if (encoded == null) {
            encoded = BankServer.str(request, ApiKeys.PIN);
        }
        try {
            return customer != null && encoded != null
                    && customer.get("pin").getAsString().equals(Validator.decrypt(ApiKeys.encryptionKey(), encoded));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Why a debit of amount (at least min) from the account can't be made, or null if it can. */
    static String check(JsonObject request, Bank bank, JsonObject debit, BigDecimal amount, int min) {
        if (debit == null || bank.customer(debit.get("owner").getAsString()) == null) {
            return "Choose one of your accounts";
        }
        if (!pinMatches(request, bank.customer(debit.get("owner").getAsString()))) {
            return "Wrong PIN";
        }
        return checkAmount(debit, amount, min);
    }

    /** Why amount (at least min) can't leave the account, or null if it can. */
    static String checkAmount(JsonObject debit, BigDecimal amount, int min) {
        if (amount == null || amount.compareTo(BigDecimal.valueOf(min)) < 0) {
            return "The amount cannot be less than " + min;
        }
        if (debit.has("allowsDR") && debit.get("allowsDR").getAsInt() != 1) {
            return "Debits are not allowed on this account";
        }
        if (amount.compareTo(debit.get("balance").getAsBigDecimal()) > 0) {
            return "Insufficient funds";
        }
        return null;
    }

    /** Moves amount from one balance to the other; records with a statement get a line each. */
    static void move(JsonObject from, JsonObject to, BigDecimal amount, String narration) {
        add(from, amount.negate(), narration, "Dr");
        add(to, amount, narration, "Cr");
    }

    static void add(JsonObject record, BigDecimal amount, String narration, String type) {
        record.addProperty("balance", record.get("balance").getAsBigDecimal().add(amount));
        if (record.has("statement")) {
            JsonObject line = new JsonObject();
            line.addProperty("date", LocalDate.now().toString());
            line.addProperty("naration", narration);
            line.addProperty("amount", amount.abs().toPlainString());
            line.addProperty("type", type);
            record.getAsJsonArray("statement").add(line);
        }
    }

    /** The customer's account of the given type ("wallet"/"core") and description (null: any). */
    static JsonObject accountOf(Bank bank, String owner, String type, String description) {
        for (JsonElement e : bank.section("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("owner").getAsString().equals(owner) && a.get("type").getAsString().equals(type)
                    && (description == null || description.equals(a.get("description").getAsString()))) {
                return a;
            }
        }
        return null;
    }

    /** Adds a request record that progressTracking lists: name, account and details of one row. */
    static void track(Bank bank, String item, String account, String name, String details) {
        JsonObject r = new JsonObject();
        r.addProperty("requestItem", item);
        r.addProperty("account", account);
        r.addProperty("name", name);
        r.addProperty("details", details);
        r.addProperty("date", LocalDate.now().toString());
        bank.section("requests").add(r);
    }

    /** progressTracking: the account's requests of one item, one row each. */
    static JsonObject progressTracking(JsonObject request, Bank bank) {
        String item = BankServer.str(request, "requestItem");
        String account = BankServer.str(request, "debitAccount");
        JsonArray rows = new JsonArray();
        for (JsonElement e : bank.section("requests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("requestItem").getAsString().equals(item) && r.get("account").getAsString().equals(account)) {
                rows.add(r);
            }
        }
        JsonObject reply = BankServer.reply(1, rows.size() + " request(s)");
        reply.add(ApiKeys.DATA, rows);
        return reply;
    }
}
