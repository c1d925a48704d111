package com.dalnotor.newcomplaint;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One deprecated Camera API per fragment. The camera is opened in onResume and released in
 * onPause, so it is held only while the fragment is visible.
 */
@SuppressWarnings("deprecation")
public class CameraFragment extends Fragment {

	Activity context;
	private Preview mPreview;
	Camera mCamera;
	int mNumberOfCameras;
	int mCurrentCamera; // Camera ID currently chosen
	int mCameraCurrentlyLocked; // Camera ID that's actually acquired
	int mDefaultCameraId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		mPreview = new Preview(getActivity());

		// Find the total number of cameras available
		mNumberOfCameras = Camera.getNumberOfCameras();

		// Find the ID of the default camera
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// If several cameras face back, the last one found wins. If none does, both IDs keep their
		// default of 0.
		for (int i = 0; i < mNumberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mDefaultCameraId = i;
				mCurrentCamera = i;
			}
		}
		// The options menu is offered only when there is more than one camera to choose from.
		setHasOptionsMenu(mNumberOfCameras > 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context.getActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mPreview;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Open the chosen rear facing camera.
		mCamera = Camera.open(mCurrentCamera);
		// Record which ID was actually opened. It can differ from mCurrentCamera once the chosen
		// camera changes.
		mCameraCurrentlyLocked = mCurrentCamera;

		mPreview.setCamera(mCamera);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Because the Camera object is a shared resource, it's very
		// important to release it when the fragment is paused.
		if (mCamera != null) {
			// Detach the preview before release so it no longer uses the camera being released.
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}

	}
}
