package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in server services of the interbank transfers (the app's LandeTra screens): the banks a
 * transfer can go to and the banks a phone number is linked at (lookUp), transfers to an account,
 * a card or a phone at another bank (LandeTraTransfer: the amount and ChargesServices' charges
 * leave the debited account, confirmed by its owner's PIN; a phone linked at this bank credits its
 * linked account), and a customer's own phone link (landeTra: link, primary account, de-register,
 * update). State: the bank's "landeTraBanks" and "landeTraPhones" sections, and the transfers sent
 * in "landeTraTransfers".
 */
final class LandeTraServices {

    /** This bank's code: its phone links are the customers' own. */
    static final String OWN_BANK = "404";

    static void register(Map<String, BankServer.Service> services) {
        services.put("lookUp", LandeTraServices::lookup);
        services.put("LandeTraTransfer", LandeTraServices::send);
        services.put("landeTra", LandeTraServices::settings);
    }

    /** By sort code (account and card transfers) or by bank code (phone transfers). */
    static JsonObject bankOf(Bank bank, String code) {
        JsonObject found = bank.find("landeTraBanks", "BankSortCode", code);
        return found != null ? found : bank.find("landeTraBanks", "BankCode", code);
    }

    /** The phone's link at the bank with this code, or null. */
    static JsonObject link(Bank bank, String phone, String bankCode) {
        for (JsonElement e : bank.section("landeTraPhones")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("phone").getAsString().equals(phone) && l.get("bankCode").getAsString().equals(bankCode)) {
                return l;
            }
        }
        return null;
    }

    /** Stage BANK: every bank. Else the banks phoneNumber is linked at, with the name it is linked under. */
    static JsonObject lookup(JsonObject request, Bank bank) {
        JsonObject data = new JsonObject();
        JsonArray result = new JsonArray();
        if ("BANK".equals(BankServer.str(request, "lookupStage"))) {
            bank.section("landeTraBanks").forEach(result::add);
        } else {
            String phone = BankServer.str(request, "phoneNumber");
            for (JsonElement e : bank.section("landeTraPhones")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("phone").getAsString().equals(phone)) {
                    data.addProperty("customerName", l.get("name").getAsString());
                    result.add(bankOf(bank, l.get("bankCode").getAsString()));
                }
            }
            if (result.size() == 0) {
                return BankServer.reply(0, "The phone number " + phone + " is not registered for interbank transfers");
            }
        }
        data.add(ApiKeys.KEY_RESULT, result);
        JsonObject reply = BankServer.reply(1, result.size() + " bank(s)");
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    /** Why the recipient can't be paid, or null; type A2A/ACA account, A2C/ACC card, A2P/ACP phone. */
    static String recipientRefusal(Bank bank, String type, String credit, JsonObject to) {
        if (to == null || credit == null) {
            return "Select the recipient's bank";
        }
        boolean phone = "A2P".equals(type) || "ACP".equals(type);
        if (!phone && to.get("BankCode").getAsString().equals(OWN_BANK)) {
            return "Please use Internal Transfer for accounts at this bank";
        }
        if ("A2C".equals(type) || "ACC".equals(type)) {
            return credit.matches("[0-9]{16}") ? null : "Invalid card number";
        }
        if (phone) {
            return link(bank, credit, to.get("BankCode").getAsString()) != null ? null
                    : "The phone number " + credit + " is not registered at " + to.get("BankName").getAsString();
        }
        return credit.matches("[0-9]{6,20}") ? null : "Invalid account number";
    }

    static JsonObject send(JsonObject request, Bank bank) {
        // the saved-recipient screen sends its type under the service key
        String type = BankServer.str(request, ApiKeys.TYPE) != null ? BankServer.str(request, ApiKeys.TYPE)
                : BankServer.str(request, ApiKeys.SERVICE);
        JsonObject from = bank.account(BankServer.str(request, "debitAccount"));
        String credit = BankServer.str(request, "creditAccount");
        JsonObject to = bankOf(bank, BankServer.str(request, "bankSortCode"));
        double amount = ChargesServices.amount(BankServer.str(request, ApiKeys.AMOUNT));
        if (from == null) {
            return BankServer.reply(0, "Invalid debit account");
        }
        if (!(amount >= 10)) {
            return BankServer.reply(0, "Amount Cannot be less than 10");
        }
        String refusal = recipientRefusal(bank, type, credit, to);
        if (refusal == null) {
            refusal = ChargesServices.refusal(from, amount);
        }
        if (refusal != null) {
            return BankServer.reply(0, refusal);
        }
        JsonObject refused = TransferServices.checkPin(bank, request, from);
        if (refused != null) {
            return refused;
        }
        String narration = "Interbank transfer to " + credit + " at " + to.get("BankName").getAsString();
        AccountMoves.add(from, BigDecimal.valueOf(-amount), narration, "Dr");
        if (ChargesServices.charge(amount) > 0) {
            AccountMoves.add(from, BigDecimal.valueOf(-ChargesServices.charge(amount)), "Transfer charges", "Dr");
        }
        JsonObject linked = link(bank, credit, OWN_BANK);
        if (linked != null && to.get("BankCode").getAsString().equals(OWN_BANK)) {
            AccountMoves.add(bank.account(linked.get("account").getAsString()), BigDecimal.valueOf(amount), narration, "Cr");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("type", type);
        sent.addProperty("debitAccount", from.get("accountNumber").getAsString());
        sent.addProperty("creditAccount", credit);
        sent.addProperty("bank", to.get("BankName").getAsString());
        sent.addProperty("accountName", BankServer.str(request, "accountName"));
        sent.addProperty("amount", TransferServices.money(amount));
        bank.section("landeTraTransfers").add(sent);
        return BankServer.reply(1, "KES " + TransferServices.money(amount) + " sent to " + credit + " at "
                + to.get("BankName").getAsString() + ". New balance " + TransferServices.money(TransferServices.balance(from)));
    }

    /** The customer's (by idNumber) phone link to one of their accounts at this bank, by mode. */
    static JsonObject settings(JsonObject request, Bank bank) {
        JsonObject customer = bank.find("customers", "idNumber", BankServer.str(request, "idNumber"));
        JsonObject account = bank.account(BankServer.str(request, ApiKeys.ACCOUNT));
        if (customer == null || account == null || !account.get("owner").equals(customer.get("username"))) {
            return BankServer.reply(0, "Invalid account");
        }
        String phone = customer.get("username").getAsString();
        String number = account.get("accountNumber").getAsString();
        JsonObject linked = link(bank, phone, OWN_BANK);
        String mode = String.valueOf(BankServer.str(request, ApiKeys.MODE));
        if (mode.equals("LinkPhone")) {
            if (linked != null) {
                return BankServer.reply(0, "Your phone number is already linked");
            }
            linked = new JsonObject();
            linked.addProperty("phone", phone);
            linked.addProperty("bankCode", OWN_BANK);
            linked.addProperty("name", customer.get("firstname").getAsString() + " " + customer.get("lastname").getAsString());
            linked.addProperty("account", number);
            bank.section("landeTraPhones").add(linked);
            return BankServer.reply(1, "Your phone number " + phone + " is now linked to A/C " + number);
        }
        if (linked == null) {
            return BankServer.reply(0, "Your phone number is not linked yet");
        }
        switch (mode) {
            case "setDefault":
                linked.addProperty("account", number);
                return BankServer.reply(1, "A/C " + number + " is now your primary account");
            case "delete":
                for (Iterator<JsonElement> it = bank.section("landeTraPhones").iterator(); it.hasNext(); ) {
                    if (it.next() == linked) {
                        it.remove();
                    }
                }
                return BankServer.reply(1, "Your phone number " + phone + " is de-registered");
            case "update":
                linked.addProperty("name", BankServer.str(request, "name") + " " + customer.get("lastname").getAsString());
                linked.addProperty("email", BankServer.str(request, "email"));
                linked.addProperty("account", number);
                return BankServer.reply(1, "Your details are updated");
            default:
                return BankServer.reply(0, "Unknown request");
        }
    }
}
