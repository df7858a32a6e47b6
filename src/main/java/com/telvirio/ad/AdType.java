/*
 * Ad kinds; only rewarded video is declared so far.
 */
package com.telvirio.ad;

public enum AdType {
    RewardVideo
}
