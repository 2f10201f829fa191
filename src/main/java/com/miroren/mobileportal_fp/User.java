/*
 * Holds one record's worth of text values about users, places and complaints, as public String
 * fields reachable either directly or through get/set pairs. Every accessor just reads or writes
 * its field with no checks, so null and any text pass through unchanged. Ids, dates, times,
 * ratings and flags are all kept as strings, and none of them is converted or validated here.
 */
package com.miroren.mobileportal_fp;

public class User {
    /**
     * All fields start as the empty string except SignName and OptionContactName, which start as
     * null, so their getters return null until set; NatureOfComplaint, ContactNumber,
     * OptionalContactName and ComplaintNo have no accessor and are reached only as public fields.
     */
    public String TenantUserID = "", ContractUserID = "", UserEmail = "", PhoneNumber = "", Username = "", Password = "", Type = "",
            LocalityIDPK = "", LocalityName = "", ContractID = "", BuildingIDPK = "", BuildingName = "", LocalityID = "",
            FloorIDPK = "", SignName, FloorName = "", SpotIDPK = "", SpotName = "", FloorID = "", AssWingIDPK = "", AssWingName = "", BuildingID = "", ComplaintNatureIDPK = "",
            ComplaintNatureName = "", IsEnable = "", Location = "", Building = "", Floor = "", Spot = "", LocationID = "", SpotID = "", NatureOfComplaint = ""
            , GPSCoordinates = "", ContactName = "", OptionContactName, ContactNumber = "", OptionalContactName = "", OptionalContactNumber = "",
            Date = "", Time = "", Remarks = "", Status = "", UserID = "", ContractNo = "", PictureName = "",
            VideoName = "", AudioName = "",ComplaintStatus = "", NatureOfComplaintID = "", Rating = "", Feedback = "",
            ComplaintNo = "", ContractName = "", UserAddress = "";

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(String useraddress) {
        UserAddress = useraddress;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractname) {
        ContractName = contractname;
    }

    /**
     * getlocationid and setlocationid use LocationID, which is a separate field from LocalityID
     * and LocalityIDPK, so each of the three keeps its own value.
     */
    public String getlocationid() {
        return LocationID;
    }

    public void setlocationid(String _locationid) {
        LocationID = _locationid;
    }

    /**
     * SpotID is separate from SpotIDPK and Spot; setting one of them leaves the others unchanged.
     */
    public String getspotid() {
        return SpotID;
    }

    public void setspotid(String _spotid) {
        SpotID = _spotid;
    }

    public String gettenantuserid() {
        return TenantUserID;
    }


    public void settenantuserid(String _tenantuserid) {
        TenantUserID = _tenantuserid;
    }

    public String getcontractuserid() {
        return ContractUserID;
    }


    public void setcontractuserid(String _contractuserid) {
        ContractUserID = _contractuserid;
    }


    /**
     * The getter is spelled geruseremail while its setter is setuseremail; both use UserEmail.
     */
    public String geruseremail() {
        return UserEmail;
    }


    public void setuseremail(String _useremail) {
        UserEmail = _useremail;
    }

    public String getphonenumber() {
        return PhoneNumber;
    }


    public void setphonenumber(String _phonenumber) {
        PhoneNumber = _phonenumber;
    }

    public String getusername() {
        return Username;
    }


    public void setusername(String _Username) {
        Username = _Username;
    }

    public String getpassword() {
        return Password;
    }


    public void setpassword(String _Password) {
        Password = _Password;
    }

    public String gettype() {
        return Type;
    }


    public void settype(String _type) {
        Type = _type;
    }

    public String getlocation() {
        return Location;
    }


    public void setlocation(String _location) {
        Location = _location;
    }

    /**
     * getbuilindg and setbuilindg, spelled this way, use Building, not BuildingName or BuildingID.
     */
    public String getbuilindg() {
        return Building;
    }


    public void setbuilindg(String _builindg) {
        Building = _builindg;
    }

    public String getfloor() {
        return Floor;
    }


    public void setfloor(String _floor) {
        Floor = _floor;
    }

    public String getspot() {
        return Spot;
    }


    public void setspot(String _spot) {
        Spot = _spot;
    }

    /**
     * IsEnable is kept as a string, so any text is accepted and no boolean conversion happens
     * here.
     */
    public String getisenable() {
        return IsEnable;
    }


    public void setisenable(String _isenable) {
        IsEnable = _isenable;
    }

    public String getgpscoordinates() {
        return GPSCoordinates;
    }


    public void setgpscoordinates(String _gpscoordinates) {
        GPSCoordinates = _gpscoordinates;
    }

    public String getcontactname() {
        return ContactName;
    }


    public void setcontactname(String _contactname) {
        ContactName = _contactname;
    }

    /**
     * This pair uses OptionContactName, which starts as null; OptionalContactName is a different
     * field that no accessor reaches.
     */
    public String getoptioncontactName() {
        return OptionContactName;
    }


    public void setoptioncontactName(String _optionalcontactname) {
        OptionContactName = _optionalcontactname;
    }

    /**
     * The getter and setter names differ, getoptioncontactNumber and setoptinalcontactnumber, but
     * both use OptionalContactNumber.
     */
    public String getoptioncontactNumber() {
        return OptionalContactNumber;
    }


    public void setoptinalcontactnumber(String _optinalcontactnumber) {
        OptionalContactNumber = _optinalcontactnumber;
    }

    /**
     * Date and Time are plain strings, so no format is enforced and any text is stored as given.
     */
    public String getdate() {
        return Date;
    }


    public void setdate(String _date) {
        Date = _date;
    }

    public String gettime() {
        return Time;
    }


    public void settime(String _time) {
        Time = _time;
    }

    public String getremarks() {
        return Remarks;
    }


    public void setremarks(String _remarks) {
        Remarks = _remarks;
    }

    public String getstatus() {
        return Status;
    }


    public void setstatus(String _status) {
        Status = _status;
    }

    /**
     * UserID is distinct from TenantUserID and ContractUserID, and each of the three has its own
     * accessors and value.
     */
    public String getuserid() {
        return UserID;
    }


    public void setuserid(String _userid) {
        UserID = _userid;
    }

    public String getcontractno() {
        return ContractNo;
    }


    public void setcontractno(String _contractno) {
        ContractNo = _contractno;
    }

    /**
     * getsingname and setsingname use SignName, which starts as null rather than the empty string.
     */
    public String getsingname() {
        return SignName;
    }


    public void setsingname(String _singname) {
        SignName = _singname;
    }

    public String getpicturename() {
        return PictureName;
    }


    public void setpicturename(String _picturename) {
        PictureName = _picturename;
    }

    public String getvideoname() {
        return VideoName;
    }


    public void setvideoname(String _videoname) {
        VideoName = _videoname;
    }

    public String getaudioname() {
        return AudioName;
    }


    public void setaudioname(String _audioname) {
        AudioName = _audioname;
    }

    public String getcomplaintstatus() {
        return ComplaintStatus;
    }


    public void setcomplaintstatus(String _complaintstatus) {
        ComplaintStatus = _complaintstatus;
    }

    /**
     * NatureOfComplaintID has accessors, while NatureOfComplaint has none and is reached only as a
     * field.
     */
    public String getnatureofcomplaintid() {
        return NatureOfComplaintID;
    }


    public void setnatureofcomplaintid(String _natureofcomplaintid) {
        NatureOfComplaintID = _natureofcomplaintid;
    }

    /**
     * Rating is kept as text, so no number or range check happens here.
     */
    public String getrating() {
        return Rating;
    }


    public void setrating(String _rating) {
        Rating = _rating;
    }

    public String getfeedback() {
        return Feedback;
    }


    public void setfeedback(String _feedback) {
        Feedback = _feedback;
    }


    public String getlocalityidpk() {
        return LocalityIDPK;
    }


    public void setlocalityidpk(String _localityidpk) {
        LocalityIDPK = _localityidpk;
    }

    public String getlocalityname() {
        return LocalityName;
    }


    public void setlocalityname(String _localityname) {
        LocalityName = _localityname;
    }

    public String getcontractid() {
        return ContractID;
    }


    public void setcontractid(String _contractid) {
        ContractID = _contractid;
    }

    public String getbuildingidpk() {
        return BuildingIDPK;
    }


    public void setbuildingidpk(String _buildingidpk) {
        BuildingIDPK = _buildingidpk;
    }

    public String getbuildingname() {
        return BuildingName;
    }


    public void setbuildingname(String _buildingname) {
        BuildingName = _buildingname;
    }

    public String getlocalityid() {
        return LocalityID;
    }


    public void setlocalityid(String _localityid) {
        LocalityID = _localityid;
    }

    public String getflooridpk() {
        return FloorIDPK;
    }


    public void setflooridpk(String _flooridpk) {
        FloorIDPK = _flooridpk;
    }

    public String getfloorname() {
        return FloorName;
    }


    public void setfloorname(String _floorname) {
        FloorName = _floorname;
    }

    public String getspotidpk() {
        return SpotIDPK;
    }


    public void setspotidpk(String _spotidpk) {
        SpotIDPK = _spotidpk;
    }

    public String getspotname() {
        return SpotName;
    }


    public void setspotname(String _spotname) {
        SpotName = _spotname;
    }

    public String getfloorid() {
        return FloorID;
    }


    public void setfloorid(String _floorid) {
        FloorID = _floorid;
    }

    /**
     * The wing accessors drop the Ass prefix from their names but read and write AssWingIDPK and
     * AssWingName.
     */
    public String getwingidpk() {
        return AssWingIDPK;
    }


    public void setwingidpk(String _asswingidpk) {
        AssWingIDPK = _asswingidpk;
    }

    public String getwingname() {
        return AssWingName;
    }


    public void setwingname(String _asswingname) {
        AssWingName = _asswingname;
    }

    /**
     * BuildingID is separate from BuildingIDPK, BuildingName and Building; setting one leaves the
     * others unchanged.
     */
    public String getbuildingid() {
        return BuildingID;
    }


    public void setbuildingid(String _buildingid) {
        BuildingID = _buildingid;
    }

    public String getcomplaintnatureidpk() {
        return ComplaintNatureIDPK;
    }


    public void setcomplaintnatureidpk(String _complaintnatureidpk) {
        ComplaintNatureIDPK = _complaintnatureidpk;
    }

    public String getcomplaintnaturename() {
        return ComplaintNatureName;
    }


    public void setcomplaintnaturename(String _complaintnaturename) {
        ComplaintNatureName = _complaintnaturename;
    }

}
