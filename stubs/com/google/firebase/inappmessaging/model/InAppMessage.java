// Stand-in for Firebase In-App Messaging (not served by the registry): a message, with no content.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
