/*
 * Enumerates eight configuration keys, each kept in its exact mixed-case spelling.
 */
package app.util;

public enum ConfigKey {
     pinlessAutomation,
     voip_v2,
     chatConfig,
     configureKey,
     slotDisable,
     slotDisableSocieties,
     amenities_unit_node_count,
     videoConfig
}
