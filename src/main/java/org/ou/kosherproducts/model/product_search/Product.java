/*
 * Builds an immutable product record and, in the constructor, merges the passover code, the yoshon
 * text and the dairy-equipment flag into one display string that is stored in conditions. The
 * passover text is chosen first, then the yoshon text is appended, then the dairy suffix.
 */
package org.ou.kosherproducts.model.product_search;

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

    public Product(String brand, String symbol, String conditions, String productName, String dpm, String passoverStatus, String yoshon, Boolean isDairyEquipment) {
        String passStatus;
        this.brand = brand;
        this.symbol = symbol;
        this.productName = productName;
        this.dpm = dpm;
        this.passoverStatus = passoverStatus;
        this.yoshon = yoshon;
        this.isDairyEquipment = isDairyEquipment;
        // Without an explicit status text, derive it from the passover status code
        if(conditions == null){
            // Codes other than Y, K, S or N leave passStatus null, because conditions is null on
            // this path.
            switch (passoverStatus){
                case "Y":
                    passStatus = passoverStatusForY;
                    break;
                case "K":
                    passStatus = passoverStatusForK;
                    break;
                case "S":
                    passStatus = passoverStatusForS;
                    break;
                case "N":
                    passStatus = passoverStatusForN;
                    break;
                default:
                    passStatus = conditions;
            }
        }
        else passStatus = conditions;


        // The yoshon parameter is reused to build the result, while this.yoshon already holds the
        // raw value. For example, status Y with yoshon "Yoshon" gives "Kosher for Passover without
        // special certification. Yoshon", and an empty yoshon gives only the status text.
        if(yoshon != null && !yoshon.isEmpty()){
            if(passStatus != null &&  !passStatus.isEmpty())
                yoshon = passStatus + " " + yoshon;
        }
        else
            yoshon  = passStatus;

        // The suffix gets a leading space only when some text already exists, so status N with no
        // yoshon gives "Not Kosher for Passover. Dairy Equipment".
        if(isDairyEquipment)
            if(yoshon != null && !yoshon.isEmpty() )
                yoshon += " Dairy Equipment";
            else
                yoshon = "Dairy Equipment";


        this.conditions = yoshon;
    }
}
