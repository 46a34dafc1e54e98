package bankserver;

import com.google.gson.JsonObject;

import config.ApiKeys;
import crypto.Validator;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server services of the dashboard: an account's balance, and the PIN change (checks the
 * current PIN of the device's customer, then stores the new one). The app sends both PINs in its
 * one-way form (Validator.encryptPin); the bank keeps PINs as the other services check them, so
 * the new four-digit PIN is found as the one whose one-way form was sent.
 */
final class DashServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put("balanceInquiry", DashServices::balance);
        services.put(ApiKeys.CHANGE_PIN_ACTION, DashServices::changePin);
    }

    /** The account's balance as the message, e.g. "KES 15,000.00". */
    static JsonObject balance(JsonObject request, Bank bank) {
        JsonObject account = bank.account(BankServer.str(request, ApiKeys.ACCOUNT_NUMBER));
        if (account == null) {
            return BankServer.reply(0, "Account not found");
        }
        return BankServer.reply(1, String.format(Locale.US, "%s %,.2f",
                account.get("currency").getAsString(), account.get("balance").getAsDouble()));
    }

    static JsonObject changePin(JsonObject request, Bank bank) {
        JsonObject customer = bank.customerByDevice(BankServer.str(request, ApiKeys.DEVICE_ID));
        if (customer == null) {
            return BankServer.reply(0, "This device is not registered. Please activate it.");
        }
        String oldPin = BankServer.str(request, ApiKeys.OLD_PIN);
        if (oldPin == null || !oldPin.equals(Validator.encryptPin(customer.get("pin").getAsString()))) {
            return BankServer.reply(0, "Your current PIN is incorrect");
        }
        String newPin = fourDigits(BankServer.str(request, ApiKeys.NEW_PIN));
        if (newPin == null) {
            return BankServer.reply(0, "Your new PIN must be four digits");
        }
        customer.addProperty("pin", newPin);
        return BankServer.reply(1, "Your PIN has been changed");
    }

    /** The four-digit PIN whose one-way form is given, or null. */
    static String fourDigits(String oneWay) {
        for (int i = 0; oneWay != null && i < 10000; i++) {
            String pin = String.format(Locale.US, "%04d", i);
            if (oneWay.equals(Validator.encryptPin(pin))) {
                return pin;
            }
        }
        return null;
    }
}
