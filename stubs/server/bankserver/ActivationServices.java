package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import config.ApiKeys;
import crypto.Validator;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in server services of device activation, login and registration: "enquiry" (is this phone
 * a customer?), "secanswers" (security answer; binds the device and texts a 5-digit code),
 * "login" (device id and encoded PIN; replies with the customer's profile and accounts) and
 * "register" (records a new customer).
 */
final class ActivationServices {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, BankServer.Service> services) {
        services.put("enquiry", ActivationServices::enquiry);
        services.put("secanswers", ActivationServices::securityAnswer);
        services.put(ApiKeys.loginService, ActivationServices::login);
        services.put("register", ActivationServices::registerCustomer);
    }

    /** A known phone number passes; the device asking is remembered until the answer is right. */
    static JsonObject enquiry(JsonObject request, Bank bank) {
        String username = BankServer.str(request, "username");
        JsonObject customer = bank.customer(username);
        if (customer == null) {
            return BankServer.reply(0, "The number " + username + " is not registered for mobile banking.");
        }
        customer.addProperty("pendingDevice", BankServer.str(request, ApiKeys.KEY_DEVICE_ID));
        return BankServer.reply(1, "Answer your security question to continue.");
    }

    /** The right answer activates the pending device and texts the code, which the reply carries. */
    static JsonObject securityAnswer(JsonObject request, Bank bank) {
        JsonObject customer = bank.customer(BankServer.str(request, "username"));
        String answer = BankServer.str(request, "answers");
        if (customer == null || answer == null
                || !answer.trim().equalsIgnoreCase(customer.get("securityAnswer").getAsString())) {
            return BankServer.reply(0, "Wrong answer. Kindly *653# to activate your app.");
        }
        if (customer.has("pendingDevice") && !customer.get("pendingDevice").isJsonNull()) {
            JsonElement device = customer.remove("pendingDevice");
            // a device belongs to one customer
            for (JsonElement other : bank.section("customers")) {
                if (device.equals(other.getAsJsonObject().get(ApiKeys.KEY_DEVICE_ID))) {
                    other.getAsJsonObject().remove(ApiKeys.KEY_DEVICE_ID);
                }
            }
            customer.add(ApiKeys.KEY_DEVICE_ID, device);
        }
        String code = String.format("%05d", RANDOM.nextInt(100000));
        String hash = BankServer.str(request, "hashString");
        SmsHost.send(customer.get("username").getAsString(),
                "<#> Your activation code is " + code + "\n" + (hash == null ? "" : hash));
        JsonObject reply = BankServer.reply(1, "Enter the code sent to your phone.");
        reply.addProperty(ApiKeys.KEY_DATA, code);
        return reply;
    }

    /** The activated device's customer with the right PIN gets the profile MainActivity stores. */
    static JsonObject login(JsonObject request, Bank bank) {
        JsonObject customer = bank.customerByDevice(BankServer.str(request, ApiKeys.userIdField));
        if (customer == null) {
            return BankServer.reply(0, "This device is not activated. Please activate it first.");
        }
        String pin = BankServer.str(request, ApiKeys.pinField);
        if (pin == null || !pin.equals(Validator.encryptPin(customer.get("pin").getAsString()))) {
            return BankServer.reply(0, "Invalid PIN. Please try again.");
        }
        String username = customer.get("username").getAsString();
        // The session's customer, whom the services without an account in the request serve.
        bank.state.addProperty("session", username);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"firstname", "lastname", "email", ApiKeys.ID_NUMBER, "dob"}) {
            data.add(key, customer.get(key));
        }
        data.addProperty("username", username);
        JsonArray linked = new JsonArray();
        for (JsonElement e : bank.section("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (!username.equals(account.get("owner").getAsString())) {
                continue;
            }
            if (!data.has("FOSA_ACCOUNT") && "core".equals(account.get("type").getAsString())) {
                data.add("FOSA_ACCOUNT", account.get("accountNumber"));
            }
            JsonObject item = new JsonObject();
            item.add(ApiKeys.ACCOUNT_NUMBER, account.get("accountNumber"));
            item.add("currency", account.get("currency"));
            item.add("accountType", account.get("description"));
            item.add("accountDescription", account.get("description"));
            item.add("allowsDR", account.get("allowsDR"));
            item.add("allowsCR", account.get("allowsCR"));
            linked.add(item);
        }
        data.add("linkedaccounts", linked);
        SavingsServices.addLoginFields(data, username, bank);
        JsonObject reply = BankServer.reply(1, "Welcome " + customer.get("firstname").getAsString());
        reply.add(ApiKeys.KEY_DATA, data);
        return reply;
    }

    /** Records a new customer from registration steps 2-5; one customer per phone and per ID. */
    static JsonObject registerCustomer(JsonObject request, Bank bank) {
        String username = BankServer.str(request, "username");
        String idNumber = BankServer.str(request, "idnumber");
        for (String key : new String[]{"username", "firstname", "surname", "dob", "idnumber"}) {
            String value = BankServer.str(request, key);
            if (value == null || value.trim().isEmpty()) {
                return BankServer.reply(0, "Missing " + key + ".");
            }
        }
        if (bank.customer(username) != null || bank.find("customers", ApiKeys.ID_NUMBER, idNumber) != null) {
            return BankServer.reply(0, "A customer with this phone number or ID is already registered.");
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("username", username);
        customer.addProperty("firstname", BankServer.str(request, "firstname"));
        customer.addProperty("lastname", BankServer.str(request, "surname"));
        customer.addProperty("middlename", BankServer.str(request, "lastname"));
        customer.addProperty(ApiKeys.ID_NUMBER, idNumber);
        for (String key : new String[]{"dob", "gender", "id_type", "location", "employer"}) {
            customer.addProperty(key, BankServer.str(request, key));
        }
        customer.addProperty("email", BankServer.str(request, "emailaddress"));
        bank.section("customers").add(customer);
        return BankServer.reply(1, "Thank you " + BankServer.str(request, "firstname")
                + ", your registration has been received.");
    }
}
