package com.app.nobrokerhood.maintenance.ui;

/**
 * Member-injection entry point the activity component provides for MaintenanceActivity.
 */
public interface MaintenanceComponent {
  void injectMaintenanceActivity(MaintenanceActivity activity);
}
