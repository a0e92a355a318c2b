package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * One page of helpdesk tickets; total is the count of all tickets that match the query, not only
 * this page.
 */
public class TicketsWrapper extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<TicketList> tickets;
        private int total;

        public ArrayList<TicketList> getTickets() {
            return tickets;
        }

        public int getTotal() {
            return total;
        }
    }
}
