/*
 * Callback that MyApp1's session timer calls when the idle time runs out.
 */
package com.altetix.cedge.cedge.autologout1;

interface AutoLogoutListener {
    void onSessionTimeout();
}
