package com.app.nobrokerhood.models;

/**
 * The club membership of the selected flat: number, balance and the date the current bill is
 * valid to (yyyy-MM-dd..., only the date part is shown).
 */
public class ClubMemberResponseModel extends Response {
    private Member data;

    public Member getData() {
        return data;
    }

    public static class Member {
        private String membershipNo;
        private String closingBalance;
        private String billValidTo;

        public String getMembershipNo() {
            return membershipNo;
        }

        public String getClosingBalance() {
            return closingBalance;
        }

        public String getBillValidTo() {
            return billValidTo;
        }
    }
}
