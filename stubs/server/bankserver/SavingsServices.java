package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in server services: lock savings and fixed deposits. The bank keeps them in its
 * "savings" section ({account, owner, product "lock"/"fixed", balance, target, term, opened,
 * statement[]}); opening, deposits and early withdrawals move money between them and the
 * customer's accounts. The app names one request key for both the product and the action, so a
 * request arrives as service "openLock", "deposit", "PrematureClosure" or "miniStatement", or as
 * service "lockSaving" with the action in "type".
 */
final class SavingsServices {

    static final String SECTION = "savings";
    static final String LOCK_CODE = "33104";

    static void register(Map<String, BankServer.Service> services) {
        services.put("fixed_deposit_accounts", SavingsServices::fixedDepositAccounts);
        services.put("openLock", SavingsServices::open);
        services.put("deposit", SavingsServices::deposit);
        services.put("PrematureClosure", SavingsServices::withdraw);
        services.put("miniStatement", SavingsServices::miniStatement);
        services.put("lockSaving", (request, bank) -> "PrematureClosure".equals(BankServer.str(request, ApiKeys.TYPE))
                ? withdraw(request, bank) : deposit(request, bank));
    }

    /** The login data's savings fields for a customer: lockSavingAccount ("" if none) and fixedDepositAccounts[{account}]. */
    static void addLoginFields(JsonObject user, String username, Bank bank) {
        String lock = "";
        JsonArray fixed = new JsonArray();
        for (JsonElement e : bank.section(SECTION)) {
            JsonObject s = e.getAsJsonObject();
            if (username.equals(s.get("owner").getAsString())) {
                if ("lock".equals(s.get("product").getAsString())) {
                    lock = s.get("account").getAsString();
                } else {
                    JsonObject f = new JsonObject();
                    f.addProperty("account", s.get("account").getAsString());
                    fixed.add(f);
                }
            }
        }
        user.addProperty("lockSavingAccount", lock);
        user.add("fixedDepositAccounts", fixed);
    }

    /** The signed-in customer's fixed deposits, as the deposit screen lists them. */
    static JsonObject fixedDepositAccounts(JsonObject request, Bank bank) {
        String owner = AccountMoves.sessionUser(bank);
        if (owner == null) {
            return BankServer.reply(0, "Please log in");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : bank.section(SECTION)) {
            JsonObject s = e.getAsJsonObject();
            if (owner.equals(s.get("owner").getAsString()) && "fixed".equals(s.get("product").getAsString())) {
                JsonObject a = new JsonObject();
                a.addProperty(ApiKeys.ACCOUNT_NUMBER, s.get("account").getAsString());
                a.addProperty("currency", s.get("currency").getAsString());
                a.addProperty("accountType", "FIXED DEPOSIT");
                list.add(a);
            }
        }
        JsonObject reply = BankServer.reply(1, list.size() + " fixed deposit account(s)");
        JsonObject data = new JsonObject();
        data.add("fixedDepositAccounts", list);
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    /** Opens a lock savings account (product 33104, optional target) or a fixed deposit (lockTerm months). */
    static JsonObject open(JsonObject request, Bank bank) {
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        BigDecimal amount = AccountMoves.amount(request);
        String error = AccountMoves.check(request, bank, debit, amount, 10);
        boolean lock = LOCK_CODE.equals(BankServer.str(request, "productcode"));
        String target = BankServer.str(request, "targetAmount");
        String owner = debit == null ? null : debit.get("owner").getAsString();
        if (error == null && lock && find(bank, owner, "lock") != null) {
            error = "You already have a LOCK SAVINGS ACCOUNT";
        } else if (error == null && lock && target != null && !target.isEmpty()
                && (!target.matches("[0-9]{1,9}") || Integer.parseInt(target) < 5000)) {
            error = "The target amount cannot be less than 5000";
        } else if (error == null && !lock && !"1 3 6 12".contains(String.valueOf(BankServer.str(request, "lockTerm")))) {
            error = "Choose a period of 1, 3, 6 or 12 months";
        }
        if (error != null) {
            return BankServer.reply(0, error);
        }
        JsonObject s = new JsonObject();
        String number = BankServer.str(request, "productcode") + String.format("%05d", bank.section(SECTION).size() + 1);
        s.addProperty("account", number);
        s.addProperty("owner", owner);
        s.addProperty("product", lock ? "lock" : "fixed");
        s.addProperty("currency", debit.get("currency").getAsString());
        s.addProperty("balance", 0);
        s.addProperty("target", lock && target != null && !target.isEmpty() ? Integer.parseInt(target) : 0);
        s.addProperty("term", lock ? 0 : Integer.parseInt(BankServer.str(request, "lockTerm")));
        s.addProperty("opened", LocalDate.now().toString());
        s.add("statement", new JsonArray());
        bank.section(SECTION).add(s);
        AccountMoves.move(debit, s, amount, "Opening deposit");
        JsonObject reply = BankServer.reply(1, (lock ? "Your LOCK SAVINGS account " : "Your FIXED DEPOSIT account ")
                + number + " is open with " + s.get("currency").getAsString() + " " + amount.toPlainString());
        JsonObject data = new JsonObject();
        data.addProperty("SAVINGS_ACCOUNT", number);
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    /** Deposits from one of the customer's accounts into one of their savings accounts. */
    static JsonObject deposit(JsonObject request, Bank bank) {
        JsonObject debit = bank.account(BankServer.str(request, "debitAccount"));
        BigDecimal amount = AccountMoves.amount(request);
        String error = AccountMoves.check(request, bank, debit, amount, 10);
        JsonObject savings = bank.find(SECTION, "account", BankServer.str(request, "creditAccount"));
        if (error == null && (savings == null || !savings.get("owner").equals(debit.get("owner")))) {
            error = "Choose one of your savings accounts to deposit into";
        }
        if (error != null) {
            return BankServer.reply(0, error);
        }
        AccountMoves.move(debit, savings, amount, "Deposit");
        return BankServer.reply(1, "You have deposited " + savings.get("currency").getAsString() + " "
                + amount.toPlainString() + " into " + savings.get("account").getAsString() + ". New balance "
                + savings.get("balance").getAsBigDecimal().toPlainString());
    }

    /** Early withdrawal: moves the amount from the savings account to the chosen account. */
    static JsonObject withdraw(JsonObject request, Bank bank) {
        JsonObject savings = bank.find(SECTION, "account", BankServer.str(request, "debitAccount"));
        JsonObject credit = bank.account(BankServer.str(request, "creditaccount"));
        BigDecimal amount = AccountMoves.amount(request);
        String error = null;
        if (savings == null) {
            error = "Choose one of your savings accounts to withdraw from";
        } else if (credit == null || !credit.get("owner").equals(savings.get("owner"))) {
            error = "Choose one of your accounts to withdraw to";
        } else if (!AccountMoves.pinMatches(request, bank.customer(savings.get("owner").getAsString()))) {
            error = "Wrong PIN";
        } else if (amount == null || amount.compareTo(BigDecimal.TEN) < 0) {
            error = "The amount cannot be less than 10";
        } else if (amount.compareTo(savings.get("balance").getAsBigDecimal()) > 0) {
            error = "Insufficient balance in your savings account";
        }
        if (error != null) {
            return BankServer.reply(0, error);
        }
        AccountMoves.move(savings, credit, amount, "Early withdrawal");
        return BankServer.reply(1, "You have withdrawn " + savings.get("currency").getAsString() + " "
                + amount.toPlainString() + " to " + credit.get("accountNumber").getAsString()
                + "; the interest earned is forfeited");
    }

    /**
     * Balances and the last five entries. The available balance is what may leave without
     * penalty: all of it once the target is reached (lock) or the term is over (fixed), else 0.
     */
    static JsonObject miniStatement(JsonObject request, Bank bank) {
        JsonObject s = bank.find(SECTION, "account", BankServer.str(request, "debitAccount"));
        if (s == null) {
            return BankServer.reply(0, "No such savings account");
        }
        BigDecimal balance = s.get("balance").getAsBigDecimal();
        boolean free = "lock".equals(s.get("product").getAsString())
                ? s.get("target").getAsInt() > 0 && balance.compareTo(s.get("target").getAsBigDecimal()) >= 0
                : !LocalDate.parse(s.get("opened").getAsString()).plusMonths(s.get("term").getAsInt()).isAfter(LocalDate.now());
        JsonObject data = new JsonObject();
        data.addProperty("Currency", s.get("currency").getAsString());
        data.addProperty("ActualBalance", balance.toPlainString());
        data.addProperty("AvailableBalance", free ? balance.toPlainString() : "0");
        JsonArray all = s.getAsJsonArray("statement");
        JsonArray mini = new JsonArray();
        for (int i = Math.max(0, all.size() - 5); i < all.size(); i++) {
            mini.add(all.get(i));
        }
        data.add("mini", mini);
        JsonObject reply = BankServer.reply(1, "Mini statement");
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    static JsonObject find(Bank bank, String owner, String product) {
        for (JsonElement e : bank.section(SECTION)) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("owner").getAsString().equals(owner) && product.equals(s.get("product").getAsString())) {
                return s;
            }
        }
        return null;
    }
}
