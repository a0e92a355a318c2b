/*
 * Holds one navigation title and extends HomeTileNames through its no-argument constructor.
 */
package com.app.nobrokerhood.models

class ChatHomeTileName(var navigation_title : String) : HomeTileNames()
