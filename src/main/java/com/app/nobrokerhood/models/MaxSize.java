package com.app.nobrokerhood.models;

/**
 * How many people are already booked into one slot of a unit.
 */
public class MaxSize {
    private int countOfBookingsInSlot;

    public int getCountOfBookingsInSlot() {
        return countOfBookingsInSlot;
    }
}
