/*
 * Package-private marker type, so only this package can construct ApplicationDataManager.
 */
package com.lorvovex.android.manager;

class Enforcer {}
