/*
 * Parses a product from JSON with Gson and checks that the default-colour rule picks the colour
 * whose id equals defaultColor.colorId, and that its index is that colour's position in the colors
 * list.
 */
package com.mivovo.mivovo.components.models;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** The colour a product page starts on is the one its default-colour rule picks. */
public class ProductTest {

    @Test
    public void defaultColorIndexIsThePositionOfTheDefaultColor() {
        Product product = new Gson().fromJson("{\"id\":\"P1\",\"defaultColor\":{\"colorId\":\"ivory\"},\"colors\":["
                + "{\"id\":\"black\",\"sizes\":[{\"sizeId\":\"S\",\"availableQuantity\":1}]},"
                + "{\"id\":\"ivory\",\"sizes\":[{\"sizeId\":\"S\",\"availableQuantity\":1}]},"
                + "{\"id\":\"red\"}]}", Product.class);

        assertEquals("ivory", product.getDefaultColor().id);
        // The colours are black, ivory, red in that order, so ivory's zero-based index is 1.
        assertEquals(1, product.getDefaultColorIndex());
    }
}
