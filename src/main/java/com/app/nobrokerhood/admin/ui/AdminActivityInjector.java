package com.app.nobrokerhood.admin.ui;

/** Injects dependencies into {@link AdminActivity}. */
public interface AdminActivityInjector 
{
    /**
     * AdminActivityBase calls this at most once per activity instance.
     */
    void injectActivity(AdminActivity activity);
}
