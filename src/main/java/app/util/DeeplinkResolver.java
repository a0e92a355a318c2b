/*
 * Maps a deeplink path or screen name to a screen key through one ordered chain of
 * containsIgnoreCase and equalsIgnoreCase checks, returning the key of the first check that
 * passes. The class is an eagerly created singleton whose only field is that instance, so one
 * shared object serves every caller. Order is the main rule: specific patterns sit before broader
 * ones they overlap, such as "CHAT_MESSAGE" before "chat", "classes-unsubscribe" before "classes"
 * and "profile/whatsapp_consent" before "profile". Returned keys mix upper and lower case, so
 * callers must compare them exactly.
 */
package app.util;

public class DeeplinkResolver {
    private static final DeeplinkResolver instance = new DeeplinkResolver();

    private DeeplinkResolver(){}

    public static DeeplinkResolver getInstance(){
        return instance;
    }

    /**
     * Returns the empty string when no check passes, so callers must treat "" as no known screen.
     */
    public String resolveScreenName(String screenNameForDeeplinkOrNo){
        String deeplinkFrom = "";
        // Logs the raw input at error level on every call, before any matching.
        AppLog.error("jordan","screenNameForDeeplink deeplink-- "+screenNameForDeeplinkOrNo);
        // Branches are tested strictly in turn; reordering them changes which key wins for inputs
        // that pass several checks.
        if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"TRANSACTION_LIST")){
            deeplinkFrom = "TRANSACTION_LIST";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"transaction-history")){
            deeplinkFrom = "TRANSACTION_HISTORY";
        }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"CHAT_MESSAGE")){
            deeplinkFrom = "CHAT_MESSAGE";
        }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"self/dialyhelps")){
            deeplinkFrom = "SELF_DAILY_HELP";
        }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"tenant/notice")){
            deeplinkFrom = "NOTICE";
        } else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/upcoming")) {
            deeplinkFrom = "VISITOR_UPCOMING";
        }else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/past")) {
            deeplinkFrom = "VISITOR_PAST";
        }else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/current")) {
            deeplinkFrom = "VISITOR_CURRENT";
        }else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/courier")) {
            deeplinkFrom = "VISITOR_COURIER";
        }else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"visitor/denied")) {
            deeplinkFrom = "VISITOR_DENIED";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"st/updated")){
            deeplinkFrom = "COMPLAINTS_TICKETS";
        }
        else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"SELF_DAILY_HELP")){
            deeplinkFrom = "SELF_DAILY_HELP";
        }
        else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"CREATE_TICKET")){
            deeplinkFrom = "CREATE_TICKET";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"NOTIFY_GATE")){
            deeplinkFrom = "NOTIFY_GATE";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"START_DISCUSSION")){
            deeplinkFrom = "START_DISCUSSION";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "MAINTENANCE")){
            if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "maintenance/advance_pay")){
                deeplinkFrom = "maintenance/advance_pay";
            }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "maintenance/recharge")){
                deeplinkFrom = "recharge";
            }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "maintenance/ledger")){
                deeplinkFrom = "ledger";
            }else {
                deeplinkFrom = "MAINTENANCE";
            }
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "bookings")){
            deeplinkFrom = "bookings";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "SUPPORT") && !DoorUtilities.containsIgnoreCase
                (screenNameForDeeplinkOrNo, "SUPPORT_TICKET")){
            deeplinkFrom = "SUPPORT";
        } else if("admin_post_notice".equalsIgnoreCase(screenNameForDeeplinkOrNo)){
            deeplinkFrom = "admin_post_notice";
        }else if("admin_request_assistance".equalsIgnoreCase(screenNameForDeeplinkOrNo)){
            deeplinkFrom = "admin_request_assistance";
        }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "admin")){
            deeplinkFrom = "admin";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "classes-unsubscribe")){
            deeplinkFrom = "classes-unsubscribe";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "classes")){
            deeplinkFrom = "classes";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "polls")){
            deeplinkFrom = "polls";
        } else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "forum")){
            deeplinkFrom = "FORUM";
        }  else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "chat")){
            deeplinkFrom = "CHAT";
        }
        else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "amenities")){
            deeplinkFrom = "AMENITIES";
        }else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "already-paid")){
            deeplinkFrom = "already-paid";
        }
        else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "profile/whatsapp_consent")){
            deeplinkFrom = "profile/whatsapp_consent";
        }
        else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "profile")) {
            deeplinkFrom = "profile";
        }
        else if(DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo,"refer/earn")){
            deeplinkFrom = "REFER_EARN";
        }
         else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "service_approval")) {
            deeplinkFrom = "service_approval";
        } else if (DoorUtilities.containsIgnoreCase(screenNameForDeeplinkOrNo, "staff_approval")) {
            deeplinkFrom = "staff_approval";
        }
        return deeplinkFrom;
    }

}
