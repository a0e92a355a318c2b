package com.app.nobrokerhood.newnobrokerhood.home_native_discover_carousel.models;

import com.app.nobrokerhood.newnobrokerhood.Ticket;

import java.util.ArrayList;

/** The discover cards of the home screen as the explore service answers: discoverData.tickets. */
public class DiscoverResponse {
    private DiscoverData discoverData;

    public DiscoverData getDiscoverData() {
        return discoverData;
    }

    public static class DiscoverData {
        private ArrayList<Ticket> tickets;

        public ArrayList<Ticket> getTickets() {
            return tickets;
        }
    }
}
