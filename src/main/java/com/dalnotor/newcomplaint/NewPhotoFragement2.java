/*
 * An activity that shows the activity_main layout and can ask the system camera app for a picture,
 * keeping the returned image in bitmap.
 */
package com.dalnotor.newcomplaint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnotor.app.R;
import com.dalnotor.model.CreateComplaint;

public class NewPhotoFragement2 extends Activity {

	//a variable to control the camera
	private Camera mCamera;
	private Context myContext;
	//a variable to control the layout
	private LinearLayout cameraPreview;
	private Button capture;
	private static final int CAPTURE_IMAGE_CAPTURE_CODE	= 0;
	private Preview mPreview;
    private Camera.PictureCallback mPicture;
    private boolean cameraFront = false;
    private Button switchCamera;
    private CreateComplaint createComplaint;
    Intent captureIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
    
    Bitmap bitmap = null;
    
    
    /**
     * Starts the capture with request code 0 and returns the current value of bitmap; the picture
     * from this capture is stored later by onActivityResult.
     */
    public Bitmap getbmp() {
    	startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_IMAGE_CAPTURE_CODE);
    	return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if(requestCode == CAPTURE_IMAGE_CAPTURE_CODE){
    		if(resultCode == Activity.RESULT_OK){
    			Toast.makeText(this, "Image Captured", Toast.LENGTH_LONG).show();
    			// With no output file given, the camera app returns a small thumbnail bitmap under
    			// the "data" extra; a cancel leaves bitmap unchanged.
    			bitmap = (Bitmap) data.getExtras().get("data");
    		} else if(resultCode == Activity.RESULT_CANCELED){
    			Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
    		}
    	}
    } 
    
}
