package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server services of the balance and statement screens: all balances, the mini statement
 * (also the dashboard's recent activity), the full statement by e-mail and the dashboard graphs,
 * computed from the accounts and their ledger: each account's "statement" lines (date
 * yyyy-MM-dd, naration, amount, type Dr/Cr), which AccountMoves writes; seeded lines give daysAgo
 * instead of a date. Spending is grouped by what the narration names.
 */
final class StatementServices {
    /** The expense categories of the dashboard, in the order the charts show them. */
    static final String[] EXPENSES = {"Airtime", "Bills", "Transfers", "Withdrawals"};
    static final String[] LOANS_SAVINGS = {"Loans", "Savings"};
    static final int MINI_STATEMENT_SIZE = 5;

    static void register(Map<String, BankServer.Service> services) {
        services.put("allBalances", StatementServices::allBalances);
        services.put("ministatement", StatementServices::miniStatement);
        services.put("fullStatement", StatementServices::fullStatement);
        services.put("dashboard", StatementServices::dashboard);
    }

    /** Every account of the logged-in customer with its balance. */
    static JsonObject allBalances(JsonObject request, Bank bank) {
        String username = AccountMoves.sessionUser(bank);
        if (username == null) {
            return BankServer.reply(0, "Your session has expired. Please log in again.");
        }
        JsonArray balances = new JsonArray();
        for (JsonElement e : bank.section("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (username.equals(BankServer.str(account, "owner"))) {
                JsonObject row = new JsonObject();
                row.addProperty(ApiKeys.ACCOUNT_NUMBER, BankServer.str(account, "accountNumber"));
                row.addProperty("accountName", BankServer.str(account, "description"));
                row.addProperty("currency", BankServer.str(account, "currency"));
                row.add("balance", account.get("balance"));
                balances.add(row);
            }
        }
        JsonObject reply = BankServer.reply(1, "Balances");
        reply.add(ApiKeys.KEY_DATA, balances);
        return reply;
    }

    /** The account's balances and its last transactions, newest first; savings accounts included. */
    static JsonObject miniStatement(JsonObject request, Bank bank) {
        String number = BankServer.str(request, ApiKeys.ACCOUNT_NUMBER);
        JsonObject account = bank.account(number);
        if (account == null) {
            account = bank.find(SavingsServices.SECTION, "account", number);
        }
        if (account == null) {
            return BankServer.reply(0, "Account not found");
        }
        List<JsonObject> ledger = ledger(account, null, null);
        JsonArray rows = new JsonArray();
        for (int i = ledger.size() - 1; i >= 0 && rows.size() < MINI_STATEMENT_SIZE; i--) {
            JsonObject entry = ledger.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("details", BankServer.str(entry, "naration"));
            row.addProperty("date", BankServer.str(entry, "date"));
            row.addProperty("type", BankServer.str(entry, "type"));
            row.addProperty("account", number);
            row.addProperty("amount", String.format(Locale.US, "%,.2f", entry.get("amount").getAsDouble()));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("actualBalance", account.get("balance"));
        data.add("availableBalance", account.get("balance"));
        data.add("transactions", rows);
        JsonObject reply = BankServer.reply(1, rows.size() == 0 ? "No transactions" : "Mini statement");
        reply.add(ApiKeys.KEY_DATA, data);
        return reply;
    }

    /** Queues the statement of the date range for the e-mail address (section "statementRequests"). */
    static JsonObject fullStatement(JsonObject request, Bank bank) {
        JsonObject account = bank.account(BankServer.str(request, "debitAccount"));
        if (account == null) {
            return BankServer.reply(0, "Account not found");
        }
        Date start = parse(BankServer.str(request, "startDate"));
        Date end = parse(BankServer.str(request, "endDate"));
        String email = BankServer.str(request, "email");
        if (start == null || end == null) {
            return BankServer.reply(0, "Enter valid dates");
        }
        if (start.after(end)) {
            return BankServer.reply(0, "The start date must not be after the end date");
        }
        if (end.after(new Date())) {
            return BankServer.reply(0, "The end date cannot be in the future");
        }
        if (email == null || !email.contains("@")) {
            return BankServer.reply(0, "Enter a valid e-mail address");
        }
        String from = iso(start), to = iso(end);
        int count = ledger(account, from, to).size();
        JsonObject queued = new JsonObject();
        queued.addProperty("accountNumber", BankServer.str(account, "accountNumber"));
        queued.addProperty("startDate", from);
        queued.addProperty("endDate", to);
        queued.addProperty("email", email);
        queued.addProperty("transactions", count);
        bank.section("statementRequests").add(queued);
        return BankServer.reply(1, "Your statement from " + from + " to " + to + " (" + count
                + " transactions) will be sent to " + email);
    }

    /**
     * The graph of the account's last 30, 90 or 180 days: "Expenses" the debits per category,
     * "LnSav" the loan and savings movements, "DpWd" deposits and withdrawals per week (30 days)
     * or per 30 days (all 0 when the ledger has nothing in the period). Keys are x positions;
     * values are {Amount, Label} lists.
     */
    static JsonObject dashboard(JsonObject request, Bank bank) {
        JsonObject account = bank.account(BankServer.str(request, "debitAccount"));
        if (account == null) {
            return BankServer.reply(0, "Account not found");
        }
        String graph = BankServer.str(request, "graphType");
        int days = Integer.parseInt(BankServer.str(request, "period"));
        List<JsonObject> ledger = ledger(account, day(days - 1), day(0));
        JsonObject data = new JsonObject();
        if ("DpWd".equals(graph)) {
            int size = days == 30 ? 7 : 30;
            int buckets = days == 30 ? 4 : days / 30;
            for (int i = 0; i < buckets; i++) {
                String from = day((buckets - i) * size - 1), to = day((buckets - 1 - i) * size);
                double in = 0, out = 0;
                for (JsonObject e : ledger) {
                    String date = BankServer.str(e, "date");
                    if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                        if ("Cr".equals(BankServer.str(e, "type"))) {
                            in += e.get("amount").getAsDouble();
                        } else {
                            out += e.get("amount").getAsDouble();
                        }
                    }
                }
                JsonArray pair = new JsonArray();
                pair.add(entry(in, "Deposits"));
                pair.add(entry(out, "Withdrawals"));
                data.add(String.valueOf(i), pair);
            }
        } else {
            String[] labels = "LnSav".equals(graph) ? LOANS_SAVINGS : EXPENSES;
            JsonArray list = new JsonArray();
            for (String label : labels) {
                double sum = 0;
                for (JsonObject e : ledger) {
                    if (label.equals(category(BankServer.str(e, "naration")))
                            && ("LnSav".equals(graph) || "Dr".equals(BankServer.str(e, "type")))) {
                        sum += e.get("amount").getAsDouble();
                    }
                }
                list.add(entry(sum, label));
            }
            data.add("0", list);
        }
        JsonObject reply = BankServer.reply(1, graph);
        reply.add(ApiKeys.KEY_DATA, data);
        return reply;
    }

    private static JsonObject entry(double amount, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("Amount", amount);
        o.addProperty("Label", label);
        return o;
    }

    /** What a narration names: a loan, savings, airtime, a bill, a withdrawal, else a transfer. */
    static String category(String narration) {
        String n = narration == null ? "" : narration.toLowerCase(Locale.US);
        return n.contains("loan") ? "Loans" : n.contains("deposit") || n.contains("saving") ? "Savings"
                : n.contains("airtime") ? "Airtime" : n.contains("bill") || n.contains("kplc") ? "Bills"
                : n.contains("withdrawal") ? "Withdrawals" : "Transfers";
    }

    /** The account's statement lines from..to (yyyy-MM-dd, either may be null), oldest first. */
    private static List<JsonObject> ledger(JsonObject account, String from, String to) {
        List<JsonObject> entries = new ArrayList<>();
        JsonArray lines = account.has("statement") ? account.getAsJsonArray("statement") : new JsonArray();
        for (JsonElement e : lines) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.has("date")) {
                entry.addProperty("date", day(entry.get("daysAgo").getAsInt()));
            }
            String date = BankServer.str(entry, "date");
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) {
                entries.add(entry);
            }
        }
        entries.sort((a, b) -> BankServer.str(a, "date").compareTo(BankServer.str(b, "date")));
        return entries;
    }

    /** Today less some days, as yyyy-MM-dd. */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return iso(c.getTime());
    }

    private static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A date as the app writes it: yyyy-M-d from the statement screen, or dd-MM-yyyy. */
    private static Date parse(String text) {
        for (String pattern : new String[]{"yyyy-M-d", "dd-MM-yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                if (text != null) {
                    return format.parse(text);
                }
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }
}
