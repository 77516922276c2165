/*
 * Builds a FacetRepository from a fixed facet list that Gson parses from JSON, then selects
 * options through the repository's FancyFacet objects and checks both hasSelection and the string
 * getProductsPath returns. The facet and select helpers look up a facet by id, and then an option
 * by id. JUnit runs setUp before each test, so every test starts from a new repository with
 * nothing selected.
 */
package com.mivovo.mivovo.products.facets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivovo.mivovo.components.models.Facet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Facet selections to the filter path that browse and search send, and back to none. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * Sizes holds groups (clothing, shoes) that carry their own options, and price names its
     * bounds 50 and 900 in its two options; the last test expects the lower value to return to
     * that 50.
     */
    private static final String FACETS = "["
            + "{\"id\":\"sort\",\"name\":\"Sort\",\"options\":[{\"id\":\"featured\",\"name\":\"Featured\"},{\"id\":\"price-low\",\"name\":\"Price: Low to High\"}]},"
            + "{\"id\":\"designers\",\"name\":\"Designers\",\"options\":[{\"id\":\"AVERY\",\"name\":\"Avery Lane\",\"count\":4},{\"id\":\"BRONTE\",\"name\":\"Bronte\",\"count\":2}]},"
            + "{\"id\":\"sizes\",\"name\":\"Sizes\",\"options\":[{\"id\":\"clothing\",\"name\":\"Clothing\",\"options\":[{\"id\":\"S\",\"name\":\"S\"},{\"id\":\"M\",\"name\":\"M\"}]},"
            + "{\"id\":\"shoes\",\"name\":\"Shoes\",\"options\":[{\"id\":\"38\",\"name\":\"38\"}]}]},"
            + "{\"id\":\"price\",\"name\":\"Price\",\"options\":[{\"id\":\"minPrice\",\"name\":\"50\"},{\"id\":\"maxPrice\",\"name\":\"900\"}]}]";

    private FacetRepository repo;

    @Before
    public void setUp() {
        List<Facet> facets = new Gson().fromJson(FACETS, new TypeToken<List<Facet>>() { }.getType());
        repo = new FacetRepository();
        repo.storeFacetsWithData(facets, 6);
    }

    private FancyFacet facet(String id) {
        for (FancyFacet facet : repo.getFacets()) {
            if (facet.facet_id.equals(id)) return facet;
        }
        // Failing here names the missing id, rather than leaving a NullPointerException in the
        // caller.
        throw new AssertionError(id);
    }

    private void select(String facetId, String optionId) {
        FancyFacet facet = facet(facetId);
        for (FacetOption option : facet.options) {
            // An id that matches no option selects nothing and throws nothing, so a wrong id shows
            // up only in the path assertion.
            if (option.facet_option_id.equals(optionId)) facet.selectOption(option);
        }
    }

    @Test
    public void selectionsBecomeTheFilterPath() {
        assertFalse(repo.hasSelection());
        select("sort", "price-low");
        select("designers", "AVERY");
        select("designers", "BRONTE");
        select("sizes", "M");
        select("sizes", "38");
        assertTrue(repo.hasSelection());
        // With an empty argument only the filter part is left: each facet as ;id=, the two
        // designers joined by a comma, and each size as its group id and option id joined by a
        // colon, with groups separated by ~.
        assertEquals(";sort=price-low;designers=AVERY,BRONTE;sizes=clothing:M~shoes:38", repo.getProductsPath(""));
    }

    @Test
    public void aPriceRangeAloneIsASelectionUntilCleared() {
        PriceFacet price = (PriceFacet) facet("price");
        price.setLowerValue(100);
        price.setUpperValue(400);
        assertTrue(repo.hasSelection());
        assertEquals(";price=minPrice:100~maxPrice:400", repo.getProductsPath(""));

        // Clearing puts the range back to the facet's own bounds, so the path is empty again and
        // the lower value is the 50 from FACETS.
        repo.clearSelections();
        assertFalse(repo.hasSelection());
        assertEquals("", repo.getProductsPath(""));
        assertEquals(50, price.getLowerValue());
    }
}
