/*
 * Lets a user attach a picture to a tenant registration, either by taking one with the camera or
 * by picking one from the gallery. Each new picture gets a timestamped JPEG path under
 * Downloads/Tenant/TenantFile, and its base name is written to the PictureName column of
 * TenantRegistration rows whose Status is '1'. Take_Picture or Choose_Photos creates an empty
 * placeholder file and launches another app for a result. onActivityResult then routes by request
 * code to onCaptureImageResult or onSelectFromGalleryResult, or deletes the placeholder when no
 * result came back. Those handlers delete the previously recorded file, update the database and
 * write or show the new image, while the name and path fields survive recreation through the
 * instance-state bundle.
 */
package com.miroren.mobileportal_fp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImageCapture extends AppCompatActivity implements View.OnClickListener{

    ImageView capture_imageView;
    Button btn_take_picture,btn_gallery,btn_captureimage_ok;

    private static String KEY_PICTURENAME = "pictures";
    private static String KEY_PICTUREPATH = "pic";
    private static String KEY_USERID = "userids";
    private static String KEY_IMAGENAMEWITHPATH = "imagenamewithpath";


    /**
     * pictures is the base name written to the database, pic is the full path of the new file, and
     * imagenamewithpath is the full path of the currently recorded picture, which is deleted when
     * a new one replaces it.
     */
    String pictures,pic,userids,imagenamewithpath;
    /**
     * Request codes for startActivityForResult: 100 marks a camera capture and SELECT_FILE (1)
     * marks a gallery pick, and onActivityResult compares against both to route the result.
     */
    private int Photo_code = 100;
    DBAdapter myDbHelper;
    private ProgressDialog pDialog;
    String picturetime,getpicturetime;
    private int SELECT_FILE = 1;
    /**
     * Content or file URI handed to the camera as its output target.
     */
    Uri outputfile;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The activity can be destroyed while the camera or gallery is in front; without restoring
        // these, pic and pictures would be null when the result arrives.
        pictures=savedInstanceState.getString(KEY_PICTURENAME);
        pic=savedInstanceState.getString(KEY_PICTUREPATH);
        userids=savedInstanceState.getString(KEY_USERID);
        imagenamewithpath=savedInstanceState.getString(KEY_IMAGENAMEWITHPATH);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the same four strings that onRestoreInstanceState reads back, under the same
        // keys.
        outState.putString(KEY_PICTURENAME,pictures);
        outState.putString(KEY_PICTUREPATH,pic);
        outState.putString(KEY_USERID,userids);
        outState.putString(KEY_IMAGENAMEWITHPATH,imagenamewithpath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_capture);
        OnLoadActivity();
    }

    private void OnLoadActivity(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent get=getIntent();
        // The launching intent must carry extras with a "USERID" string; getExtras() returns null
        // for an intent without extras, and userids becomes part of every new file name.
        userids=get.getExtras().getString("USERID");
        myDbHelper = new DBAdapter(this);
        capture_imageView = (ImageView)findViewById(R.id.capture_imageView);
        btn_take_picture=(Button)findViewById(R.id.btn_take_picture);
        btn_gallery=(Button)findViewById(R.id.btn_gallery);
        btn_captureimage_ok=(Button)findViewById(R.id.btn_captureimage_ok);
        btn_take_picture.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
        btn_captureimage_ok.setOnClickListener(this);
        // Shows the picture already recorded for the registration, if any, once the views exist.
        Save_ImageViewSet();
    }

    /**
     * Looks up the recorded picture name, treats "0" as none, and otherwise remembers the path and
     * shows the file decoded at half width and height. For example, a 4000x3000 JPEG is decoded as
     * 2000x1500. Any failure is only logged, leaving the view empty.
     */
    private void Save_ImageViewSet(){
        try {
            String dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)+"/Tenant/TenantFile" ;
            File image = new File(dir);
            if(!image.exists())
            { image.mkdirs(); }
            // The returned name has no extension, so ".jpg" and the directory are added below.
            String _image_name_with_path = myDbHelper.capture_picture_name();
            if(!_image_name_with_path.equalsIgnoreCase("0"))
            {
               BitmapFactory.Options options=new BitmapFactory.Options();
                options.inSampleSize=2 ;
                imagenamewithpath=dir+"/"+_image_name_with_path+".jpg";
                Log.i("File",imagenamewithpath);
                Bitmap bm = BitmapFactory.decodeFile(dir+"/"+_image_name_with_path+".jpg",options);
                capture_imageView.setImageBitmap(bm);
            }
        }catch (Exception e){
            Log.i("Error",e.toString());
        }
    }

    /**
     * Same lookup as Save_ImageViewSet but without decoding. It is called right after the database
     * update, so imagenamewithpath follows whatever capture_picture_name returns at that point.
     * Failures are ignored.
     */
    private void Save_ImageViewSet_one(){
        try
        {
            String dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)+"/Tenant/TenantFile" ;
            File image = new File(dir);
            if(!image.exists())
            { image.mkdirs(); }
            String _image_name_with_path = myDbHelper.capture_picture_name();
            if(!_image_name_with_path.equalsIgnoreCase("0"))
            {
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inSampleSize=2 ;
                imagenamewithpath=dir+"/"+_image_name_with_path+".jpg";
            }
        }catch (Exception e){

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and every item is reported as handled.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_take_picture:
                Take_Picture();
                break;
            case R.id.btn_gallery:
                Choose_Photos();
                break;
            case R.id.btn_captureimage_ok:
                // The picture is already stored by the result handlers, so OK only closes the
                // screen.
                finish();
                break;
            default:
        }
    }

    /**
     * Builds a name from a 14-digit yyyyMMddHHmmss time, the user id and a fixed suffix. With
     * userids "7", pictures becomes <time>_7_TenantPicture and pic becomes
     * dir/<time>_7_TenantPicture.jpg. It then asks the camera to write there.
     */
    public void Take_Picture(){
        Calendar mydatetime = Calendar.getInstance() ;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss") ;
        picturetime = formatter.format(mydatetime.getTime());
        getpicturetime=picturetime.toString();
        String dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)+"/Tenant/TenantFile" ;
        File image = new File(dir);
        // createNewFile throws IOException if the directory is missing, so it is created first.
        if(!image.exists()){ image.mkdirs(); }
        pictures = picturetime+"_"+userids+"_TenantPicture";
        pic = dir+"/"+picturetime+"_"+userids+"_TenantPicture"+".jpg";
        File newfile = new File(pic);
        try
        {
            // The empty placeholder lets the cancel paths delete something and lets
            // onCaptureImageResult tell from its length whether the camera wrote into it.
            newfile.createNewFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputfile = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getPackageName() + ".my.package.name.provider",
                        newfile);
            } else {
                outputfile = Uri.fromFile(newfile);
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full-size image to the URI instead of only
            // returning a thumbnail.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputfile);
            startActivityForResult(cameraIntent, Photo_code);
        }catch (Exception e){
            // Any failure here only shows the exception text, and no camera is started.
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }


    public void Choose_Photos() {
        try{
            Calendar mydatetime = Calendar.getInstance() ;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss") ;
            picturetime = formatter.format(mydatetime.getTime());
            getpicturetime=picturetime.toString();
            String dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)+"/Tenant/TenantFile" ;
            File image = new File(dir);
            if(!image.exists()){ image.mkdirs(); }
            pictures = picturetime+"_"+userids+"_TenantPicture";
            pic = dir+"/"+picturetime+"_"+userids+"_TenantPicture"+".jpg";
            File newfile = new File(pic);
            newfile.createNewFile();
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show() ;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK deletes the placeholder at pic. For a gallery pick, an
        // OK result with no data does the same.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {

                if(data!=null)
                 onSelectFromGalleryResult(data);
                else {
                    try {
                        File delFile = new File(pic);
                        Log.i("camera", "cancel");
                        delFile.delete();
                    } catch (Exception e){}
                }

            }else if(requestCode == Photo_code){
                // Only RESULT_OK reaches this call, so the handler runs its OK branch from here.
                onCaptureImageResult(requestCode,resultCode,data);
            }
        } else {
            try {
                File delFile = new File(pic);
                Log.i("camera", "cancel");
                delFile.delete();
            } catch (Exception e){}
        }

    }

    /**
     * On OK it deletes the previously recorded file, records pictures in the database, refreshes
     * imagenamewithpath, and then shows or rewrites the file at pic. If FileOutputStream cannot
     * open the file, it reports "1"; any other IOException reports "2".
     */
    public void onCaptureImageResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == Photo_code && resultCode ==RESULT_CANCELED) {
                File delFile = new File(pic);
                Log.i("camera", "cancel");
                delFile.delete();
            } else if (requestCode == Photo_code && resultCode ==RESULT_OK) {
                try
                {
                    // imagenamewithpath is null when nothing was recorded; new File(null) then
                    // throws, and the empty catch lets the capture continue.
                    File img_view_old =  new File(imagenamewithpath);
                    if(img_view_old.exists())
                    {
                        img_view_old.delete();
                    }
                } catch (Exception localexception){}
                Log.i("camera", "ok");
                myDbHelper.open();
                    // sqlEscapeString wraps the name in single quotes and doubles any inner quote,
                    // so a name a'b becomes 'a''b'. Every row with Status '1' gets the same name.
                    String query = "update  TenantRegistration  SET PictureName  ="+DatabaseUtils.sqlEscapeString(pictures)+" where Status='1'";
                    myDbHelper.commonupdation(query);


                Save_ImageViewSet_one();
                File img_view_compress = new File(pic);
                BitmapFactory.Options options=new BitmapFactory.Options();
                // A sample size of 8 decodes at an eighth of each side, so 4000x3000 is shown as
                // 500x375.
                options.inSampleSize=8 ;
                if(img_view_compress.length()>0)
                {
                    // The camera wrote the full picture to pic: it is shown at an eighth of its
                    // size and the file is kept as it is.
                    capture_imageView.setImageBitmap(BitmapFactory.decodeFile(pic,options));
                    return;
                }
                if(img_view_compress.exists())
                {

                  capture_imageView = (ImageView) findViewById(R.id.capture_imageView);
                    // A camera that leaves pic empty returns a thumbnail in the "data" extra. The
                    // file at pic is then rewritten from whatever bitmap the view is showing, so the
                    // stored JPEG has that bitmap's resolution.
                    final Bitmap bmp = (Bitmap) data.getExtras().get("data");
                    capture_imageView.setImageBitmap(bmp);

                }
                // The cast needs a BitmapDrawable, which setImageBitmap produces. If pic does not
                // exist at all, the bitmap already in the view is what gets written out.
                capture_imageView = (ImageView) findViewById(R.id.capture_imageView);
                // First: get the drawable shown in the capture ImageView
                BitmapDrawable drawable = (BitmapDrawable) capture_imageView.getDrawable();
                // Get bitmap from the the ImageView.
                Bitmap bitmap = drawable.getBitmap();
                //Second: Create a new FileOutputStream specifying the path to store the image. You have to create the Directory path first, otherwise it will throw an error.
                FileOutputStream outStream = new FileOutputStream(img_view_compress);
                //Third: Use compress method to write the file to local disk
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                //Fourth: flush and close the FileOutputStream like this:
                outStream.flush();
                // Closing after flushing releases the file. A failure to open or write lands in
                // one of the two catches below.
                outStream.close();

            }
        }
        catch (FileNotFoundException e){
            // FileNotFoundException is a subclass of IOException, so it has to be caught first to
            // get its own message.
            Toast.makeText(this, " Error in Picture creation 1", Toast.LENGTH_LONG).show();
        }
        catch (IOException e) {
            Toast.makeText(this, "Error in Picture creation 2"  , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the previously recorded file, records the new name, then decodes the picked image.
     * It scales it to at most 400 pixels on its longer side and writes it as JPEG to pic. Any
     * failure removes pic and blanks PictureName.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            // As in the camera path, a null imagenamewithpath throws here and is ignored.
            File img_view_old = new File(imagenamewithpath);
            if(img_view_old.exists()){
                img_view_old.delete();
            }
        } catch(Exception e){}

        try
        {
            File img_view_compress = new File(pic);
            Bitmap bm = null;
            if (data != null) {
                try {
                    myDbHelper.open();
                    // The database is updated before the picked image is decoded; if it cannot be
                    // stored, the catch below clears the recorded name again.
                    String query = "update  TenantRegistration  SET PictureName  =" + DatabaseUtils.sqlEscapeString(pictures) + " where Status='1'";
                    myDbHelper.commonupdation(query);
                    Save_ImageViewSet_one();
                    // Decodes the picked content URI at full size through the content resolver; an
                    // IOException leaves bm null.
                    bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If bm is still null, getResizedBitmap throws and the catch below undoes the database
            // update.
            Bitmap new_size =   getResizedBitmap(bm, 400);
            capture_imageView = (ImageView) findViewById(R.id.capture_imageView);
            // The scaled bitmap is what gets written to pic, so the stored JPEG is at most 400
            // pixels on its longer side.
            capture_imageView.setImageBitmap(new_size);
            // First: get the drawable shown in the capture ImageView
            BitmapDrawable drawable = (BitmapDrawable) capture_imageView.getDrawable();
            // Get bitmap from the the ImageView.
            Bitmap bitmap = drawable.getBitmap();
            //Second: Create a new FileOutputStream specifying the path to store the image. You have to create the Directory path first, otherwise it will throw an error.
            FileOutputStream outStream = new FileOutputStream(img_view_compress);
            //Third: Use compress method to write the file to local disk
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            //Fourth: flush and close the FileOutputStream like this:
            outStream.flush();
            outStream.close();
        }catch (Exception e){
            // The picked image could not be stored: the draft gets no picture.
            new File(pic).delete();
            // Blanks PictureName for every Status '1' row. The file is already deleted above, and
            // the old one was deleted before the decode.
            myDbHelper.commonupdation("update  TenantRegistration  SET PictureName  ='' where Status='1'");
            Toast.makeText(this, "Error in Picture creation", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Scales so the longer side becomes maxSize and keeps the aspect ratio, truncating the shorter
     * side. For example, 1200x800 has ratio 1.5, giving 400x266, and 800x1200 gives 266x400. A
     * square takes the else branch and becomes 400x400. Smaller images are enlarged, so 200x100
     * becomes 400x200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        // Passing true applies bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

}
