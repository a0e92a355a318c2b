package interfaces;

/**
 * One row of a block's resident list: a floor header, a flat header or a resident. Each row tells
 * the floor and the flat it belongs to, so the list can show the floor being scrolled and avoid
 * repeating a header when the next page goes on with the same floor or flat.
 */
public interface ListItem {
    String getFloorNumber();

    String getApartmentName();
}
