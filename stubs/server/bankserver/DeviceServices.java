package bankserver;

import com.google.gson.JsonObject;

import config.ApiKeys;

import java.util.Map;

/**
 * Stand-in server services: the Welcome device check (is this device registered to a customer?).
 */
final class DeviceServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put(BankServer.DEVICE_CHECK, DeviceServices::deviceCheck);
    }

    /** status 1 with data.result = the customer's username when the device is registered. */
    static JsonObject deviceCheck(JsonObject request, Bank bank) {
        JsonObject customer = bank.customerByDevice(BankServer.str(request, ApiKeys.KEY_DEVICE_ID));
        if (customer == null) {
            return BankServer.reply(0, "This device is not registered. Please activate it.");
        }
        JsonObject reply = BankServer.reply(1, "Device registered");
        JsonObject data = new JsonObject();
        data.addProperty(ApiKeys.KEY_RESULT, customer.get("username").getAsString());
        reply.add(ApiKeys.KEY_DATA, data);
        return reply;
    }
}
