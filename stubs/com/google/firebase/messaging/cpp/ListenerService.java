package com.google.firebase.messaging.cpp;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Stand-in for Firebase's Unity messaging listener (part of the Firebase Unity SDK, not served by
 * any registry). The real one forwards messages to Unity's C++ side; this one is a plain
 * FirebaseMessagingService and forwards nothing.
 */
public class ListenerService extends FirebaseMessagingService {
}
