package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server services: member lookups (by phone, by account), charges of the requests that
 * name no debit account yet, funds transfers that move money between two accounts and take
 * ChargesServices' charges, and standing orders kept in the bank's "standingOrders" section
 * (list, create, amend, stop). A commit is confirmed by the PIN of the debited account's owner.
 */
final class TransferServices {

    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(Map<String, BankServer.Service> services) {
        services.put("cbslookUp", TransferServices::lookupByPhone);
        services.put("cbsAccountLookup", TransferServices::lookupByAccount);
        // Charges of the requests with no debit account go before those of an earlier group.
        BankServer.Service charges = services.get("charges");
        services.put("charges", (request, bank) -> BankServer.str(request, "sender") != null
                ? charges.handle(request, bank) : quote(request));
        services.put("fundsTransfer", TransferServices::transfer);
        services.put("standingOrderlookup", TransferServices::listOrders);
        services.put("standingOrderSelf", TransferServices::createOrder);
        services.put("standingOrderIn", TransferServices::createOrder);
        services.put("cancelSTOIn", TransferServices::amendOrder);
    }

    /** data: the member's name, the account a transfer to them credits, and their customer id. */
    static JsonObject lookupByPhone(JsonObject request, Bank bank) {
        JsonObject customer = bank.customer(BankServer.str(request, "lookUpValue"));
        JsonObject account = customer == null ? null : creditAccountOf(bank, customer);
        if (account == null) {
            return BankServer.reply(0, "No member is registered with this phone number");
        }
        return member(customer, account);
    }

    static JsonObject lookupByAccount(JsonObject request, Bank bank) {
        JsonObject account = bank.account(BankServer.str(request, "creditAccount"));
        if (account == null || account.get("allowsCR").getAsInt() != 1) {
            return BankServer.reply(0, "The account number is not valid");
        }
        return member(bank.customer(account.get("owner").getAsString()), account);
    }

    static JsonObject member(JsonObject customer, JsonObject account) {
        JsonObject reply = BankServer.reply(1, "Account found");
        JsonObject data = new JsonObject();
        data.addProperty("account_name", customer.get("firstname").getAsString() + " " + customer.get("lastname").getAsString());
        data.addProperty("creditAccount", account.get("accountNumber").getAsString());
        data.addProperty("CrCustomerID", customer.get("idNumber").getAsString());
        reply.add(ApiKeys.KEY_DATA, data);
        return reply;
    }

    static JsonObject creditAccountOf(Bank bank, JsonObject customer) {
        for (JsonElement e : bank.section("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("owner").getAsString().equals(customer.get("username").getAsString()) && a.get("allowsCR").getAsInt() == 1) {
                return a;
            }
        }
        return null;
    }

    /** The flat charge of a standing-order request (it carries no amount). */
    static final double STANDING_ORDER_CHARGE = 10;

    /**
     * A member transfer and a standing order ask for charges before their debit account is sent
     * (no "sender"): they get the rule's charges alone.
     */
    static JsonObject quote(JsonObject request) {
        JsonObject reply = BankServer.reply(1, "Charges");
        reply.addProperty("charges", money(fee(request)));
        return reply;
    }

    static double fee(JsonObject request) {
        double amount = ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT));
        return Double.isNaN(amount) ? STANDING_ORDER_CHARGE : ChargesServices.charge(amount);
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static double balance(JsonObject account) {
        return account.get("balance").getAsDouble();
    }

    /** Null when the request's encrypted PIN is the one of the account's owner, else the refusal. */
    static JsonObject checkPin(Bank bank, JsonObject request, JsonObject account) {
        return AccountMoves.pinMatches(request, bank.customer(account.get("owner").getAsString())) ? null
                : BankServer.reply(0, "Incorrect PIN");
    }

    /** Debits the amount and its charges, credits the amount: both balances change, or neither. */
    static JsonObject move(JsonObject from, JsonObject to, double amount) {
        String refusal = ChargesServices.refusal(from, amount);
        if (refusal == null && to.get("allowsCR").getAsInt() != 1) {
            refusal = "This account cannot be credited";
        }
        if (refusal != null) {
            return BankServer.reply(0, refusal);
        }
        String narration = "Transfer " + from.get("accountNumber").getAsString() + " to " + to.get("accountNumber").getAsString();
        AccountMoves.move(from, to, BigDecimal.valueOf(amount), narration);
        if (ChargesServices.charge(amount) > 0) {
            AccountMoves.add(from, BigDecimal.valueOf(-ChargesServices.charge(amount)), "Transfer charges", "Dr");
        }
        return null;
    }

    static JsonObject transfer(JsonObject request, Bank bank) {
        JsonObject from = bank.account(BankServer.str(request, "sender"));
        JsonObject to = bank.account(BankServer.str(request, "recipient"));
        double amount = ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT));
        if (from == null || to == null || from == to) {
            return BankServer.reply(0, "Invalid sender or recipient account");
        }
        if (!(amount >= 10)) {
            return BankServer.reply(0, "Amount Cannot be less than 10");
        }
        JsonObject refused = checkPin(bank, request, from);
        if (refused == null) {
            refused = move(from, to, amount);
        }
        return refused != null ? refused : BankServer.reply(1, "You have sent " + money(amount) + " to "
                + to.get("accountNumber").getAsString() + ". New balance " + money(balance(from)));
    }

    /** data: the debit account's active standing orders. */
    static JsonObject listOrders(JsonObject request, Bank bank) {
        String account = BankServer.str(request, "debitAccount");
        JsonArray orders = new JsonArray();
        for (JsonElement e : bank.section("standingOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("accountNumber").getAsString().equals(account) && "active".equals(o.get("status").getAsString())) {
                orders.add(o);
            }
        }
        JsonObject reply = BankServer.reply(1, orders.size() + " active standing order(s)");
        reply.add(ApiKeys.KEY_DATA, orders);
        return reply;
    }

    /** A date as yyyyMMdd or as picked (dd-MM-yyyy); null when neither. */
    static LocalDate date(String text) {
        for (DateTimeFormatter f : new DateTimeFormatter[]{DAY, PICKED}) {
            try {
                return LocalDate.parse(text, f);
            } catch (RuntimeException e) {
                // try the next form
            }
        }
        return null;
    }

    static boolean validFrequency(String frequency) {
        return frequency != null && frequency.matches("[DWMY]");
    }

    static JsonObject createOrder(JsonObject request, Bank bank) {
        boolean own = "standingOrderSelf".equals(BankServer.str(request, ApiKeys.SERVICE));
        JsonObject from = bank.account(BankServer.str(request, "debitAccount"));
        JsonObject to = bank.account(BankServer.str(request, "creditAccount"));
        LocalDate start = date(BankServer.str(request, "startdate"));
        LocalDate end = date(BankServer.str(request, "endDate"));
        String frequency = BankServer.str(request, "frequency");
        if (from == null || to == null || from == to || (own && !from.get("owner").equals(to.get("owner")))) {
            return BankServer.reply(0, "Invalid debit or credit account");
        }
        if (start == null || end == null || end.isBefore(start) || end.isBefore(LocalDate.now())) {
            return BankServer.reply(0, "Enter valid dates");
        }
        if (!validFrequency(frequency) || !(ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT)) >= 10)) {
            return BankServer.reply(0, "Invalid frequency or amount");
        }
        JsonObject refused = checkPin(bank, request, from);
        if (refused == null) {
            refused = charge(from, STANDING_ORDER_CHARGE);
        }
        if (refused != null) {
            return refused;
        }
        JsonArray orders = bank.section("standingOrders");
        JsonObject order = new JsonObject();
        order.addProperty("stoId", "STO" + (1001 + orders.size()));
        order.addProperty("accountNumber", from.get("accountNumber").getAsString());
        order.addProperty("creditAccount", to.get("accountNumber").getAsString());
        order.addProperty("crCustomerId", bank.customer(to.get("owner").getAsString()).get("idNumber").getAsString());
        order.addProperty("amount", BankServer.str(request, ApiKeys.AMOUNT));
        order.addProperty("frequency", frequency);
        order.addProperty("nextRunDate", start.format(DAY));
        order.addProperty("endDate", end.format(DAY));
        order.addProperty("status", "active");
        orders.add(order);
        return BankServer.reply(1, "Standing order " + order.get("stoId").getAsString() + " set up");
    }

    /** Takes a standing order's charges from its account, if it holds them. */
    static JsonObject charge(JsonObject account, double fee) {
        if (balance(account) < fee) {
            return BankServer.reply(0, "Insufficient funds");
        }
        AccountMoves.add(account, BigDecimal.valueOf(-fee), "Standing order charges", "Dr");
        return null;
    }

    /** A stop date up to today stops the order; a later one amends its amount, frequency and end date. */
    static JsonObject amendOrder(JsonObject request, Bank bank) {
        JsonObject order = bank.find("standingOrders", "stoId", BankServer.str(request, "sto_id"));
        if (order == null || !"active".equals(order.get("status").getAsString())) {
            return BankServer.reply(0, "No active standing order with this ID");
        }
        JsonObject from = bank.account(order.get("accountNumber").getAsString());
        LocalDate stop = date(BankServer.str(request, "stopDate"));
        if (stop == null) {
            return BankServer.reply(0, "Enter End Date");
        }
        boolean stopping = !stop.isAfter(LocalDate.now());
        if (!stopping && !(ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT)) >= 10)) {
            return BankServer.reply(0, "Amount Cannot be less than 10");
        }
        JsonObject refused = checkPin(bank, request, from);
        if (refused == null) {
            refused = charge(from, STANDING_ORDER_CHARGE);
        }
        if (refused != null) {
            return refused;
        }
        order.addProperty("endDate", stop.format(DAY));
        if (stopping) {
            order.addProperty("status", "stopped");
            return BankServer.reply(1, "Standing order " + order.get("stoId").getAsString() + " stopped");
        }
        order.addProperty("amount", BankServer.str(request, ApiKeys.AMOUNT));
        if (validFrequency(BankServer.str(request, "frequency"))) {
            order.addProperty("frequency", BankServer.str(request, "frequency"));
        }
        return BankServer.reply(1, "Standing order " + order.get("stoId").getAsString() + " amended");
    }
}
