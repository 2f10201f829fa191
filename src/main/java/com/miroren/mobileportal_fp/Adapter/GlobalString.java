/*
 * Holds a plain set of public, mutable String fields with no logic beyond its two constructors.
 * The fields cover a work order, a material, the location chain from contract and locality down to
 * building, floor and spot with their coordinates, complaint nature, and complaint tracking
 * details.
 */
package com.miroren.mobileportal_fp.Adapter;

public class GlobalString {
    public String Activity="";
    /**
     * No initializer, so this starts as null while most fields start as an empty string.
     */
    public String SpotID;
    public String WorkOrder="";
    public String WoDate="";
    public String FrequencyName="";
    public String AssetTagNo="";
    public String EquipmentName="";
    public String RemarksName="";
    public String RemarksType="";

    public String MaterialID="";
    public String MaterialName="";
    public String MaterialCode="";

    public String ContractID="";
    public String ContractName="";
    public String LocalityID="";
    public String LocalityName="";
    public String LocLatitude="";
    public String LocLongitude="";
    public String Radius="";
    public String BuildingIDPK="";
    public String BuildingName="";
    public String BulLatitude="";
    public String BulLongitude="";
    public String SpotIDPK="";
    public String SpotName="";
    public String SptLatitude="";
    public String SptLongitude="";

    public String AssetID="";
    public String NatureID="";
    public String AssetName="";
    public String AssLatitude="";
    public String AssLongitude="";
    public String FloorIDPK="";
    public String FloorName="";

    public String searchdata="";
    public String FulLatitude="";
    public String FulLongitude="";

    public String Latitude="";
    public String Longitude="";
    /**
     * These two group fields also start as null rather than empty.
     */
    public String LocalityGroupID;
    public String LocalityGroupName;


    public String ComplaintNatureName="";
    public String ComplaintNatureID="";

    //trackandfeedback global
    public String ComplaintID="";
    /**
     * Defaults to a single space, not an empty string, so an isEmpty check on a fresh instance is
     * false.
     */
    public String ComplaintNo=" ";
    public String Feedback;
    public String FloorID;
    public String CCMComplaintNatureRegistry="";
    public String StageName="";
    public String ETADate="";
    public String PortalType="";
    public String ComplainedDate="";
    public String CreatedUserID="";
    public String TechName="";
    public String TechContactNO="";


    public GlobalString() {

    }

    /**
     * Sets only the locality pair; every other field keeps its declared default.
     */
    public GlobalString(String localityid, String localityname) {
        LocalityID=localityid;
        LocalityName=localityname;
    }
}
