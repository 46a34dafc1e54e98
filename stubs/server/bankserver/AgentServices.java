package bankserver;

import com.google.gson.JsonObject;

import config.ApiKeys;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in server services: cash withdrawal at an agent. The bank's "agents" section names each
 * agent's code, business and account; a withdrawal moves the amount from the customer's account to
 * the agent's (who pays the cash out) and debits the charges.
 */
final class AgentServices {

    static void register(Map<String, BankServer.Service> services) {
        services.put("agentCodeLookup", AgentServices::lookup);
        services.put("agentcash_withdrawal", AgentServices::withdraw);
    }

    static JsonObject lookup(JsonObject request, Bank bank) {
        JsonObject agent = bank.find("agents", "agentCode", BankServer.str(request, "agentNumber"));
        if (agent == null) {
            return BankServer.reply(0, "Invalid agent code " + BankServer.str(request, "agentNumber"));
        }
        JsonObject reply = BankServer.reply(1, "Agent found");
        JsonObject data = new JsonObject();
        data.addProperty("CBSACCOUNT", agent.get("account").getAsString());
        data.addProperty("BUSINESSNAME", agent.get("businessName").getAsString());
        data.addProperty("AGENTSNAME", agent.get("agentName").getAsString());
        reply.add(ApiKeys.DATA, data);
        return reply;
    }

    static JsonObject withdraw(JsonObject request, Bank bank) {
        JsonObject debit = bank.account(BankServer.str(request, "sender"));
        JsonObject agent = bank.find("agents", "agentCode", BankServer.str(request, "agentcode"));
        BigDecimal amount = AccountMoves.amount(request);
        BigDecimal charges = amount == null ? BigDecimal.ZERO : BigDecimal.valueOf(ChargesServices.charge(amount.doubleValue())).setScale(2, java.math.RoundingMode.HALF_UP);
        String error = agent == null || !agent.get("account").getAsString().equals(BankServer.str(request, "recipient"))
                ? "Invalid agent code " + BankServer.str(request, "agentcode")
                : amount == null || amount.compareTo(BigDecimal.TEN) < 0 ? "The amount cannot be less than 10"
                : AccountMoves.check(request, bank, debit, amount.add(charges), 10);
        if (error != null) {
            return BankServer.reply(0, error);
        }
        AccountMoves.move(debit, bank.account(agent.get("account").getAsString()), amount, "Agent cash withdrawal");
        AccountMoves.add(debit, charges.negate(), "Agent withdrawal charges", "Dr");
        return BankServer.reply(1, "Collect KES " + amount.toPlainString() + " from " + agent.get("businessName").getAsString()
                + ". Charges KES " + charges.toPlainString());
    }
}
