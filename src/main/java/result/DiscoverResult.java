/*
 * Pairs a list of discover cards with the DataSource it came from, so a caller can tell cached,
 * fresh and failed-network results apart.
 */
package result;

import com.app.nobrokerhood.newnobrokerhood.Ticket;

import java.util.ArrayList;

/** The discover cards to show and where they came from. */
public class DiscoverResult {
    private final ArrayList<Ticket> tickets;
    private final DataSource source;

    public DiscoverResult(ArrayList<Ticket> tickets, DataSource source) {
        this.tickets = tickets;
        this.source = source;
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    public DataSource getSource() {
        return source;
    }
}
