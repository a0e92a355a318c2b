/*
 * Settings record: an id, a status flag and an open map of setting values.
 */
package com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model

data class NotificationSettings(
    val id: String,
    val status: Boolean,
    val notificationSettings: HashMap<String, Any>
)
