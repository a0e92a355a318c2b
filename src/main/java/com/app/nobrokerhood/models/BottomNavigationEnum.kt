/*
 * Maps each bottom navigation variant to a fixed R.menu resource ID. Each constant overrides the
 * abstract getBottomMenuItem and returns its own constant value, with no state or input. A caller
 * picks a constant and reads the menu ID from it.
 */
package com.app.nobrokerhood.models

import com.app.nobrokerhood.R

/**
 * The QUICK_LINKS_ constants mirror the first group's chat and marketplace mixes, but each returns
 * a different menu resource.
 */
enum class BottomNavigationEnum {
    MARKET_PLACE {
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_items_marketplace
        }
    },
    CHAT_AND_MARKET_PLACE {
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_items_chat_marketplace
        }
    },
    CHAT {
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_items_chat
        }
    },
    CLUB{
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_club_items
        }
    },
    /**
     * NOTHING returns the plain bottom_navigation_items menu, not any chat or marketplace menu.
     */
    NOTHING {
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_items
        }
    },
    QUICK_LINKS_MARKETPLACE {
        override fun getBottomMenuItem(): Int {

            return R.menu.bottom_navigation_items_marketplace_quicklinks
        }
    },
    QUICK_LINKS_CHAT{
        override fun getBottomMenuItem(): Int {

            return R.menu.bottom_navigation_items_chat_quicklinks
        }
    },
    QUICK_LINKS_CHAT_MARKET_PLACE{
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_items_quick_links
        }
    },
    QUICK_LINKS_NOTHING{
        override fun getBottomMenuItem(): Int {
            return R.menu.bottom_navigation_quicklink_items
        }
    };

    /**
     * Every constant must override this, so adding a constant without an override fails to
     * compile.
     */
    abstract fun getBottomMenuItem():Int
}
