/*
 * Builds styled price text for product listings, carts and color swatches, and a plain price
 * string for revenue reporting, all from one PriceData. Each public entry point wraps the data and
 * context in a factory instance, and the private predicates then choose one layout by comparing
 * the retail, low, high and discount strings for equality. The pieces are SpannableStringBuilders
 * carrying strikethrough or orange color spans, joined with TextUtils.concat so that each piece
 * keeps its span. Every colored piece reads colors through the context, so only the revenue path
 * can run with a null context.
 */
package com.mivovo.mivovo.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.components.models.ColorSwatch;
import com.mivovo.mivovo.components.models.PriceData;

public class ProductPriceStringFactory {

    private PriceData _priceData;
    private Context _context;

    public ProductPriceStringFactory(PriceData priceData, Context context) {
        this._priceData = priceData;
        this._context = context;
    }

    public static CharSequence browsePriceStringForData(PriceData priceData, Context context) {
        ProductPriceStringFactory priceStringFactory = new ProductPriceStringFactory(priceData, context);
        return priceStringFactory.shortString();
    }

    public static ProductPriceStringFactory factoryWithData(PriceData priceData, Context context) {
        return new ProductPriceStringFactory(priceData, context);
    }

    /**
     * Produces the same output as browsePriceStringForData; the two entry points differ only in
     * how they create the factory.
     */
    public static CharSequence cartPriceStringForData(PriceData priceData, Context context) {
        ProductPriceStringFactory priceStringFactory = factoryWithData(priceData, context);
        return priceStringFactory.shortString();
    }

    public static CharSequence detailsPriceStringForColorSwatch(ColorSwatch colorSwatch, Context context) {
        ProductPriceStringFactory priceStringFactory = factoryWithData(colorSwatch.price, context);
        return priceStringFactory.colorAndPriceStringWithPercentage(colorSwatch.name);
    }

    /**
     * Passing a null context is safe here only because getRevenuePrice never reaches a method that
     * reads _context.
     */
    public static String revenueUnitPriceForData(PriceData priceData) {
        ProductPriceStringFactory priceStringFactory = factoryWithData(priceData, null);
        return priceStringFactory.getRevenuePrice();
    }

    /**
     * The checks run in order, so a discount takes priority over the low, retail and high
     * comparisons. For example, retail "$50", low "$30" and high "$40" fail the first three checks
     * and pass allOnSaleMultiplePrices, giving a struck-out "$50 " followed by an orange "$30 -
     * $40".
     */
    public CharSequence shortString() {
        return noPriceDataPresent() ? emptyString() :
                isDiscounted()             ? discountedString() :
                        isNotOnSale()      ? noneOnSaleString() :
                                allOnSaleSinglePrice()   ? allOnSaleSinglePriceString() :
                                allOnSaleMultiplePrices()   ? allOnSaleMultiplePricesString() : someOnSaleString();
    }

    /**
     * Picks one unstyled price, in the same order as shortString: the discount price, otherwise
     * low when it differs from retail, otherwise retail.
     */
    public String getRevenuePrice() {
        return noPriceDataPresent() ? "" : isDiscounted() ? _priceData.discountPrice : !isNotOnSale() ? _priceData.low : _priceData.retail;
    }

    /**
     * When there is no retail price, only the bare color name is returned, without the colon.
     */
    CharSequence colorAndPriceStringWithPercentage(String colorString) {
        CharSequence fullString;
        if (!hasPriceData()) {
            return attributedStringForString(colorString);
        }

        SpannableStringBuilder colorStringWithColon = colorString(colorString);
        CharSequence priceWithPercent = stringWithPercentage();
        fullString = TextUtils.concat(colorStringWithColon, priceWithPercent);

        return fullString;
    }

    CharSequence stringWithPercentage() {
        CharSequence priceString = shortString();
        // Relies on the onSale flag rather than the price comparisons, so the percentage suffix
        // can appear next to any of the shortString layouts.
        if (_priceData.onSale) {
         priceString = TextUtils.concat(priceString, percentageOffString());
        }
        return priceString;
    }

    SpannableStringBuilder percentageOffString() {
        String percentageOffString = _context.getString(R.string.product_price_percentage);
        // The string resource is expected to contain one format specifier for salePercentage. The
        // result is wrapped as " (…)" and colored orange over its full length.
        percentageOffString = String.format(percentageOffString, _priceData.salePercentage);
        String formattedDiscountString = String.format(" (%s)", percentageOffString);
        SpannableStringBuilder discountSpannableString = attributedStringForString(formattedDiscountString);
        discountSpannableString.setSpan(new ForegroundColorSpan(_context.getResources().getColor(R.color.sb_orange)), 0, formattedDiscountString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return discountSpannableString;
    }

    SpannableStringBuilder colorString(String colorString) {
        String colorStringWithColon = String.format("%s: ", colorString);
        return attributedStringForString(colorStringWithColon);
    }

    /**
     * Equality is by string content, so prices that differ only in formatting count as different.
     * Once retail is present, low must be non-null.
     */
    private boolean isNotOnSale() {
        return _priceData.low.equals(_priceData.retail);
    }

    private boolean isDiscounted() {
        return _priceData.discountPrice != null && _priceData.discountPrice.length() > 0 && !_priceData.discountPrice.equals(_priceData.retail);
    }

    /**
     * A high price that differs from retail means no variant is still at full retail. high must be
     * non-null when this check is reached.
     */
    private boolean allOnSale() {
        return !_priceData.high.equals(_priceData.retail);
    }

    private boolean hasSingleSalePrice() {
        return _priceData.low.equals(_priceData.high);
    }

    private boolean allOnSaleSinglePrice() {
        return allOnSale() && hasSingleSalePrice();
    }


    private boolean allOnSaleMultiplePrices() {
        return allOnSale() && !hasSingleSalePrice();
    }

    /**
     * Only a missing or empty retail price counts as absent data. The other price fields are not
     * checked here.
     */
    private boolean noPriceDataPresent() {
        return (_priceData == null || (_priceData.retail == null || _priceData.retail.length() == 0));
    }

    private SpannableStringBuilder emptyString() {
        return attributedStringForString("");
    }

    private SpannableStringBuilder retailPriceString() {
        return attributedStringForString(_priceData.retail);
    }

    /**
     * The strikethrough spans the whole retail string, which marks it as the former price in the
     * sale and discount layouts.
     */
    private SpannableStringBuilder retailStrikethroughString() {
        SpannableStringBuilder attributedString = attributedStringForString(_priceData.retail);
        attributedString.setSpan(new StrikethroughSpan(), 0, _priceData.retail.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return attributedString;
    }

    private SpannableStringBuilder lowPriceString() {
        return salePriceAttributedStringForString(_priceData.low);
    }

    private SpannableStringBuilder highPriceString() {
        return salePriceAttributedStringForString(_priceData.high);
    }

    private SpannableStringBuilder discountPriceString() {
        SpannableStringBuilder attributedString = attributedStringForString(_priceData.discountPrice);
        // The discount price is colored orange only when low differs from retail, so in every
        // other case it stays in the default color.
        if (! isNotOnSale()) {
            attributedString.setSpan(new ForegroundColorSpan(_context.getResources().getColor(R.color.sb_orange)), 0, attributedString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return attributedString;
    }

    private SpannableStringBuilder spaceString() {
        return new SpannableStringBuilder(" ");
    }

    private SpannableStringBuilder priceSeparatorString() {
        return attributedStringForString(" - ");
    }

    private SpannableStringBuilder salePriceSeparatorString() {
        return salePriceAttributedStringForString(" - ");
    }

    /**
     * Nearly every sale-priced piece passes through here, which is why those layouts need a
     * non-null context.
     */
    private SpannableStringBuilder salePriceAttributedStringForString(String stringValue) {
        SpannableStringBuilder attributedString = attributedStringForString(stringValue);
        attributedString.setSpan(new ForegroundColorSpan(_context.getResources().getColor(R.color.sb_orange)), 0, stringValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return attributedString;
    }

    private SpannableStringBuilder attributedStringForString(String stringValue) {
        return new SpannableStringBuilder(stringValue);
    }

    private SpannableStringBuilder noneOnSaleString() {
        return retailPriceString();
    }

    private CharSequence allOnSaleSinglePriceString() {
        return TextUtils.concat(retailStrikethroughString(), spaceString(), lowPriceString());
    }

    private CharSequence allOnSaleMultiplePricesString() {
        return TextUtils.concat(retailStrikethroughString(), spaceString(), lowPriceString(), salePriceSeparatorString(), highPriceString());
    }

    /**
     * Reached when high equals retail but low differs, which shows a plain range from the lowest
     * price up to retail. For example, low "$30" and retail "$50" give "$30 - $50" with no
     * strikethrough.
     */
    private CharSequence someOnSaleString() {
        return TextUtils.concat(lowPriceString(), priceSeparatorString(), retailPriceString());
    }

    private CharSequence discountedString() {
        return TextUtils.concat(retailStrikethroughString(), spaceString(), discountPriceString());
    }

    private boolean hasPriceData() {
         return !noPriceDataPresent();
    }
}
