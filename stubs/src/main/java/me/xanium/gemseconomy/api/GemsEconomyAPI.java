// Stand-in (stubs/) of GemsEconomy's API: reads and takes from the balances of the enabled plug-in.
package me.xanium.gemseconomy.api;

import java.util.UUID;

import me.xanium.gemseconomy.GemsEconomy;

public class GemsEconomyAPI {
	public double getBalance(UUID uuid) { return GemsEconomy.getInstance().balances.getOrDefault(uuid, 100.0); }

	public void withdraw(UUID uuid, double amount) { GemsEconomy.getInstance().balances.put(uuid, getBalance(uuid) - amount); }
}
