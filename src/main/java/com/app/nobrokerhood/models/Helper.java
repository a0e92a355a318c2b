package com.app.nobrokerhood.models;

/**
 * The help text that the home tile configuration can attach to a tile. The tiles carry it as it
 * comes; nothing of it is shown yet.
 */
public class Helper {
}
