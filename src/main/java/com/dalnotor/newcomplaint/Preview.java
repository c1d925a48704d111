package com.dalnotor.newcomplaint;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's live preview: it runs while a camera is set and the surface exists.
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	private boolean mSurfaceReady;

	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * Stops the preview of the camera set before; null leaves no camera set.
	 */
	public void setCamera(Camera camera) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		mCamera = camera;
		startPreview();
	}

	private void startPreview() {
		if (mCamera == null || !mSurfaceReady) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
