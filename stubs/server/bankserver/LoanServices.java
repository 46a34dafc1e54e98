package bankserver;

import static bankserver.BankServer.reply;
import static bankserver.BankServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server services of the loan screens: loan products (all, FOSA, BOSA), the customer's
 * loan of a product, the loan score, applications (plain, with guarantors, top-ups), guarantor
 * status and substitution, repayment and the guarantors listing. State: the "loanProducts" and
 * "loans" sections of bank.json; disbursements and repayments move money in "accounts".
 * Requests that carry no account or number are answered for the logged-in customer ("session").
 */
final class LoanServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put("loan_products", (request, bank) -> products(bank, "FOSA"));
        services.put("fosa_loan_products", (request, bank) -> products(bank, "FOSA"));
        services.put("bosa_loan_products", (request, bank) -> products(bank, "BOSA"));
        services.put("loanListing", LoanServices::listing);
        services.put("loanScore", LoanServices::score);
        services.put("loanApplication", LoanServices::apply);
        services.put("guarantors_loan_status", LoanServices::guarantorStatus);
        services.put("guarantors_substitution", LoanServices::substitute);
        services.put("loanRepayment", LoanServices::repay);
        services.put("GuarantorsListing", LoanServices::guarantorsListing);
    }

    static final String SESSION_EXPIRED = "Your session has expired. Please log in again.";

    /** The products of one type (FOSA or BOSA). */
    static JsonObject products(Bank bank, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement p : bank.section("loanProducts")) {
            if (type.equalsIgnoreCase(str(p.getAsJsonObject(), "type"))) {
                list.add(p);
            }
        }
        return withData(reply(1, list.size() + " loan products"), list);
    }

    /** The customer's running loan of a product (balance 0 when there is none). */
    static JsonObject listing(JsonObject request, Bank bank) {
        JsonObject customer = session(bank);
        JsonObject product = bank.find("loanProducts", "loanCode", str(request, "loanCode"));
        if (customer == null || product == null) {
            return reply(0, customer == null ? SESSION_EXPIRED : "Unknown loan product");
        }
        String owner = str(customer, "username");
        JsonObject loan = loan(bank, owner, str(product, "loanCode"), "ACTIVE");
        JsonObject data = new JsonObject();
        data.addProperty("LoanBal", loan == null ? 0 : num(loan, "balance"));
        data.addProperty("LoanID", loan == null ? "0" : str(loan, "loanId"));
        data.addProperty("LoanAcc", loan == null ? "0" : str(loan, "loanAccount"));
        data.addProperty("LoanDesc", str(product, "loanName"));
        data.addProperty("LoanCode", str(product, "loanCode"));
        data.addProperty("Status", loan != null ? "ACTIVE"
                : loan(bank, owner, str(product, "loanCode"), "PENDING") != null ? "PENDING" : "NONE");
        return withData(reply(1, str(product, "loanName")), data);
    }

    /** The most the debit account's owner may borrow of a product now. */
    static JsonObject score(JsonObject request, Bank bank) {
        JsonObject customer = accountOwner(bank, str(request, "debitAccount"));
        JsonObject product = bank.find("loanProducts", "loanCode", str(request, "loanCode"));
        if (customer == null || product == null) {
            return reply(0, customer == null ? "Select a valid account" : "Unknown loan product");
        }
        double score = scoredAmount(bank, customer, product);
        if (score < num(product, "minAmount")) {
            return reply(0, "You do not qualify for a " + str(product, "loanName") + " at the moment.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("SCOREDAMOUNT", String.valueOf((long) score));
        return withData(reply(1, "You qualify for up to " + kes(score)), data);
    }

    /**
     * A new loan, or a top-up of a running one (loanTopup "1"). A product that needs guarantors
     * gets a pending application whose guarantors cover the amount; any other is disbursed to
     * the debit account at once.
     */
    static JsonObject apply(JsonObject request, Bank bank) {
        JsonObject account = bank.account(str(request, "debitAccount"));
        JsonObject customer = accountOwner(bank, str(request, "debitAccount"));
        JsonObject product = bank.find("loanProducts", "loanCode", str(request, "loanCode"));
        if (customer == null || product == null) {
            return reply(0, customer == null ? "Select a valid account" : "Unknown loan product");
        }
        if (!AccountMoves.pinMatches(request, customer)) {
            return reply(0, "Wrong PIN");
        }
        String owner = str(customer, "username");
        String code = str(product, "loanCode");
        String name = str(product, "loanName");
        double amount = num(request, ApiKeys.AMOUNT);
        if (!(amount > 0)) {
            return reply(0, "Enter a valid amount");
        }
        if (amount < num(product, "minAmount")) {
            return reply(0, "The least you can borrow is " + kes(num(product, "minAmount")));
        }
        double score = scoredAmount(bank, customer, product);
        if (amount > score) {
            return reply(0, "You qualify for up to " + kes(Math.max(score, 0)));
        }
        if (loan(bank, owner, code, "PENDING") != null) {
            return reply(0, "You already have a pending " + name + " application");
        }
        JsonObject running = null;
        if ("1".equals(str(request, "loanTopup"))) {
            running = loan(bank, owner, code, "ACTIVE");
            if (running == null || !str(running, "loanId").equals(str(request, "LoanID"))) {
                return reply(0, "You have no running " + name + " to top up");
            }
        }
        if (num(product, "activeLimit") > 0) {
            JsonArray guarantors = new JsonArray();
            double covered = 0;
            JsonElement listed = request.get("guarantors");
            for (JsonElement g : listed == null || !listed.isJsonArray() ? new JsonArray() : listed.getAsJsonArray()) {
                JsonObject given = g.getAsJsonObject();
                JsonObject member = bank.customer(msisdn(str(given, "phone_number")));
                if (member == null || member == customer) {
                    return reply(0, str(given, "phone_number") + " cannot guarantee this loan");
                }
                double share = num(given, ApiKeys.AMOUNT);
                if (!(share > 0)) {
                    return reply(0, "Enter the amount " + fullName(member) + " guarantees");
                }
                covered += share;
                guarantors.add(guarantor(member, share));
            }
            if (guarantors.size() == 0) {
                return reply(0, "Add guarantors to apply for a " + name);
            }
            if (covered < amount) {
                return reply(0, "Your guarantors cover " + kes(covered) + " of " + kes(amount));
            }
            JsonObject application = newLoan(bank, owner, code, amount, "PENDING");
            application.add("guarantors", guarantors);
            if (running != null) {
                application.addProperty("topUpOf", str(running, "loanId"));
            }
            return reply(1, "Your " + name + " application of " + kes(amount)
                    + " has been received. Your guarantors will be asked to accept.");
        }
        if (running != null) {
            running.addProperty("balance", num(running, "balance") + amount);
        } else {
            newLoan(bank, owner, code, amount, "ACTIVE");
        }
        AccountMoves.add(account, money(amount), name + " disbursement", "Cr");
        return reply(1, "Your " + name + " of " + kes(amount) + " has been credited to "
                + str(account, "accountNumber"));
    }

    /** The guarantors of the customer's pending application of a product. */
    static JsonObject guarantorStatus(JsonObject request, Bank bank) {
        JsonObject customer = session(bank);
        if (customer == null) {
            return reply(0, SESSION_EXPIRED);
        }
        JsonObject loan = loan(bank, str(customer, "username"), str(request, "loanCode"), "PENDING");
        JsonObject data = new JsonObject();
        JsonArray rows = new JsonArray();
        if (loan != null) {
            for (JsonElement g : loan.getAsJsonArray("guarantors")) {
                JsonObject given = g.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("GuarantorsMobile", str(given, "phone"));
                row.addProperty("GuarantorsName", str(given, "name"));
                row.addProperty("GuaranteedAmount", kes(num(given, ApiKeys.AMOUNT)));
                row.addProperty("Status", str(given, "status"));
                rows.add(row);
            }
            data.addProperty("dateApplied", str(loan, "dateApplied"));
            data.addProperty("loanAmount", kes(num(loan, "amount")));
        }
        data.add("result", rows);
        return withData(reply(1, loan == null ? "No pending application" : "Pending application"), data);
    }

    /** Replaces a guarantor of the customer's pending application by another member. */
    static JsonObject substitute(JsonObject request, Bank bank) {
        JsonObject customer = session(bank);
        if (customer == null) {
            return reply(0, SESSION_EXPIRED);
        }
        JsonObject loan = loan(bank, str(customer, "username"), str(request, "loanCode"), "PENDING");
        if (loan == null) {
            return reply(0, "You have no pending application");
        }
        JsonArray guarantors = loan.getAsJsonArray("guarantors");
        JsonObject old = null;
        double covered = 0;
        for (JsonElement g : guarantors) {
            JsonObject given = g.getAsJsonObject();
            if (str(given, "phone").equals(msisdn(str(request, "OldGuaratorsPhoneNo")))) {
                old = given;
            } else {
                covered += num(given, ApiKeys.AMOUNT);
                if (str(given, "phone").equals(msisdn(str(request, "guaratorsPhoneNo")))) {
                    return reply(0, fullName(bank.customer(str(given, "phone"))) + " already guarantees this loan");
                }
            }
        }
        JsonObject member = bank.customer(msisdn(str(request, "guaratorsPhoneNo")));
        double share = num(request, "guaratorsAmount");
        if (old == null) {
            return reply(0, "That member does not guarantee this loan");
        }
        if (member == null || member == customer) {
            return reply(0, str(request, "guaratorsPhoneNo") + " cannot guarantee this loan");
        }
        if (!(share > 0) || covered + share < num(loan, "amount")) {
            return reply(0, "Your guarantors must cover " + kes(num(loan, "amount")));
        }
        guarantors.remove(old);
        guarantors.add(guarantor(member, share));
        return reply(1, str(old, "name") + " has been replaced by " + fullName(member)
                + ", who will be asked to accept.");
    }

    /** FORECAST: the loan's balance. INSERT: a repayment from an account (CORE) or a phone (C2B). */
    static JsonObject repay(JsonObject request, Bank bank) {
        JsonObject loan = bank.find("loans", "loanId", str(request, "LoanID"));
        if (loan == null || !"ACTIVE".equals(str(loan, "status"))) {
            return reply(0, "You have no running loan to repay");
        }
        double balance = num(loan, "balance");
        if (!"INSERT".equals(str(request, "reqType"))) {
            JsonObject data = new JsonObject();
            data.addProperty("LOAN_BALANCE", balance);
            return withData(reply(1, "Loan balance " + kes(balance)), data);
        }
        JsonObject customer = bank.customer(str(loan, "owner"));
        if (!AccountMoves.pinMatches(request, customer)) {
            return reply(0, "Wrong PIN");
        }
        double amount = num(request, ApiKeys.AMOUNT);
        if (!(amount >= 10)) {
            return reply(0, "Enter a valid amount");
        }
        double paid = Math.min(amount, balance);
        String from = str(request, "repaymentAccount");
        if ("C2B".equals(str(request, "transactionType"))) {
            if (from == null || !msisdn(from).matches("2547[0-9]{8}")) {
                return reply(0, "Enter a valid phone number");
            }
        } else {
            JsonObject account = bank.account(from);
            if (account == null || !str(account, "owner").equals(str(customer, "username"))
                    || num(account, "allowsDR") != 1) {
                return reply(0, "Select a valid account");
            }
            if (num(account, "balance") < paid) {
                return reply(0, "Insufficient funds in " + from);
            }
            AccountMoves.add(account, money(paid).negate(), "Loan repayment " + str(loan, "loanAccount"), "Dr");
        }
        loan.addProperty("balance", balance - paid);
        if (balance - paid <= 0) {
            loan.addProperty("status", "CLEARED");
        }
        return reply(1, "Your repayment of " + kes(paid) + " has been received. Your loan balance is "
                + kes(balance - paid));
    }

    /** The loans the member has guaranteed, one row each. */
    static JsonObject guarantorsListing(JsonObject request, Bank bank) {
        String phone = msisdn(str(request, ApiKeys.KEY_USERNAME));
        if (bank.customer(phone) == null) {
            return reply(0, "Unknown member");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement l : bank.section("loans")) {
            JsonObject loan = l.getAsJsonObject();
            JsonElement guarantors = loan.get("guarantors");
            for (JsonElement g : guarantors == null ? new JsonArray() : guarantors.getAsJsonArray()) {
                JsonObject given = g.getAsJsonObject();
                if (phone.equals(str(given, "phone"))) {
                    JsonObject product = bank.find("loanProducts", "loanCode", str(loan, "loanCode"));
                    JsonObject row = new JsonObject();
                    row.addProperty("details", fullName(bank.customer(str(loan, "owner"))) + " - "
                            + str(product, "loanName") + " (" + str(given, "status") + ")");
                    row.addProperty("amount", kes(num(given, ApiKeys.AMOUNT)));
                    row.addProperty("time", str(loan, "dateApplied"));
                    rows.add(row);
                }
            }
        }
        return withData(reply(1, rows.size() == 0 ? "You have not guaranteed any loans"
                : "You have guaranteed " + rows.size() + " loan(s)"), rows);
    }

    // ---- helpers ----

    /** The logged-in customer, or null. */
    static JsonObject session(Bank bank) {
        return bank.customer(AccountMoves.sessionUser(bank));
    }

    static JsonObject accountOwner(Bank bank, String accountNumber) {
        JsonObject account = bank.account(accountNumber);
        return account == null ? null : bank.customer(str(account, "owner"));
    }

    /** A share of the customer's core deposits for the product, less what they owe on it. */
    static double scoredAmount(Bank bank, JsonObject customer, JsonObject product) {
        String owner = str(customer, "username");
        double deposits = 0;
        for (JsonElement a : bank.section("accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (owner.equals(str(account, "owner")) && "core".equals(str(account, "type"))) {
                deposits += num(account, "balance");
            }
        }
        JsonObject running = loan(bank, owner, str(product, "loanCode"), "ACTIVE");
        double limit = Math.min(num(product, "maxAmount"), num(product, "multiplier") * deposits);
        return Math.floor(limit - (running == null ? 0 : num(running, "balance")));
    }

    /** The customer's latest loan of a product in a status, or null. */
    static JsonObject loan(Bank bank, String owner, String loanCode, String status) {
        JsonObject found = null;
        for (JsonElement l : bank.section("loans")) {
            JsonObject loan = l.getAsJsonObject();
            if (owner.equals(str(loan, "owner")) && String.valueOf(loanCode).equals(str(loan, "loanCode"))
                    && status.equals(str(loan, "status"))) {
                found = loan;
            }
        }
        return found;
    }

    static JsonObject newLoan(Bank bank, String owner, String loanCode, double amount, String status) {
        JsonArray loans = bank.section("loans");
        JsonObject loan = new JsonObject();
        loan.addProperty("loanId", "L" + (1001 + loans.size()));
        loan.addProperty("loanAccount", "LN" + (5001 + loans.size()));
        loan.addProperty("owner", owner);
        loan.addProperty("loanCode", loanCode);
        loan.addProperty("amount", amount);
        loan.addProperty("balance", "ACTIVE".equals(status) ? amount : 0);
        loan.addProperty("status", status);
        loan.addProperty("dateApplied", LocalDate.now().toString());
        loans.add(loan);
        return loan;
    }

    static JsonObject guarantor(JsonObject member, double amount) {
        JsonObject g = new JsonObject();
        g.addProperty("phone", str(member, "username"));
        g.addProperty("name", fullName(member));
        g.addProperty("custId", str(member, "idNumber"));
        g.addProperty("amount", amount);
        g.addProperty("status", "PENDING");
        return g;
    }

    static String fullName(JsonObject customer) {
        return str(customer, "firstname") + " " + str(customer, "lastname");
    }

    /** A number given as a JSON number or as text; NaN when missing or not a number. */
    static double num(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A Kenyan mobile number in the 2547XXXXXXXX form; other text is returned as its digits. */
    static String msisdn(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (digits.length() == 10 && digits.startsWith("0")) {
            return "254" + digits.substring(1);
        }
        return digits.length() == 9 ? "254" + digits : digits;
    }

    static BigDecimal money(double amount) {
        return BigDecimal.valueOf(amount).stripTrailingZeros();
    }

    static String kes(double amount) {
        return String.format(Locale.US, "KES %,.2f", amount);
    }

    static JsonObject withData(JsonObject reply, JsonElement data) {
        reply.add(ApiKeys.DATA, data);
        return reply;
    }
}
