package bankserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server services of airtime, bills and mobile money: airtime purchase ("topup"), send to
 * a mobile wallet ("b2c"),
 * bill presentment (the bills in bank.json "bills", by service and account number), bill payment
 * ("payBill"), till payment (type "b2b") and checkout from M-PESA into an account ("mcheckout").
 * A payment is confirmed by the PIN of the debited account's owner and moves the money.
 */
final class BillsServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put("topup", (r, b) -> debit(r, b, BankServer.str(r, ApiKeys.ACCOUNT_REF),
                "Airtime of KES %s bought for %s"));
        services.put("b2c", (r, b) -> debit(r, b, BankServer.str(r, ApiKeys.ACCOUNT_REF), "KES %s sent to %s"));
        services.put("payBill", BillsServices::payBill);
        services.put("b2b", (r, b) -> debit(r, b, BankServer.str(r, "till_account"), "KES %s paid to till %s"));
        services.put("presentment", BillsServices::presentment);
        services.put("mcheckout", BillsServices::checkout);
    }

    /**
     * Debits the sender by the amount and its charges once its owner's PIN (confirmPin, sent
     * encrypted) is right; message takes the amount and the credited party.
     */
    static JsonObject debit(JsonObject request, Bank bank, String to, String message) {
        double amount = ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT));
        JsonObject account = bank.account(BankServer.str(request, "sender"));
        String refusal = ChargesServices.refusal(account, amount);
        if (refusal != null) {
            return BankServer.reply(0, refusal);
        }
        JsonObject owner = bank.customer(account.get("owner").getAsString());
        if (!AccountMoves.pinMatches(request, owner)) {
            return BankServer.reply(0, "Wrong PIN");
        }
        if (to == null || to.trim().isEmpty()) {
            return BankServer.reply(0, "No recipient");
        }
        account.addProperty("balance", account.get("balance").getAsDouble() - amount - ChargesServices.charge(amount));
        return BankServer.reply(1, String.format(message, String.format(Locale.US, "%.2f", amount), to));
    }

    /** The bill held for a service and account number, or null. */
    static JsonObject bill(Bank bank, String service, String account) {
        for (JsonElement e : bank.section("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("service").getAsString().equalsIgnoreCase(service)
                    && bill.get("account").getAsString().equals(account)) {
                return bill;
            }
        }
        return null;
    }

    /** The bill of a meter or account number: its name and the amount due. */
    static JsonObject presentment(JsonObject request, Bank bank) {
        String number = BankServer.str(request, "meternumber");
        JsonObject bill = number == null ? null : bill(bank, BankServer.str(request, ApiKeys.SERVICE), number.trim());
        if (bill == null) {
            return BankServer.reply(0, "No bill found for account " + number);
        }
        JsonObject reply = BankServer.reply(1, "Bill found");
        reply.addProperty("accountName", bill.get("accountName").getAsString());
        reply.addProperty(ApiKeys.AMOUNT, bill.get("amount").getAsString());
        return reply;
    }

    /** Pays a bill; a bill the server holds owes that much less. */
    static JsonObject payBill(JsonObject request, Bank bank) {
        String service = BankServer.str(request, ApiKeys.SP_ID);
        String number = BankServer.str(request, ApiKeys.ACCOUNT_REF);
        JsonObject reply = debit(request, bank, number, "Bill payment of KES %s for account %s received");
        JsonObject bill = number == null ? null : bill(bank, service, number);
        if (reply.get(ApiKeys.STATUS).getAsInt() == 1 && bill != null) {
            double due = bill.get("amount").getAsDouble() - ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT));
            bill.addProperty("amount", String.format(Locale.US, "%.2f", Math.max(0, due)));
        }
        return reply;
    }

    /** Checkout from M-PESA: the customer's phone pays the amount (sent as "extra") into the account. */
    static JsonObject checkout(JsonObject request, Bank bank) {
        JsonObject account = bank.account(BankServer.str(request, ApiKeys.KEY_ACCOUNT));
        double amount = ChargesServices.amount(BankServer.str(request, ApiKeys.KEY_EXTRA));
        String phone = BankServer.str(request, "sender");
        if (account == null || account.get("allowsCR").getAsInt() != 1) {
            return BankServer.reply(0, "This account cannot receive deposits");
        }
        if (Double.isNaN(amount) || phone == null || !phone.matches("254[17][0-9]{8}")) {
            return BankServer.reply(0, "Invalid phone number or amount");
        }
        account.addProperty("balance", account.get("balance").getAsDouble() + amount);
        return BankServer.reply(1, String.format(Locale.US, "KES %.2f received from %s into %s", amount, phone,
                account.get("accountNumber").getAsString()));
    }
}
