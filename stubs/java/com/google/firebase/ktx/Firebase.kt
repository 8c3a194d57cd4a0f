// Stand-in for the Firebase Kotlin extensions' entry object (com.google.firebase.ktx.Firebase):
// the receiver for extensions such as Firebase.remoteConfig.
package com.google.firebase.ktx

object Firebase
