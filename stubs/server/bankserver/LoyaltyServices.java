package bankserver;

import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in server services: loyalty points of the signed-in customer (customer field
 * "loyaltyPoints"). Points can go to another member by phone, or be redeemed into the customer's
 * wallet at the bank's rate ("loyaltyRate" KES a point).
 */
final class LoyaltyServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put("loyalty_bal", LoyaltyServices::balance);
        services.put("loyalty_transfer", LoyaltyServices::transfer);
        services.put("redeem_loyalty_points", LoyaltyServices::redeem);
    }

    static JsonObject balance(JsonObject request, Bank bank) {
        JsonObject customer = bank.customer(AccountMoves.sessionUser(bank));
        if (customer == null) {
            return BankServer.reply(0, "Please log in");
        }
        JsonObject reply = BankServer.reply(1, "Loyalty points balance");
        JsonObject data = new JsonObject();
        data.addProperty("LOYALTYBALANCE", customer.get("loyaltyPoints").getAsInt());
        data.addProperty("RATES", bank.state.get("loyaltyRate").getAsInt());
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    /** Why the customer can't spend the request's points, or null. */
    static String check(JsonObject request, JsonObject customer, int points) {
        if (customer == null) {
            return "Please log in";
        }
        if (!AccountMoves.pinMatches(request, customer)) {
            return "Wrong PIN";
        }
        if (points <= 0) {
            return "Enter the points to use";
        }
        return points > customer.get("loyaltyPoints").getAsInt() ? "You don't have enough loyalty points" : null;
    }

    static int points(JsonObject request) {
        String p = BankServer.str(request, "points");
        return p != null && p.matches("[0-9]{1,9}") ? Integer.parseInt(p) : 0;
    }

    static JsonObject transfer(JsonObject request, Bank bank) {
        JsonObject customer = bank.customer(AccountMoves.sessionUser(bank));
        JsonObject to = bank.customer(BankServer.str(request, "transferretomobilenumber"));
        int points = points(request);
        String error = check(request, customer, points);
        if (error == null && (to == null || to == customer)) {
            error = "No other member has phone number " + BankServer.str(request, "transferretomobilenumber");
        }
        if (error != null) {
            return BankServer.reply(0, error);
        }
        customer.addProperty("loyaltyPoints", customer.get("loyaltyPoints").getAsInt() - points);
        to.addProperty("loyaltyPoints", to.get("loyaltyPoints").getAsInt() + points);
        return BankServer.reply(1, "You have sent " + points + " loyalty points to " + to.get("firstname").getAsString()
                + ". Balance " + customer.get("loyaltyPoints").getAsInt());
    }

    static JsonObject redeem(JsonObject request, Bank bank) {
        JsonObject customer = bank.customer(AccountMoves.sessionUser(bank));
        int points = points(request);
        String error = check(request, customer, points);
        JsonObject wallet = customer == null ? null : AccountMoves.accountOf(bank, customer.get("username").getAsString(), "wallet", null);
        if (error == null && wallet == null) {
            error = "You have no wallet to receive the value";
        }
        if (error != null) {
            return BankServer.reply(0, error);
        }
        BigDecimal value = BigDecimal.valueOf((long) points * bank.state.get("loyaltyRate").getAsInt());
        customer.addProperty("loyaltyPoints", customer.get("loyaltyPoints").getAsInt() - points);
        AccountMoves.add(wallet, value, "Loyalty points redeemed", "Cr");
        return BankServer.reply(1, "You have redeemed " + points + " points for KES " + value.toPlainString()
                + ", paid into your wallet. Balance " + customer.get("loyaltyPoints").getAsInt() + " points");
    }
}
