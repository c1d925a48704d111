/*
 * Wizard page that takes the complaint photo. A click creates the target file and hands the camera
 * app a FileProvider URI for it. On RESULT_OK, onActivityResult reads that same file through
 * FunctionHelper.correctImageRotation, stores the bitmap and path on MyAccessibility's
 * CreateComplaint, and shows the bitmap. photoFile, set in onClick, is what onActivityResult reads
 * back.
 */
package com.dalnotor.newcomplaint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.model.CreateComplaint;

import java.io.File;

/**
 * Wizard page 3: the camera app takes a photo of the property into a file, which is turned
 * upright and shown.
 */
public class NewPhotoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Matched in onActivityResult to tell this capture from other results.
	 */
	private static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
	private ImageView imgVPhoto;
	private File photoFile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_photo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imgVPhoto = (ImageView) view.findViewById(R.id.imgVPhoto);
		view.findViewById(R.id.btnTakePhoto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Same name every time, so a new photo overwrites the last one.
		photoFile = new File(Environment.getExternalStorageDirectory(), "complaintPhoto.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority must match a FileProvider declared for the app; the camera receives a
		// content URI instead of a file path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(getActivity(), "com.dalnotor.app.fileprovider", photoFile));
		// Lets the camera app write to that URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the complaint and the view untouched. The intent data is not
		// read because the camera writes to the EXTRA_OUTPUT file.
		if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = new FunctionHelper(getActivity()).correctImageRotation(photoFile.getAbsolutePath());
			// Fetched on each result, because displayView(0) replaces the complaint object.
			CreateComplaint createComplaint = ((MyAccessibility) getActivity()).getCreateComplaint();
			createComplaint.setPhotoBitmap(bitmap);
			createComplaint.setFilepathImage(photoFile.getAbsolutePath());
			imgVPhoto.setImageBitmap(bitmap);
		}
	}
}
