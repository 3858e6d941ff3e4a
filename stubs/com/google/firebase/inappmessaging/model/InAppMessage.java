// Stand-in for Firebase In-App Messaging's InAppMessage: the message a dismiss listener is told about.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
