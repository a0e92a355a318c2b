// Stand-in for com.cometchat.pro.models.AppEntity (CometChat Pro chat SDK, not served here): what a
// message or call is sent to, a User or a Group.
package com.cometchat.pro.models;

public abstract class AppEntity {
}
