/*
 * Parses the newly-certified product feed and turns each entry into either an Alert for the alerts
 * list or a Product for product display. fromJson builds the object with Gson; getAllItems and
 * getProducts then each walk the same results array on their own. An entry that throws during
 * conversion is dropped rather than failing the whole list. The nested item class also composes a
 * conditions text from passover status, yoshon and dairy-equipment values, but that logic runs
 * only when its constructor is called directly.
 */
package org.ou.kosherproducts.model.alerts;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ou.kosherproducts.model.product_search.Product;

public class AlertNewlyCertifiedJson {

    /**
     * Descriptions used in place of the single-letter passover codes Y, N, S and K when an item
     * has no conditions text.
     */
    private static String passoverStatusForN = "Not Kosher for Passover.";
    private static String passoverStatusForY = "Kosher for Passover without special certification.";
    private static String passoverStatusForS = "Kosher for Passover ONLY when bearing special certification.";
    private static String passoverStatusForK = "Acceptable for Passover Kitniyot users. OU Kitniyot symbol required.";

    /**
     * total is taken as parsed and is not checked against results.length.
     */
    public final int total;
    public final NewlyCertifiedItem[] results;

    public AlertNewlyCertifiedJson(int total, NewlyCertifiedItem[] results) {
        this.total = total;
        this.results = results;
    }

    public static AlertNewlyCertifiedJson fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AlertNewlyCertifiedJson.class);
    }

    public List<Alert> getAllItems() {
        List<Alert> newlyCertifiedList = new ArrayList<>();

        // Declared outside the loop and overwritten on every pass, so each alert gets the value
        // computed for its own item.
        String detail2 = "";
        // convert NewlyCertifiedItems to Alerts
        for (NewlyCertifiedItem newlyCertifiedItem : this.results) {
            // An exception here skips only this item; the remaining items still convert.
            try {
                // Appends the symbol in parentheses only when it is present, e.g. productName
                // "Crackers" with symbol "OU-D" gives "Crackers (OU-D)"; a null or empty symbol
                // leaves just the name.
                if (newlyCertifiedItem.symbol != null && newlyCertifiedItem.symbol.length() > 0) {
                    detail2 = String.format("%s (%s)", newlyCertifiedItem.productName, newlyCertifiedItem.symbol);
                } else {
                    detail2 = newlyCertifiedItem.productName;
                }

                // Argument order puts brand in both title and details1, company in header and
                // location in secondaryHeader; the date is null when certifiedSince is missing or
                // does not parse.
                Alert item = new Alert(newlyCertifiedItem.id,
                        newlyCertifiedItem.brandName,
                        newlyCertifiedItem.company,
                        newlyCertifiedItem.location,
                        newlyCertifiedItem.brandName,
                        detail2,
                        newlyCertifiedItem.getCertifiedSince(),
                        Alert.AlertType.NEWLY_CERTIFIED);

                newlyCertifiedList.add(item);
            } catch (Exception ignored) {
            }
        }
        return newlyCertifiedList;
    }

    /**
     * Builds one Product per item in results order, skipping any item whose Product construction
     * throws.
     */
    public List<Product> getProducts() {
        List<Product> productList = new ArrayList<>();

        // convert NewlyCertifiedItems to Products
        for (NewlyCertifiedItem newlyCertifiedItem : this.results) {
            try {
                // conditions here is the raw JSON value, since Gson does not run the
                // NewlyCertifiedItem constructor; the Product constructor builds the combined text.
                Product product = new Product(newlyCertifiedItem.brandName,
                        newlyCertifiedItem.symbol,
                        newlyCertifiedItem.conditions,
                        newlyCertifiedItem.productName,
                        newlyCertifiedItem.dpm,
                        newlyCertifiedItem.passoverStatus,
                        newlyCertifiedItem.yoshon,
                        newlyCertifiedItem.isDairyEquipment);
                productList.add(product);
            } catch (Exception ignored) {
            }
        }

        return productList;
    }

    @Override
    public String toString() {
        // Produces one line per item, numbered from 1, with location followed by brand name.
        int index = 1;
        StringBuilder builder = new StringBuilder();

        for (NewlyCertifiedItem item : results) {
            builder.append("item " + index + ": " + item.location + " " + item.brandName + "\n");
            index++;
        }

        return builder.toString();
    }

    /**
     * Non-static inner class that Gson fills for each element of results; field names match the
     * JSON keys except id, which reads "_id".
     */
    private class NewlyCertifiedItem {

        @SerializedName("_id")
        public final String id;
        public final String location;
        public final String brandName;
        public final String productName;
        public final String symbol;
        /**
         * Kept as text in month/day/year form and parsed on demand by getCertifiedSince.
         */
        public final String certifiedSince;
        public final String company;
        public final String dpm;
        public final String passoverStatus;
        public final String yoshon;
        public final String conditions;
        public final Boolean isDairyEquipment;

        /**
         * Composes conditions in three steps: start from the given conditions or a description of
         * the passover code, append yoshon, then append "Dairy Equipment" when flagged. Example:
         * conditions null, passoverStatus "N", yoshon "Yoshon", isDairyEquipment true gives "Not
         * Kosher for Passover. Yoshon Dairy Equipment".
         */
        public NewlyCertifiedItem(String id,
                                  String location,
                                  String brandName,
                                  String productName,
                                  String symbol,
                                  String conditions,
                                  String certifiedSince,
                                  String company,
                                  String dpm,
                                  String passoverStatus,
                                  String yoshon,
                                  Boolean isDairyEquipment) {
            this.id = id;
            this.location = location;
            this.brandName = brandName;
            this.productName = productName;
            this.symbol = symbol;
            this.certifiedSince = certifiedSince;
            this.company = company;
            this.dpm = dpm;
            this.passoverStatus = passoverStatus;
            this.yoshon = yoshon;
            this.isDairyEquipment = isDairyEquipment;

            // without given conditions, describe the passover status code
            String passStatus = conditions;
            if (passStatus == null) {
                // Any code other than Y, N, S or K leaves passStatus null, so the later steps may
                // start from nothing.
                switch (passoverStatus) {
                    case "Y":
                        passStatus = passoverStatusForY;
                        break;
                    case "N":
                        passStatus = passoverStatusForN;
                        break;
                    case "S":
                        passStatus = passoverStatusForS;
                        break;
                    case "K":
                        passStatus = passoverStatusForK;
                        break;
                    default:
                        break;
                }
            }

            // A space separator is added only when there is earlier text, so the result never
            // begins with a space.
            if (yoshon != null && !yoshon.isEmpty()) {
                if (passStatus != null && !passStatus.isEmpty()) {
                    passStatus = passStatus + " " + yoshon;
                } else {
                    passStatus = yoshon;
                }
            }
            if (isDairyEquipment) {
                if (passStatus != null && !passStatus.isEmpty()) {
                    passStatus = passStatus + " Dairy Equipment";
                } else {
                    passStatus = "Dairy Equipment";
                }
            }

            // conditions is final and assigned once, after all three steps.
            this.conditions = passStatus;
        }

        /**
         * Returns null both when the text is absent and when it fails to parse, so callers cannot
         * tell the two cases apart.
         */
        public Date getCertifiedSince() {
            if (this.certifiedSince == null) return null;
            // When parsing, SimpleDateFormat ignores the letter count for these numeric fields, so
            // one- and two-digit months and days are both accepted; it is lenient by default, so
            // out-of-range values roll over instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy", Locale.US);
            try {
                return sdf.parse(this.certifiedSince);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
