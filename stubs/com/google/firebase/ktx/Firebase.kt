// Stand-in for the Firebase KTX entry point object: the receiver of the extension properties such as functions.
package com.google.firebase.ktx

object Firebase
