package bankserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in server services: shares. A member's shares are the balance of their "Share Capital"
 * account. Buying debits the chosen account into it; selling moves shares to another member,
 * found by phone and ID number, and debits the charges. Both are recorded for the trackers
 * (progressTracking, requestItem BUY_SHARES / SELL_SHARES).
 */
final class SharesServices {

    static final String SHARES = "Share Capital";

    static void register(Map<String, BankServer.Service> services) {
        services.put("buy_shares", SharesServices::buy);
        services.put("sell_shares", SharesServices::sell);
        services.put("progressTracking", AccountMoves::progressTracking);
    }

    static JsonObject buy(JsonObject request, Bank bank) {
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        BigDecimal amount = AccountMoves.amount(request);
        JsonObject shares = debit == null ? null : AccountMoves.accountOf(bank, debit.get("owner").getAsString(), "core", SHARES);
        String error = debit == null ? "Choose one of your accounts" : shares == null ? "You have no share capital account"
                : AccountMoves.checkAmount(debit, amount, 1);
        if (error != null) {
            return BankServer.reply(0, error);
        }
        AccountMoves.move(debit, shares, amount, "Shares bought");
        AccountMoves.track(bank, "BUY_SHARES", debit.get("accountNumber").getAsString(), BankServer.str(request, "names"),
                "KES " + amount.toPlainString() + " from ID " + BankServer.str(request, "transferredfromidnumber") + " - COMPLETED");
        return BankServer.reply(1, "Your request to buy shares worth KES " + amount.toPlainString() + " is complete. Share capital "
                + shares.get("balance").getAsBigDecimal().toPlainString());
    }

    static JsonObject sell(JsonObject request, Bank bank) {
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        BigDecimal amount = AccountMoves.amount(request);
        String phone = BankServer.str(request, "transferretomobilenumber");
        JsonObject buyer = bank.customer(phone);
        JsonObject from = debit == null ? null : AccountMoves.accountOf(bank, debit.get("owner").getAsString(), "core", SHARES);
        JsonObject to = buyer == null ? null : AccountMoves.accountOf(bank, phone, "core", SHARES);
        BigDecimal charges = amount == null ? BigDecimal.ZERO : BigDecimal.valueOf(ChargesServices.charge(amount.doubleValue())).setScale(2, java.math.RoundingMode.HALF_UP);
        String error = null;
        if (debit == null || from == null) {
            error = "You have no share capital account";
        } else if (buyer == null || to == null || buyer == bank.customer(debit.get("owner").getAsString())) {
            error = "No other member with a share capital account has phone number " + phone;
        } else if (!buyer.get("idNumber").getAsString().equals(BankServer.str(request, "transferredtoIdnumber"))) {
            error = "The ID number does not match the member's";
        } else if (amount == null || amount.signum() <= 0 || amount.compareTo(from.get("balance").getAsBigDecimal()) > 0) {
            error = "You don't have enough shares to sell KES " + BankServer.str(request, "amount");
        } else {
            error = AccountMoves.checkAmount(debit, charges, 0);
        }
        if (error != null) {
            return BankServer.reply(0, error);
        }
        AccountMoves.move(from, to, amount, "Shares sold");
        AccountMoves.add(debit, charges.negate(), "Share transfer charges", "Dr");
        AccountMoves.track(bank, "SELL_SHARES", debit.get("accountNumber").getAsString(), BankServer.str(request, "transferedtoName"),
                "KES " + amount.toPlainString() + " to " + phone + " - COMPLETED");
        return BankServer.reply(1, "You have sold shares worth KES " + amount.toPlainString() + " to "
                + BankServer.str(request, "transferedtoName") + ". Charges KES " + charges.toPlainString());
    }
}
