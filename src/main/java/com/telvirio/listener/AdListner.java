/*
 * Callback that receives AdState values from whatever drives an ad.
 */
package com.telvirio.listener;

import com.telvirio.ad.AdState;

public interface AdListner {
    void adState(AdState state);
}
