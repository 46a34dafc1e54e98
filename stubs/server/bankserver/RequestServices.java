package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in server services of the customer requests: cheque books (branches, charges by the
 * number of leaves, the request), investment membership and refund requests (all three listed by
 * progressTracking under CHQBOOKREQUEST / INVESTMENT_MEMBERSHIP / REFUNDS_REQUEST), the account
 * products and opening one (the server opens the account and moves the deposit into it), feedback,
 * and the logged-in customer's UBF beneficiaries and next of kin (lookup and update).
 */
final class RequestServices {

    static final String CHEQUE_BOOK = "CHQBOOKREQUEST";
    /** The cheque book charge per leaf. */
    static final BigDecimal PER_LEAF = new BigDecimal("2.00");

    static void register(Map<String, BankServer.Service> services) {
        services.put("branches_lookup", RequestServices::branches);
        // Cheque book charges go before the charges service registered by an earlier group.
        BankServer.Service charges = services.get("charges");
        services.put("charges", (request, bank) -> CHEQUE_BOOK.equals(BankServer.str(request, ApiKeys.TYPE))
                ? chequeCharges(request) : charges.handle(request, bank));
        services.put("requestCheque", RequestServices::requestCheque);
        services.put("investment_membership", (request, bank) -> record(request, bank, "INVESTMENT_MEMBERSHIP",
                "Investment membership", BankServer.str(request, "paymentMethod") + " KES " + BankServer.str(request, ApiKeys.AMOUNT)));
        services.put("refund_service", (request, bank) -> record(request, bank, "REFUNDS_REQUEST",
                "Refund of KES " + BankServer.str(request, ApiKeys.AMOUNT), BankServer.str(request, "reasonforwithdrawal")));
        services.put("account_products", (request, bank) -> list(bank.section("products")));
        services.put("accountopening", RequestServices::openAccount);
        services.put("feedback", RequestServices::feedback);
        services.put("ubf_lookup", (request, bank) -> people(bank, "ubf"));
        services.put("nextOfKin_lookup", (request, bank) -> people(bank, "nextOfKin"));
        services.put("update_masterUBF", (request, bank) -> update(request, bank, "ubf"));
        services.put("update_nextOfKin", (request, bank) -> update(request, bank, "nextOfKin"));
    }

    static JsonObject list(JsonArray rows) {
        JsonObject reply = BankServer.reply(1, rows.size() + " item(s)");
        reply.add(ApiKeys.DATA, rows);
        return reply;
    }

    /** data.result: each branch's Branch-Name and Branch-Code. */
    static JsonObject branches(JsonObject request, Bank bank) {
        JsonArray result = new JsonArray();
        for (JsonElement e : bank.section("branches")) {
            JsonObject row = new JsonObject();
            row.add("Branch-Name", e.getAsJsonObject().get("name"));
            row.add("Branch-Code", e.getAsJsonObject().get("code"));
            result.add(row);
        }
        JsonObject data = new JsonObject();
        data.add(ApiKeys.KEY_RESULT, result);
        JsonObject reply = BankServer.reply(1, "Branches");
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    /** The charge of books x leaves, or null when either is not a positive whole number. */
    static BigDecimal chequeCharge(JsonObject request) {
        String books = BankServer.str(request, "books");
        String leaves = BankServer.str(request, "leaves");
        if (books == null || leaves == null || !books.matches("0?[1-9][0-9]?") || !leaves.matches("[1-9][0-9]{0,2}")) {
            return null;
        }
        return PER_LEAF.multiply(new BigDecimal(Integer.parseInt(books) * Integer.parseInt(leaves)));
    }

    static JsonObject chequeCharges(JsonObject request) {
        BigDecimal charge = chequeCharge(request);
        if (charge == null) {
            return BankServer.reply(0, "Choose the number of books and their size");
        }
        JsonObject reply = BankServer.reply(1, "Charges");
        reply.addProperty("charges", charge.toPlainString());
        return reply;
    }

    /** Debits the charges from the customer's account (PIN checked) and records the request. */
    static JsonObject requestCheque(JsonObject request, Bank bank) {
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        BigDecimal charge = chequeCharge(request);
        JsonObject branch = bank.find("branches", "code", BankServer.str(request, "branch_name"));
        String error = charge == null ? "Choose the number of books and their size"
                : branch == null ? "Choose a collection branch" : AccountMoves.check(request, bank, debit, charge, 0);
        if (error != null) {
            return BankServer.reply(0, error);
        }
        AccountMoves.add(debit, charge.negate(), "Cheque book charges", "Dr");
        String books = BankServer.str(request, "books") + " book(s) of " + BankServer.str(request, "leaves") + " leaves";
        AccountMoves.track(bank, CHEQUE_BOOK, debit.get("accountNumber").getAsString(), books,
                "Collect at " + branch.get("name").getAsString() + " - RECEIVED");
        return BankServer.reply(1, "Your request for " + books + " has been received. Charges KES " + charge.toPlainString());
    }

    /** Records a request of one of the customer's accounts for its tracker. */
    static JsonObject record(JsonObject request, Bank bank, String item, String name, String details) {
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        if (debit == null) {
            return BankServer.reply(0, "Choose one of your accounts");
        }
        AccountMoves.track(bank, item, debit.get("accountNumber").getAsString(), name, details + " - RECEIVED");
        return BankServer.reply(1, name + " request received. We will contact you shortly.");
    }

    /** Opens a core account of the product for the debited account's owner with the deposit. */
    static JsonObject openAccount(JsonObject request, Bank bank) {
        JsonObject product = bank.find("products", "code", BankServer.str(request, "productcode"));
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        String error = product == null ? "Unknown product"
                : AccountMoves.check(request, bank, debit, AccountMoves.amount(request), product.get("minDeposit").getAsInt());
        if (error != null) {
            return BankServer.reply(0, error);
        }
        JsonArray accounts = bank.section("accounts");
        String number = String.format("0103%06d", accounts.size() + 1);
        JsonObject account = new JsonObject();
        account.addProperty("accountNumber", number);
        account.add("owner", debit.get("owner"));
        account.addProperty("type", "core");
        account.addProperty("currency", "KES");
        account.add("description", product.get("name"));
        account.addProperty("balance", BigDecimal.ZERO);
        account.addProperty("allowsDR", 1);
        account.addProperty("allowsCR", 1);
        accounts.add(account);
        AccountMoves.move(debit, account, AccountMoves.amount(request), "Account opening deposit");
        return BankServer.reply(1, "Your " + product.get("name").getAsString() + " account " + number + " is open.");
    }

    static JsonObject feedback(JsonObject request, Bank bank) {
        String text = BankServer.str(request, "feedback");
        if (bank.customer(BankServer.str(request, ApiKeys.KEY_USERNAME)) == null) {
            return BankServer.reply(0, "Unknown customer");
        }
        if (text == null || text.trim().isEmpty()) {
            return BankServer.reply(0, "Enter your feedback");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("username", BankServer.str(request, ApiKeys.KEY_USERNAME));
        entry.addProperty("feedback", text.trim());
        entry.addProperty("date", LocalDate.now().toString());
        bank.section("feedback").add(entry);
        return BankServer.reply(1, "Thank you for your feedback.");
    }

    /** The logged-in customer's beneficiaries of one kind (ubf / nextOfKin). */
    static JsonObject people(Bank bank, String kind) {
        String owner = AccountMoves.sessionUser(bank);
        if (owner == null) {
            return BankServer.reply(0, "Your session has expired. Please log in again.");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : bank.section("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (owner.equals(BankServer.str(b, "owner")) && kind.equals(BankServer.str(b, "kind"))) {
                rows.add(b);
            }
        }
        return list(rows);
    }

    static final String[] PERSON_KEYS = {"FullNames", "Relationship", "PhoneNumber", "IdNumber", "DOB", "Percentage"};

    /** Replaces the fields of the customer's beneficiary whose ID number is the reference. */
    static JsonObject update(JsonObject request, Bank bank, String kind) {
        String owner = AccountMoves.sessionUser(bank);
        String reference = BankServer.str(request, "reference");
        for (JsonElement e : bank.section("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (owner != null && owner.equals(BankServer.str(b, "owner")) && kind.equals(BankServer.str(b, "kind"))
                    && b.get("IdNumber").getAsString().equals(reference)) {
                for (String key : PERSON_KEYS) {
                    String value = BankServer.str(request, key);
                    if (value == null || value.isEmpty()) {
                        return BankServer.reply(0, "Enter the " + key);
                    }
                }
                for (String key : PERSON_KEYS) {
                    b.addProperty(key, BankServer.str(request, key));
                }
                return BankServer.reply(1, BankServer.str(request, "FullNames") + " has been updated.");
            }
        }
        return BankServer.reply(0, "No such beneficiary");
    }
}
