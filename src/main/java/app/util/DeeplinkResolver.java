package app.util;

/**
 * Eager singleton with a private constructor. The resolver keeps no state, so one shared instance
 * serves every caller.
 */
public class DeeplinkResolver {
    private static final DeeplinkResolver instance = new DeeplinkResolver();

    private DeeplinkResolver(){}

    public static DeeplinkResolver getInstance(){
        return instance;
    }

    /**
     * Maps a deeplink or screen name to a screen key using case-insensitive substring checks in a
     * fixed order. The first match wins, and "" is returned when nothing matches. Order matters:
     * broad words such as "admin", "profile", "chat" and "classes" would capture any longer key
     * placed after them.
     */
    public String resolveScreenName(String screenNameForDeeplinkOrNo){
        String deeplinkFrom = "";
        AppLog.error("jordan","screenNameForDeeplink deeplink-- "+screenNameForDeeplinkOrNo);
        if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"TRANSACTION_LIST")){
            deeplinkFrom = "TRANSACTION_LIST";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"transaction-history")){
            deeplinkFrom = "TRANSACTION_HISTORY";
        }else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"CHAT_MESSAGE")){
            deeplinkFrom = "CHAT_MESSAGE";
        }else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"self/dialyhelps")){
            deeplinkFrom = "SELF_DAILY_HELP";
        }else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"tenant/notice")){
            deeplinkFrom = "NOTICE";
        } else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/upcoming")) {
            deeplinkFrom = "VISITOR_UPCOMING";
        }else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/past")) {
            deeplinkFrom = "VISITOR_PAST";
        }else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/current")) {
            deeplinkFrom = "VISITOR_CURRENT";
        }else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/courier")) {
            deeplinkFrom = "VISITOR_COURIER";
        }else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/denied")) {
            deeplinkFrom = "VISITOR_DENIED";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"st/updated")){
            deeplinkFrom = "COMPLAINTS_TICKETS";
        }
        else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"SELF_DAILY_HELP")){
            deeplinkFrom = "SELF_DAILY_HELP";
        }
        else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"CREATE_TICKET")){
            deeplinkFrom = "CREATE_TICKET";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"NOTIFY_GATE")){
            deeplinkFrom = "NOTIFY_GATE";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"START_DISCUSSION")){
            deeplinkFrom = "START_DISCUSSION";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "MAINTENANCE")){
            if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "maintenance/advance_pay")){
                deeplinkFrom = "maintenance/advance_pay";
            }else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "maintenance/recharge")){
                deeplinkFrom = "recharge";
            }else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "maintenance/ledger")){
                deeplinkFrom = "ledger";
            }else {
                deeplinkFrom = "MAINTENANCE";
            }
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "bookings")){
            deeplinkFrom = "bookings";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "SUPPORT") && !AppUtils.containsIgnoreCase
                (screenNameForDeeplinkOrNo, "SUPPORT_TICKET")){
            deeplinkFrom = "SUPPORT";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "admin")){
            deeplinkFrom = "admin";
        }else if("admin_post_notice".equalsIgnoreCase(screenNameForDeeplinkOrNo)){
            deeplinkFrom = "admin_post_notice";
        }else if("admin_request_assistance".equalsIgnoreCase(screenNameForDeeplinkOrNo)){
            deeplinkFrom = "admin_request_assistance";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "classes-unsubscribe")){
            deeplinkFrom = "classes-unsubscribe";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "classes")){
            deeplinkFrom = "classes";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "polls")){
            deeplinkFrom = "polls";
        } else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "forum")){
            deeplinkFrom = "FORUM";
        }  else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "chat")){
            deeplinkFrom = "CHAT";
        }
        else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "amenities")){
            deeplinkFrom = "AMENITIES";
        }else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "already-paid")){
            deeplinkFrom = "already-paid";
        }
        else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "profile/whatsapp_consent")){
            deeplinkFrom = "profile/whatsapp_consent";
        }
        else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "profile")) {
            deeplinkFrom = "profile";
        }
        else if(AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo,"refer/earn")){
            deeplinkFrom = "REFER_EARN";
        }
         else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "service_approval")) {
            deeplinkFrom = "service_approval";
        } else if (AppUtils.containsIgnoreCase(screenNameForDeeplinkOrNo, "staff_approval")) {
            deeplinkFrom = "staff_approval";
        }
        return deeplinkFrom;
    }

}
