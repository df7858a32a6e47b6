/*
 * Ad lifecycle states: shown, loaded, clicked, rewarded, or failed.
 */
package com.telvirio.ad;

public enum AdState {
    AD_SHOW,
    AD_LOAD,
    AD_CLICK,
    AD_REWARD,
    AD_ERROR
}
