/*
 * An empty marker event that tells listeners promotion loading has finished.
 */
package com.mivovo.mivovo.promotions;

public class PromotionEvent {}
