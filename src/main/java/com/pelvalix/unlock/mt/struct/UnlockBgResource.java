/*
 * Declares an empty class that holds no fields or methods.
 */
package com.pelvalix.unlock.mt.struct;

public class UnlockBgResource {
}
