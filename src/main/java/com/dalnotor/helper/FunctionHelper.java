/*
 * Collects helpers tied to one Context. They validate email and host strings by regular
 * expression, check connectivity, show dialogs and toasts, and turn "yyyy-MM-dd HH:mm:ss"
 * timestamps into relative text. Others check for files under external storage, read files or
 * bitmaps into byte arrays, and load images downsampled and rotated to their EXIF orientation.
 * getRelativeTime uses getMonth, and correctImageRotation uses decodeFile. The only state kept
 * across calls is the file and directory pair that isExist overwrites each time. isInCallifornia
 * geocodes the position from a GPSTracker.
 */
package com.dalnotor.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionHelper {

	/**
	 * Used for system services, dialogs, toasts and the Geocoder, so it must outlive any dialog
	 * shown through it.
	 */
	private Context context;
	/**
	 * Set by isExist on every call; correctImageRotation and getAudioByteArray use their own
	 * locals of the same names instead.
	 */
	private File file;
	private File directory;
	private String mFileName;

	public FunctionHelper(Context context) {
		this.context = context;

	}

	public boolean isEmailValid(String email) {
		boolean ret = true;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		ret = matcher.matches();
		return ret;
	}

	/*
	 * @ Check Internet connection is available or not
	 */
	public boolean isNetworkAvailable() {
		boolean isNetworkAvailable = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return false;

		// Returns true at the first network reporting CONNECTED, and false when none does or the
		// array is null.
		NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
		if (networkInfoArray != null) {
			for (int c_pointer = 0; c_pointer < networkInfoArray.length; c_pointer++) {
				if (networkInfoArray[c_pointer].getState() == NetworkInfo.State.CONNECTED) {
					isNetworkAvailable = true;
					break;
				}
			}
		}

		return isNetworkAvailable;
	}

	/*
	 * @ Custom Titlebar dialog
	 */
	public void showAlert(String name, String message_) {

		// ** Set Custom Title Bar
		TextView textView = new TextView(context);
		textView.setText(name);
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);

		// ** Show Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The white, centred TextView replaces the standard title.
		builder.setCustomTitle(textView);
		builder.setMessage(message_);
		// Not cancelable, so the back key does not close it; only the OK button does.
		builder.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert11 = builder.show();
		// Looked up after show(), when the dialog's content views exist.
		TextView messageText = (TextView) alert11.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		messageText.setTextColor(Color.WHITE);
	}

	/*
	 * @ Change Timestamp into Relative Time
	 */
	public String getRelativeTime(String nottiTime) {
		String notitfTime = null;

		try {
			// ** Current Full DateTime
			Calendar calendar = Calendar.getInstance();
			Date currentDate = calendar.getTime();

			// Input must match this pattern; otherwise the ParseException is caught and the method
			// returns null.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parseDate = simpleDateFormat.parse(nottiTime);

			String dateTime[] = nottiTime.split(" ");

			// ** Get Notification EventDate
			String date[] = dateTime[0].split("-");

			// ** Get Notification EventTime
			String Time[] = dateTime[1].split(":");

			// Elapsed milliseconds; a timestamp in the future gives a negative value and so falls
			// into the first band.
			long millis = currentDate.getTime() - parseDate.getTime();

			// Bands run under 1 minute, under 50 minutes, 50 to 80 minutes, under 24 hours, and
			// older; for example 125000 ms gives 2 and " 2 Minutes ago", while 60000 to 119999 ms
			// gives "1 Minute ago".
			if (millis < 60 * 1000) {
				return " Seconds ago";

			} else if (millis < 50 * 60 * 1000) {
				// Integer division already truncates, so the floor changes nothing.
				long getMinutes = (long) Math.floor(millis / 60000);

				if (getMinutes > 1) {
					return getMinutes + " Minutes ago";
				} else {
					return getMinutes + " Minute ago";
				}

			} else if (millis < 80 * 60 * 1000) {
				return " About an hour ago";

			} else if (millis < 24 * 60 * 60 * 1000) {

				// The hour is printed in 12-hour form with AM or PM appended, 12 for 0 and 12. For
				// example, 14:05 gives " Today 2:05 PM".
				String amPm;
				if (Integer.parseInt(Time[0]) >= 12)
					amPm = " PM";
				else
					amPm = " AM";

				String todaysDate;
				// Within the 24-hour band the time is either today or, failing that, labelled
				// Yesterday.
				if (DateUtils.isToday(parseDate.getTime())) {
					todaysDate = " Today";
				} else {
					todaysDate = " Yesterday";
				}

				int hour = Integer.parseInt(Time[0]) % 12;
				return todaysDate + " " + (hour == 0 ? 12 : hour) + ":"
						+ Time[1] + amPm;

			} else {
				// Day text keeps its leading zero; day "07" of month "03" gives "07 Mar" in an
				// English locale.
				return date[2] + " " + getMonth(Integer.parseInt(date[1]));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return notitfTime;
	}

	/*
	 * @ Get Converted Month
	 */
	public String getMonth(int month) {
		// Month is 1-based while the array is 0-based; month 0 throws an index exception.
		return new DateFormatSymbols().getShortMonths()[month - 1].toString();
	}

	public Boolean isExist(String value) {

		// value is a path relative to the external storage root; "recordLocation.m4a" checks that
		// name at the root.
		directory = Environment.getExternalStorageDirectory();
		file = new File(directory, value);

		if (file.exists()) {
			return true;
		}

		return false;
	}

	public byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// JPEG carries no alpha channel, so transparent pixels are not kept.
		bitmap.compress(CompressFormat.JPEG, 100, outputStream);
		return outputStream.toByteArray();
	}

	public byte[] getAudioByteArray(String path) {
		byte[] b = null;
		File file = new File(path);
		// A missing file has length 0, so the result is an empty array once the
		// FileNotFoundException is caught.
		int size = (int) file.length();
		b = new byte[size];
		try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
			buf.read(b, 0, b.length);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Rotates the image to match its EXIF orientation and rewrites fileName as JPEG quality 99.
	 * Returns null if the file can't be decoded or an IOException occurs before the bitmap is built.
	 */
	public Bitmap correctImageRotation(String fileName) {
		Bitmap modifiedImage = null;
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(fileName);
			// A missing tag defaults to 1, normal orientation, and any orientation not tested
			// below also leaves degree at 0.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				degree = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				degree = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				degree = 270;

			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Downscaled first, so rotation and re-encoding work on at most about 1024 pixels per
			// side.
			Bitmap original = decodeFile(fileName);
			if (original == null)
				return null;
			modifiedImage = Bitmap.createBitmap(original, 0, 0,
					original.getWidth(), original.getHeight(), matrix, true);
			ByteArrayOutputStream outStr = new ByteArrayOutputStream();
			// The rewritten file carries no EXIF orientation, so a second call reads the default
			// and does not rotate it again.
			modifiedImage.compress(CompressFormat.JPEG, 99, outStr);
			File directory = new File(fileName);
			if (directory.exists()) {
				directory.createNewFile();
			}
			// Stream closed by try-with-resources; a write failure is caught below, and the
			// rotated bitmap is still returned.
			try (FileOutputStream fos = new FileOutputStream(directory)) {
				fos.write(outStr.toByteArray());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return modifiedImage;
	}

	// decodes image and scales it to reduce memory

	public Bitmap decodeFile(String fileName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int scale = 1;
		// Halves until both sides fit in 1024, so 3000x2000 gives 1500x1000, then 750x500, with
		// scale 4; an undecodable file reports -1 sizes, keeps scale 1 and the decode returns
		// null.
		while (width > 1024 || height > 1024) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}

		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;
		return BitmapFactory.decodeFile(fileName, options2);
	}

	// ** Delete audio file from directory
	public boolean deleteAudioFile(String fileName) {
		boolean isDelete = false;
		
		try {
			File file = new File(fileName);
			
			// Only regular files are deleted; a directory or missing path returns false.
			if(file.isFile()) {
			isDelete = file.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isDelete;
	}

	public void showToast(String mesage) {

		Toast.makeText(context, mesage, Toast.LENGTH_SHORT).show();

	}

	/*
	 * @ Check valid url
	 */
	public boolean isValidUrl(String url) {
		boolean isValidUrl = false;

		Pattern myPattern = Pattern
				.compile("^[a-zA-Z0-9\\-\\.]+\\.(com|org|net|mil|edu|COM|ORG|NET|MIL|EDU)$");
		isValidUrl = myPattern.matcher(url).matches();

		if (isValidUrl)
			return true;

		return false;
	}
	
	public boolean isInCallifornia( GPSTracker gpsTracker) {
		
		//Find out if you are in California
		try {
		//Get Location
		
			Location location = gpsTracker.getLocation();

		//Geocoder
		Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
		// Geocoder lookup is blocking; any exception on the way, including get(0) on an empty list
		// or a null admin area, ends in false.
		List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(),location.getLongitude(), 1);
		Address address = addresses.get(0);
		String adminArea = address.getAdminArea();
		
		// Compared case-insensitively against the English state name.
		if (adminArea.equalsIgnoreCase("California"))
			return true;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
