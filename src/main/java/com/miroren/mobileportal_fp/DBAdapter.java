/*
 * Stores the tenant app's data in one SQLite file and builds the GET addresses the screens send to
 * the portal server. A lazily made SQLiteOpenHelper creates the nine tables from TABLES the first
 * time the file is needed, and every other database method goes through db(). Rows come in from
 * User objects through the private insert helper and go out as cursors that the caller reads and
 * must close. Whole SQL strings from the screens are run as given. The address methods only join
 * text onto the base read from resources and send nothing themselves.
 */
package com.miroren.mobileportal_fp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * The local SQLite database of the tenant app and the builder of every portal server address.
 * The database is opened on first use, so every method works without open() and after close().
 * The constructor only keeps the context: callers may create it before their activity has one.
 */
public class DBAdapter {

    /**
     * The file name inside the app's database folder; a different name makes the helper create a
     * fresh file with empty tables and leaves the old file as it was.
     */
    private static final String DATABASE_NAME = "TenantPortal.db";
    /**
     * SQLiteOpenHelper saves this number in the file and calls onUpgrade when the saved number is
     * lower.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each entry is a table name followed by its column list, made into a statement in onCreate by
     * prefixing "create table ". Only TenantRegistration has a key, so the other tables take
     * duplicate rows: inserting the same locality twice leaves two rows.
     */
    private static final String[] TABLES = {
            "TenantUserRegistry (TenantUserID text, ContractUserID text, UserEmail text, PhoneNumber text, Username text, Password text, Type text, UserID text, ContractID text, ContractName text, Location text, Building text, Floor text, Spot text, LocationID text, BuildingID text, FloorID text, SpotID text, UserAddress text)",
            "TenLocalityRegistry (LocalityIDPK text, LocalityName text, ContractID text)",
            "TenBuildingRegistry (BuildingIDPK text, BuildingName text, LocalityID text)",
            "TenFloorRegistry (FloorIDPK text, FloorName text, LocalityID text, BuildingID text)",
            "TenWingRegistry (AssWingIDPK text, AssWingName text, LocalityID text, BuildingID text)",
            "TenComplaintNatureRegistry (ComplaintNatureIDPK text, ComplaintNatureName text)",
            "TenSpotRegistry (SpotIDPK text, SpotName text, LocalityID text, BuildingID text, FloorID text)",
            "TenantRegistration (_id integer primary key autoincrement, NatureOfComplaint text, GPSCoordinates text, ContactName text, ContactNumber text, OptionalContactName text, OptionalContactNumber text, Date text, Time text, Remarks text, Status text, UserID text, ContractNo text, SignName text, PictureName text, VideoName text, AudioName text, Type text, ComplaintStatus text, LocationID text, BuildingID text, FloorID text, SpotID text, NatureOfComplaintID text, Rating text, Feedback text, ComplaintNo text)",
            "TenantRegistry (ContractUserID text, ContractUserNo text, BuildingName text, FloorName text, FlatNumber text, PhoneNumber text, UserEmail text, Username text, Type text)"};

    /**
     * Used both to build the helper and to read the server base in server(), so it must be usable
     * by the first database or address call.
     */
    private final Context context;
    private DatabaseHelper helper;

    public DBAdapter(Context context) {
        this.context = context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet. SQLiteOpenHelper wraps it in a
            // transaction, so if one statement fails none of the tables are kept.
            for (String table : TABLES) {
                db.execSQL("create table " + table);
            }
        }

        /**
         * Called when DATABASE_VERSION is above the version saved in the file; it changes no
         * table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * getWritableDatabase hands back the same open database while it stays open and opens it again
     * after close(), so callers can call db() once per statement.
     */
    private SQLiteDatabase db() {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        return helper.getWritableDatabase();
    }

    public DBAdapter open() {
        db();
        return this;
    }

    /**
     * Does nothing when no database call has been made yet; the helper is kept, so the next call
     * reopens the file.
     */
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }

    /** Makes the folders under Downloads/Tenant that the screens write and read. */
    public void creationmediapath() {
        // Resolves to the public Downloads folder plus Tenant. mkdirs also creates missing
        // parents, so "TenantMedia/Picture" creates TenantMedia as well.
        File tenant = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Tenant");
        String[] folders = {"TenantFile", "TenantSign", "TenantMedia/Picture", "TenantMedia/Video", "TenantMedia/Audio"};
        for (String folder : folders) {
            // On a folder that already exists, mkdirs returns false and changes nothing, so
            // repeated calls leave existing folders and their files as they are.
            new File(tenant, folder).mkdirs();
        }
    }

    // ================================ SQL handed in by the screens ================================

    public int commonCount(String query) {
        // Counts the rows the query returns, not a value inside them. "select count(*) from
        // TenSpotRegistry" gives 1 however many spots there are, while "select * from
        // TenSpotRegistry" gives the number of spots.
        Cursor cursor = db().rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * This method and the next two all hand the statement to execSQL unchanged. execSQL returns no
     * rows, so a select passed here yields nothing.
     */
    public void commondelete(String query) {
        db().execSQL(query);
    }

    public void commonupdation(String query) {
        db().execSQL(query);
    }

    public void Execute(String query) {
        db().execSQL(query);
    }

    // ================================ inserts ================================

    private void insert(String table, String[] columns, String... values) {
        // Pairs columns[i] with values[i], so values must hold at least as many entries as
        // columns, in the same order; a null value is stored as SQL NULL.
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        db().insert(table, null, row);
    }

    public void UserDetail(User u) {
        // Column names and User fields are listed in the same order. A new column has to go at the
        // same place in both lists and in TABLES.
        insert("TenantUserRegistry", new String[]{"TenantUserID", "ContractUserID", "UserEmail", "PhoneNumber", "Username", "Password", "Type", "UserID", "ContractID", "ContractName", "Location", "Building", "Floor", "Spot", "LocationID", "BuildingID", "FloorID", "SpotID", "UserAddress"},
                u.TenantUserID, u.ContractUserID, u.UserEmail, u.PhoneNumber, u.Username, u.Password, u.Type, u.UserID, u.ContractID, u.ContractName, u.Location, u.Building, u.Floor, u.Spot, u.LocationID, u.BuildingID, u.FloorID, u.SpotID, u.UserAddress);
    }

    public void locality(User u) {
        insert("TenLocalityRegistry", new String[]{"LocalityIDPK", "LocalityName", "ContractID"}, u.LocalityIDPK, u.LocalityName, u.ContractID);
    }

    public void building(User u) {
        insert("TenBuildingRegistry", new String[]{"BuildingIDPK", "BuildingName", "LocalityID"}, u.BuildingIDPK, u.BuildingName, u.LocalityID);
    }

    public void floor(User u) {
        insert("TenFloorRegistry", new String[]{"FloorIDPK", "FloorName", "LocalityID", "BuildingID"}, u.FloorIDPK, u.FloorName, u.LocalityID, u.BuildingID);
    }

    public void wing(User u) {
        insert("TenWingRegistry", new String[]{"AssWingIDPK", "AssWingName", "LocalityID", "BuildingID"}, u.AssWingIDPK, u.AssWingName, u.LocalityID, u.BuildingID);
    }

    public void complaintnature(User u) {
        insert("TenComplaintNatureRegistry", new String[]{"ComplaintNatureIDPK", "ComplaintNatureName"}, u.ComplaintNatureIDPK, u.ComplaintNatureName);
    }

    public void spot(User u) {
        insert("TenSpotRegistry", new String[]{"SpotIDPK", "SpotName", "LocalityID", "BuildingID", "FloorID"}, u.SpotIDPK, u.SpotName, u.LocalityID, u.BuildingID, u.FloorID);
    }

    public void complaint(User u) {
        // _id is left out so that SQLite assigns the next number.
        insert("TenantRegistration", new String[]{"NatureOfComplaint", "GPSCoordinates", "ContactName", "ContactNumber", "OptionalContactName", "OptionalContactNumber", "Date", "Time", "Remarks", "Status", "UserID", "ContractNo", "SignName", "PictureName", "VideoName", "AudioName", "Type", "ComplaintStatus", "LocationID", "BuildingID", "FloorID", "SpotID", "NatureOfComplaintID", "Rating", "Feedback", "ComplaintNo"},
                u.NatureOfComplaint, u.GPSCoordinates, u.ContactName, u.ContactNumber, u.OptionalContactName, u.OptionalContactNumber, u.Date, u.Time, u.Remarks, u.Status, u.UserID, u.ContractNo, u.SignName, u.PictureName, u.VideoName, u.AudioName, u.Type, u.ComplaintStatus, u.LocationID, u.BuildingID, u.FloorID, u.SpotID, u.NatureOfComplaintID, u.Rating, u.Feedback, u.ComplaintNo);
    }

    public void updatefeeback(float rating, String feedback, String signname) {
        ContentValues row = new ContentValues();
        // The float is stored as text, so a rating of 4 is saved as "4.0".
        row.put("Rating", String.valueOf(rating));
        row.put("Feedback", feedback);
        // Updates every row with that SignName, whether there is one or many.
        db().update("TenantRegistration", row, "SignName=?", new String[]{signname});
    }

    /** Removes the draft complaint (Status '1'). */
    public void deletedraft() {
        // Matches every row with Status '1', whatever its UserID.
        db().delete("TenantRegistration", "Status=?", new String[]{"1"});
    }

    // ================================ cursors ================================

    /** PictureName and VideoName of the draft complaint (Status '1'). */
    public Cursor draftcomplaint() {
        // Returns an open cursor that the caller must close, as with every cursor method below.
        return db().rawQuery("select PictureName, VideoName from TenantRegistration where Status=?", new String[]{"1"});
    }

    /**
     * Callers read these columns by position, from _id at 0 to ComplaintNo at 14, so reordering
     * the list shifts every index.
     */
    private static final String COMPLAINT_COLUMNS = "_id, NatureOfComplaint, PictureName, Remarks, Status, Date, Time, LocationID, BuildingID, FloorID, SpotID, VideoName, AudioName, SignName, ComplaintNo";

    public Cursor complaintadapter(String userid) {
        return db().rawQuery("select " + COMPLAINT_COLUMNS + " from TenantRegistration where UserID=?", new String[]{userid});
    }

    public Cursor complaintadapter_search(String userid, String text) {
        // The text is wrapped in % for a substring match, so "leak" finds "Water leak near lift".
        // SQLite's LIKE ignores case for ASCII letters, and a % or _ typed by the user acts as a
        // wildcard.
        String like = "%" + text + "%";
        return db().rawQuery("select " + COMPLAINT_COLUMNS + " from TenantRegistration where UserID=? and (NatureOfComplaint like ? or Remarks like ? or ComplaintNo like ?)",
                new String[]{userid, like, like, like});
    }

    public Cursor underscoreID(String id) {
        // The id arrives as text; because _id is an integer key, SQLite compares it as a number,
        // so "5" finds row 5.
        return db().rawQuery("select Status from TenantRegistration where _id=?", new String[]{id});
    }

    public Cursor locations(String id) {
        // The cursor is empty when no row has that id. Android's rawQuery rejects a null bind
        // value, so the id must not be null here or in the lookups below.
        return db().rawQuery("select LocalityName from TenLocalityRegistry where LocalityIDPK=?", new String[]{id});
    }

    public Cursor building(String id) {
        return db().rawQuery("select BuildingName from TenBuildingRegistry where BuildingIDPK=?", new String[]{id});
    }

    public Cursor floors(String id) {
        return db().rawQuery("select FloorName from TenFloorRegistry where FloorIDPK=?", new String[]{id});
    }

    public Cursor spots(String id) {
        return db().rawQuery("select SpotName from TenSpotRegistry where SpotIDPK=?", new String[]{id});
    }

    public Cursor selectfeedback(String signname) {
        return db().rawQuery("select Rating, Feedback from TenantRegistration where SignName=?", new String[]{signname});
    }

    public Cursor gettype(String userid) {
        return db().rawQuery("select Type from TenantUserRegistry where UserID=?", new String[]{userid});
    }

    public Cursor datafromtenatreg(String userid) {
        return db().rawQuery("select ContractName, UserEmail, Username, PhoneNumber, UserAddress from TenantUserRegistry where UserID=?", new String[]{userid});
    }

    /** The PictureName of the draft complaint (Status '1'), or "0" when there is none. */
    public String capture_picture_name() {
        Cursor draft = draftcomplaint();
        // Only the first draft row is read. A NULL or empty PictureName also yields "0", just as a
        // missing draft does.
        String name = draft.moveToFirst() ? draft.getString(0) : null;
        draft.close();
        return name == null || name.isEmpty() ? "0" : name;
    }

    // ================================ server addresses ================================

    private String server() {
        // Every address method appends its path straight onto this text, with no separator added.
        return context.getString(R.string.server_url);
    }

    public String SplashScreen() {
        // Ends at "Table=" so the caller appends the table name; ComplaintStatusList below ends
        // the same way, at "UserID=".
        return server() + "MasterData?Table=";
    }

    public String LoginCheck(String username, String password) {
        // Values are joined in as given and this class encodes none of them. A caller passing text
        // with spaces or & must encode it first, as SubmitForm does for the remarks.
        return server() + "LoginCheck?Username=" + username + "&Password=" + password;
    }

    public String LoginUser(String userid) {
        return server() + "UserDetails?UserID=" + userid;
    }

    public String ComplaintStatusList() {
        return server() + "ComplaintStatus?UserID=";
    }

    public String Rating(float rating, String feedback, String complaintno) {
        // The float is written by string concatenation, so 4 becomes "4.0" and 3.5 stays "3.5".
        return server() + "Rating?Rating=" + rating + "&Feedback=" + feedback + "&ComplaintNo=" + complaintno;
    }

    public String URL() {
        return server() + "Service.asmx";
    }

    public String RegistrationActive(String contractuserid) {
        return server() + "RegistrationActive?ContractUserID=" + contractuserid;
    }

    public String Track_List(String userid, String fromdate, String todate, String track) {
        return server() + "TrackList?UserID=" + userid + "&FromDate=" + fromdate + "&ToDate=" + todate + "&Track=" + track;
    }

    public String RatingAndFeedback() {
        return server() + "RatingAndFeedback";
    }

    public String GeneralRegistry(String username, String password, String contractid, String localityid, String buildingid, String floorid, String spotid, String email, String contactno, String address, String usertype) {
        return server() + "GeneralRegistry?Username=" + username + "&Password=" + password + "&ContractID=" + contractid + "&LocalityID=" + localityid
                + "&BuildingID=" + buildingid + "&FloorID=" + floorid + "&SpotID=" + spotid + "&Email=" + email + "&ContactNo=" + contactno
                + "&Address=" + address + "&UserType=" + usertype;
    }

    public String Submit_PageLoad(String type, String contractid, String localityid, String buildingid, String floorid, String spotid) {
        // Equals a search with LastID 0 and an empty Search. For example, type "L" with all ids
        // "0" gives
        // "PageLoad?Type=L&LastID=0&ContractID=0&LocalityID=0&BuildingID=0&FloorID=0&SpotID=0&Search="
        // after the base.
        return Submit_Edittext_Search("0", type, contractid, localityid, buildingid, floorid, spotid, "");
    }

    public String Submit_PageLoad_LoadMore(String lastid, String type, String contractid, String localityid, String buildingid, String floorid, String spotid) {
        return Submit_Edittext_Search(lastid, type, contractid, localityid, buildingid, floorid, spotid, "");
    }

    public String Submit_Edittext_Search(String lastid, String type, String contractid, String localityid, String buildingid, String floorid, String spotid, String search) {
        return server() + "PageLoad?Type=" + type + "&LastID=" + lastid + "&ContractID=" + contractid + "&LocalityID=" + localityid
                + "&BuildingID=" + buildingid + "&FloorID=" + floorid + "&SpotID=" + spotid + "&Search=" + search;
    }

    public String MailActivityCheckMail(String email, String code) {
        return server() + "CheckMail?Email=" + email + "&Code=" + code;
    }

    public String SubmitComplaint(String userid, String type, String locationid, String buildingid, String floorid, String spotid, String natureid, String remarks, String picturename, String videoname) {
        return server() + "SubmitComplaint?UserID=" + userid + "&Type=" + type + "&LocationID=" + locationid + "&BuildingID=" + buildingid
                + "&FloorID=" + floorid + "&SpotID=" + spotid + "&NatureOfComplaintID=" + natureid + "&Remarks=" + remarks
                + "&PictureName=" + picturename + "&VideoName=" + videoname;
    }
}
