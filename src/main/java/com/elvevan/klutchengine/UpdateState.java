/*
 * Gates onDrawFrame: loading, update and draw run only while ACTIVE.
 */
package com.elvevan.klutchengine;

enum UpdateState {
    ACTIVE,
    INACTIVE
}
