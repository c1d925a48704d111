/*
 * Sends the complaint held by the hosting MyAccessibility activity to the server from two buttons.
 * Both buttons need a location with a latitude above zero. The contact button posts at once with
 * attorneyContact "1". The notice button opens an address dialog and then a Places autocomplete
 * screen, and its result posts with "0" and the picked address. Sending is a chain of asynchronous
 * calls: serviceCaller creates the complaint, its reply fills complaintRes, the photo upload
 * follows, then the audio upload, whose reply closes the progress dialog and asks the activity to
 * display view 1.
 */
package com.dalnotor.newcomplaint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;
import com.dalnotor.dialog.AddressDialog;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.helper.GPSTracker;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.CreateComplaint;
import com.dalnotor.model.CreateComplaintRes;
import com.dalnotor.service.AsyncService;
import com.dalnotor.service.AsyncServiceUpload;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AttorneyFragment extends Fragment implements View.OnClickListener{
    private Button btnSendNotice;
    private Button btnContactAda;
    /**
     * Taken from the activity in onStart. The photo bytes and the contact flag are written into it
     * before sending.
     */
    public CreateComplaint createComplaint;
    private FunctionHelper functionHelper;
    private GPSTracker gpsTracker;
    /**
     * Set only after a create reply parses as a JSON object. Both upload steps read its
     * complaintID.
     */
    private CreateComplaintRes complaintRes;
    /**
     * Each step that shows a progress dialog reassigns this field, and each callback cancels
     * whichever dialog the field holds at that moment.
     */
    private ProgressDialog dialog;
    String filePath;
    /**
     * Empty until CallWSAfterAddress stores a picked address. The value is kept afterwards, so a
     * later contact-button send reuses it.
     */
    String ADDRESS="";

    public static int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1501;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_compalint_attorney1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnContactAda = (Button) view.findViewById(R.id.btnContactAda);
        btnSendNotice = (Button) view.findViewById(R.id.btnSendNotice);
        btnSendNotice.setOnClickListener(this);
        btnContactAda.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the complaint and the GPS tracker each time the fragment starts. The cast
        // throws if the host is not a MyAccessibility.
        MyAccessibility activity = ((MyAccessibility) getActivity());
        createComplaint = activity.getCreateComplaint();
        gpsTracker = activity.getGPSTracker();
        // The result is discarded here; onClick calls getLocation again when a button is pressed.
        gpsTracker.getLocation();
        functionHelper = new FunctionHelper(getActivity());
        // An exact, case-sensitive match against one fixed answer. When ComplaintReasons2 equals
        // it, only the notice button remains visible.
        if(createComplaint.getComplaintReasons2().equals("None of the above, I just want to report the violations")){
            btnContactAda.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for both send paths. Any exception is printed and dropped, so the user sees no
     * message.
     */
    public void performTask() {
        try {
            serviceCaller();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form fields for the create request and starts AsyncService. The reply arrives in
     * onCreateComplaint, which starts the photo upload.
     */
    void serviceCaller() throws Exception {
        try {
            dialog = ProgressDialog.show(getActivity(), "", "Loading.....");
            // Converts photoBitmap to bytes right before sending, so the array matches the current
            // photo.
            createComplaint.setComplaintPhotograph(functionHelper.getBitmapAsByteArray(createComplaint.getPhotoBitmap()));
            HashMap<String, String> postdata = new HashMap<>();
            postdata.put("arg", getActivity().getResources().getString(R.string.argCreateComplaint));
            postdata.put("accessToken", getActivity().getResources().getString(R.string.accessToken));
            // Prefers the userID on the complaint. If it is null, the value saved under "userID"
            // in shared preferences is used, and a missing key gives an empty string.
            if (createComplaint.getUserID() != null)
                postdata.put("userID", URLEncoder.encode(createComplaint.getUserID(), "UTF8"));
            else {
                String USERID = getActivity().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE).getString("userID", "");
                postdata.put("userID", URLEncoder.encode(USERID, "UTF8"));
            }
            // Latitude and longitude are added without URL-encoding, unlike the free-text fields
            // below.
            postdata.put("lat", createComplaint.getComplaintLat());
            postdata.put("lon", createComplaint.getComplaintLon());
            // Empty for the contact button unless an earlier address pick set it. "UTF-8" and
            // "UTF8" name the same charset in Java.
            postdata.put("propertyAddress", URLEncoder.encode(ADDRESS, "UTF-8"));
            // Free text is form-encoded; for example, the answer "a & b" becomes "a+%26+b".
            postdata.put("question2", URLEncoder.encode(createComplaint.getComplaintReasons(), "UTF8"));
            postdata.put("question3", URLEncoder.encode(createComplaint.getComplaintReasons2(), "UTF8"));
            postdata.put("complaintProblems", URLEncoder.encode(createComplaint.getComplaintProblems(), "UTF8"));
            postdata.put("complaintName", URLEncoder.encode(createComplaint.getComplaintName(), "UTF8"));
            // "1" from the contact button or "0" from the address path; sent unencoded.
            postdata.put("attorneyContact", createComplaint.getComplaintAttorneyContact());
            // Only onCreateComplaint acts; the other eleven callbacks are empty.
            AsyncService asyncService = new AsyncService("createComplaint", postdata, new ServicesListener() {
                @Override
                public void onUserOpration(String responseStr) {

                }

                @Override
                public void onAccountVerification(String result) {

                }

                @Override
                public void onForgotPassword(String responseStr) {

                }

                @Override
                public void onCreateComplaint(String result) {
                    dialog.cancel();
                    // An empty reply, a reply that is not a JSON object, or a parse error ends the
                    // flow here after the dialog closes. No upload starts; a parse error is told.
                    if (result.length() > 0) {
                        try {
                            Object json = new JSONTokener(result).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject object = new JSONObject(result);
                                complaintRes = JSONParser(object);
                                // Position 0 marks the photo upload; the photo callback chooses
                                // the next step.
                                doUploadPhoto(0,createComplaint);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            functionHelper.showToast("We apologize for the inconvenience, something went wrong. Please try again.");
                        }
                    }
                }

                @Override
                public void onCheckComplaintStatus(String responseStr) {

                }

                @Override
                public void onUploadAudio(String responseStr) {

                }

                @Override
                public void onUploadPhoto(String responseStr) {

                }

                @Override
                public void onCreateSMSHash(String responseStr) {

                }

                @Override
                public void onSetAccepted(String responseStr) {

                }

                @Override
                public void onSMSVelidation(String responseStr) {

                }

                @Override
                public void onComplaintHistory(String responseStr) {

                }

                @Override
                public void onImageDownload(Drawable drawable) {

                }
            }, getActivity());
            // From HONEYCOMB on, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of queuing behind them on the default serial executor.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                asyncService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the image at createComplaint's filepathImage as "photo" at position pos, tagged with
     * the created complaint's ID as a string; for example, ID 42 becomes "42".
     */
    void doUploadPhoto(int pos,CreateComplaint createComplaint) throws Exception {
        try {
            String selectedImagePath = createComplaint.getFilepathImage();
            String typeTuploadPhoto=getActivity().getResources().getString(R.string.argUploadPhoto);
            dialog = ProgressDialog.show(getActivity(), "", "Loading.....");
            AsyncServiceUpload asyncService = new AsyncServiceUpload(createComplaint, typeTuploadPhoto,
                    "photo",pos,
                    selectedImagePath, complaintRes.getComplaintID() + "", new ServicesListener() {
                @Override
                public void onUserOpration(String responseStr) {

                }

                @Override
                public void onAccountVerification(String result) {

                }

                @Override
                public void onForgotPassword(String responseStr) {

                }

                @Override
                public void onCreateComplaint(String result) {

                }

                @Override
                public void onCheckComplaintStatus(String responseStr) {

                }

                @Override
                public void onUploadAudio(String responseStr) {

                }

                @Override
                public void onUploadPhoto(String responseStr) {
                    // Any reply moves on to audio upload number 1, whatever its content; the
                    // response is only printed.
                    dialog.cancel();
                    try {
                        System.out.println("result---->  > > " + responseStr);
                        // Uses the fragment's createComplaint field rather than this method's
                        // parameter. They are the same object when the call comes from
                        // onCreateComplaint.
                        doUploadAudio(1, AttorneyFragment.this.createComplaint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCreateSMSHash(String responseStr) {

                }

                @Override
                public void onSetAccepted(String responseStr) {

                }

                @Override
                public void onSMSVelidation(String responseStr) {

                }

                @Override
                public void onComplaintHistory(String responseStr) {

                }

                @Override
                public void onImageDownload(Drawable drawable) {

                }
            }, getActivity());
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                asyncService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads audio under number Num with the complaint's ID. Its reply ends the chain by closing
     * the dialog and switching the activity's view.
     */
    void doUploadAudio(final int Num, final CreateComplaint createComplaint) throws Exception {
        try {
            String typeTuploadAudio=getActivity().getResources().getString(R.string.argUploadAudio);
            // Only number 1 opens a new dialog. Any other number reuses the dialog the field
            // already holds, and the reply then cancels it.
            if(Num==1)
                dialog = ProgressDialog.show(getActivity(), "", "Loading.....");
            AsyncServiceUpload asyncService = new AsyncServiceUpload(createComplaint, typeTuploadAudio, "",
                    Num, filePath, complaintRes.getComplaintID() + "", new ServicesListener() {
                @Override
                public void onUserOpration(String responseStr) {

                }

                @Override
                public void onAccountVerification(String result) {

                }

                @Override
                public void onForgotPassword(String responseStr) {

                }

                @Override
                public void onCreateComplaint(String result) {

                }
                @Override
                public void onUploadAudio(String responseStr) {
                    try {
                        // After upload number 2, the local ComplaintAudio1 file is deleted through
                        // FunctionHelper.
                        if(Num==2) {
                            functionHelper.deleteAudioFile(AttorneyFragment.this.createComplaint.getComplaintAudio1());
                        }
                        System.out.println("result---->  > > " + responseStr);
                        dialog.cancel();
                        // getActivity() returns null once the fragment is detached, so the view
                        // switch is skipped if the reply arrives after that.
                        if(getActivity()!=null)
                        ((MyAccessibility) getActivity()).displayView(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCheckComplaintStatus(String responseStr) {

                }

                @Override
                public void onUploadPhoto(String responseStr) {

                }

                @Override
                public void onCreateSMSHash(String responseStr) {

                }

                @Override
                public void onSetAccepted(String responseStr) {

                }

                @Override
                public void onSMSVelidation(String responseStr) {

                }

                @Override
                public void onComplaintHistory(String responseStr) {

                }

                @Override
                public void onImageDownload(Drawable drawable) {

                }
            }, getActivity());
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                asyncService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs right after the upload is started, before its reply arrives, and also when the try
        // block above throws.
        functionHelper.showAlert("Thanks", "Your complaint has been sent.");
    }
    /**
     * Base64.DEFAULT wraps output lines at 76 characters and ends the result with a newline.
     */
    public String toBase64(byte[] bytes) {
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        return base64;
    }

    /**
     * Maps the reply onto CreateComplaintRes with Gson and returns null if Gson throws. For
     * example, {"complaintID":"abc"} fails the int parse and gives null, while {} gives an object
     * whose ID is 0.
     */
    private CreateComplaintRes JSONParser(JSONObject jobject) {
        CreateComplaintRes complaint = null;

        try {
            Gson gson = new Gson();
            complaint = gson.fromJson(jobject.toString(), CreateComplaintRes.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complaint;
    }

    /**
     * Entry point for the address path. It stores the picked address and sets attorneyContact to
     * "0" before sending.
     */
    public void CallWSAfterAddress(String Address){
        ADDRESS=Address;
        createComplaint.setComplaintAttorneyContact("0");
        performTask();
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a non-null location whose latitude is above 0.0. Otherwise an alert
        // shows and nothing is sent.
        if(gpsTracker.getLocation()==null || !(gpsTracker.getLocation().getLatitude()>0.0)){
            functionHelper.showAlert("GPS Must be Enabled","GPS is Required - Please enable GPS in the application security settings.");
            return;
        }
        switch (v.getId()) {
            case R.id.btnContactAda:
                // Sends at once with attorneyContact "1"; no address is asked for.
                createComplaint.setComplaintAttorneyContact("1");
                performTask();
                break;
            case R.id.btnSendNotice:
                // Submitting the address dialog dismisses it and opens the full-screen Places
                // autocomplete. The chosen place comes back through onActivityResult.
                final AddressDialog addressDialog=new AddressDialog(getActivity());
                addressDialog.SetEvent(new AddressDialog.SelectEvent() {
                    @Override
                    public void OnSubmit(Intent intent) {
                        addressDialog.dismiss();
                        try {
                            // If Play services are missing or need repair, the builder throws, the
                            // exceptions are ignored, and nothing further happens.
                            Intent intent2 = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                    .build(getActivity());
                            startActivityForResult(intent2, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                        } catch (GooglePlayServicesRepairableException e) {
                        } catch (GooglePlayServicesNotAvailableException e) {
                        }
                    }
                });
                addressDialog.show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK sends the complaint, using the place's address text. An error status is
        // logged, and a cancel does nothing, so the complaint stays unsent.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                CallWSAfterAddress(place.getAddress().toString());
                Log.i("app", "Place: " + place.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i("app", status.getStatusMessage());
            } else if (resultCode == getActivity().RESULT_CANCELED) {
            }
        }
    }
}
