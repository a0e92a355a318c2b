package com.app.nobrokerhood.models;

/**
 * The notify-gate tiles of the remote config, as LocalDataCache keeps them under
 * "remote_config_notify_gate" (in memory and as JSON in the preferences). No caller reads a part of
 * it, so it carries no fields here.
 */
public class RemoteConfigTileWrapper {
}
