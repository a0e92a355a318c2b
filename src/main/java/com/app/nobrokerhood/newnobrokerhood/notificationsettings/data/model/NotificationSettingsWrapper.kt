/*
 * Response envelope: a settings record plus a message, status code and time zone.
 */
package com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model

data class NotificationSettingsWrapper(
    val data: NotificationSettings,
    val msg: String,
    val sts: Int,
    val timeZone: String
)
