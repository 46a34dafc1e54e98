package bankserver;

import com.google.gson.JsonObject;

import config.ApiKeys;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server service "charges": every FORECAST goes out with service "charges" (ApiClient's
 * sendCharges). It answers the charges of the amount by one rule when the debited account
 * ("sender") can pay the amount and the charges; the payment services debit by the same rule.
 */
final class ChargesServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put("charges", ChargesServices::charges);
    }

    /** The rule: nothing up to 100, then 1% of the amount, at least 10 and at most 100. */
    static double charge(double amount) {
        return amount <= 100 ? 0 : Math.min(100, Math.max(10, Math.round(amount) / 100.0));
    }

    /** A positive amount, or NaN. */
    static double amount(String s) {
        try {
            double a = Double.parseDouble(s);
            return a > 0 ? a : Double.NaN;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** The charges of a forecast, when the sender can pay the amount and the charges. */
    static JsonObject charges(JsonObject request, Bank bank) {
        double amount = amount(BankServer.str(request, ApiKeys.AMOUNT));
        JsonObject account = bank.account(BankServer.str(request, "sender"));
        String refusal = refusal(account, amount);
        if (refusal != null) {
            return BankServer.reply(0, refusal);
        }
        JsonObject reply = BankServer.reply(1, "Charges");
        reply.addProperty("charges", String.format(Locale.US, "%.2f", charge(amount)));
        return reply;
    }

    /** Why the account can't pay amount and its charges, or null. */
    static String refusal(JsonObject account, double amount) {
        if (account == null) {
            return "Unknown account";
        }
        if (Double.isNaN(amount)) {
            return "Invalid amount";
        }
        if (account.get("allowsDR").getAsInt() != 1) {
            return "This account cannot be debited";
        }
        if (account.get("balance").getAsDouble() < amount + charge(amount)) {
            return "Insufficient funds";
        }
        return null;
    }
}
