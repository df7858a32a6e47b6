/*
 * Names the three share kinds, URL, PIC and VIDEO.
 */
package com.telvirio.share;

public enum ShareType {
    URL,
    PIC,
    VIDEO;
}
