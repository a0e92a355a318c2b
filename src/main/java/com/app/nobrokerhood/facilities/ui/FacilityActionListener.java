/*
 * Single-method callback that receives the FacilityScheduleFragment in which a schedule was
 * selected.
 */
package com.app.nobrokerhood.facilities.ui;

public interface FacilityActionListener {

    void onScheduleSelected(FacilityScheduleFragment fragment);

}
