package com.app.nobrokerhood.models;

/**
 * The answer to reading one helpdesk ticket.
 */
public class TicketDetailsWrapper extends Response {
    private TicketDetails data;

    public TicketDetails getData() {
        return data;
    }
}
