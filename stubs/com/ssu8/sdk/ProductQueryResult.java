/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * ProductQueryResult: one product of a store query; no query is made here.
 */
package com.ssu8.sdk;

public class ProductQueryResult {
}
