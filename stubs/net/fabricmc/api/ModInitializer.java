/*
 * Stand-in for Fabric's ModInitializer (the Fabric loader is not served here): the main
 * entrypoint that the loader runs once at start.
 */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
