/*
 * Stand-in for Fabric's ClientModInitializer (the Fabric loader is not served here): the client
 * entrypoint that the loader runs once at client start.
 */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
