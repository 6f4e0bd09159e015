/*
 * Empty package-private marker type that limits who can call Application's constructor.
 */
package com.lorvovex.android;

class Enforcer {}
