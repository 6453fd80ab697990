package org.ou.kosherproducts.model.product_search;

import java.util.Objects;

/**
 * Immutable search result; conditions is built once in the constructor from the passover status,
 * yoshon and dairy-equipment values.
 */
public class Product {
    public final String brand;
    public final String symbol;
    public final String productName;
    public final String dpm;
    public final String passoverStatus;
    public final String yoshon;
    public final Boolean isDairyEquipment;
    public final String conditions;

    private static String passoverStatusForY = "Kosher for Passover without special certification.";
    private static String passoverStatusForN = "Not Kosher for Passover.";
    private static String passoverStatusForS = "Kosher for Passover ONLY when bearing special certification.";
    private static String passoverStatusForK = "Acceptable for Passover Kitniyot users. OU Kitniyot symbol required.";

    public Product(String brand, String symbol, String passoverStatus_, String productName, String dpm, String passoverStatus, String yoshon, Boolean isDairyEquipment) {
        String passoverStatus1;
        this.brand = brand;
        this.symbol = symbol;
        this.productName = productName;
        this.dpm = dpm;
        this.passoverStatus = passoverStatus;
        this.yoshon = yoshon;
        this.isDairyEquipment = isDairyEquipment;
        // Without an explicit status text, derive it from the passover status code
        if(passoverStatus_ == null){
            // Only the codes Y, K, S and N map to text; any other code leaves the derived status
            // null.
            switch (passoverStatus){
                case "Y":
                    passoverStatus1 = passoverStatusForY;
                    break;
                case "K":
                    passoverStatus1 = passoverStatusForK;
                    break;
                case "S":
                    passoverStatus1 = passoverStatusForS;
                    break;
                case "N":
                    passoverStatus1 = passoverStatusForN;
                    break;
                default:
                    passoverStatus1 = passoverStatus_;
            }
        }
        else passoverStatus1 = passoverStatus_;


        if(yoshon != null && !yoshon.isEmpty()){
            // A status is prefixed to yoshon only when non-empty, so an empty status adds no
            // leading space.
            if(passoverStatus1 != null &&  !Objects.requireNonNull(passoverStatus1).isEmpty())
                yoshon = passoverStatus1 + " " + yoshon;
        }
        else
            yoshon  = passoverStatus1;

        // Unboxes isDairyEquipment, so a null value throws NullPointerException here.
        if(isDairyEquipment)
            if(yoshon != null && !yoshon.isEmpty() )
                yoshon += " Dairy Equipment";
            else
                yoshon = "Dairy Equipment";


        // Example: code "S", yoshon "Yoshon", dairy true gives the S text, then " Yoshon", then "
        // Dairy Equipment".
        this.conditions = yoshon;
    }
}
