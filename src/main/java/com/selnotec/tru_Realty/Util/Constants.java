/*
 * Collects static helpers shared by the app's screens: progress HUDs, snackbars, keyboard hiding,
 * Base64 encoding of files and bitmaps, date and time reformatting, permission checks, fragment
 * swaps, and the dialogs and network calls for notes, follow-ups, site visits, SMS templates and
 * agent lists. Each network helper builds a JSON object and sends it as UTF-8 application/json
 * through an Auth service bound to one of the base URLs. Its callback dismisses a HUD, reads the
 * reply's "successful" flag and reports through a snackbar or alert. Network failures go to
 * showSnackInternetCon and other failures to showSnackbarMsg, which starts a re-login on "401
 * Unauthorized". The dialog helpers share static fields (followUpStatus, the two status flags,
 * btnSendSMS, createPreflag), so opening a second dialog overwrites the first one's state. Helpers
 * that return lists return them at once and fill them later, when the request's callback runs.
 */
package com.selnotec.tru_Realty.Util;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAPTURE_AUDIO_OUTPUT;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.AudioFileDetails;
import com.selnotec.tru_Realty.Model.CallDetails;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EnquiryDetail;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.Model.NameId;
import com.selnotec.tru_Realty.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Every member is static and the class is never instantiated here, so the mutable fields below are
 * shared by all callers in the process rather than belonging to one screen.
 */
public class Constants {

    /**
     * Base addresses handed to Auth.service. Login and the project-name lookup go to BASE_URL;
     * notes, follow-ups, offline calls, SMS, templates, site visits and agent lookups go to
     * EMP_URL.
     */
    public static final String HRMS_URL = "https://api-e.example";
    public static final String BASE_URL = "https://api-a.example";
    public static final String EMP_URL = "https://api-c.example";
    public static final String EXECUTION_URL = "https://api-d.example";
    public static final String CP_URL = "https://api-b.example";
    private static final String TAG = "Constants";
    /**
     * Request code passed to ActivityCompat.requestPermissions by requestPermission; the
     * activity's onRequestPermissionsResult receives this same value, which lets it tell this
     * request apart from others.
     */
    private static final int RequestPermissionCode = 1;
    /**
     * Follow-up dialog state read by the save handlers. Each dialog resets these fields when it
     * opens. followUpStatus ends up as "Scheduled", "Done", "Canceled" or "", and the two flags
     * choose between the scheduling branch, the branch that resends the stored date and time, and
     * the note-only branch.
     */
    private static Boolean statusScheduleFollowUpFlag;
    private static Boolean statusDoneFlag;
    private static String followUpStatus;
    /**
     * Current date and time, written by pickDate and pickTime just before a picker opens and used
     * as its starting value.
     */
    private static int mYear, mMonth, mDay, mHour, mMinute, mSecond;
    /**
     * Connectivity receiver that reads the NetworkInfo carried in
     * ConnectivityManager.EXTRA_NETWORK_INFO and shows a long toast when it reports no connection;
     * a connected network shows nothing. This class only creates it, so whoever registers it also
     * unregisters it.
     */
    public static BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            boolean showInternetconn = networkInfo.isConnected();
            if (!showInternetconn) {
                Toast.makeText(context, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Set to "" at the start of pickDate and replaced inside the picker's callback by the picked
     * date as year-month-day text without zero padding.
     */
    private static String stringDate = "";
    /**
     * Rebuilt from scratch by each successful loadInteractionDetails reply, so it only ever holds
     * the notes of the most recent lead loaded.
     */
    private static List<String> notesList = new ArrayList<>();
    /**
     * Send button of the most recently opened SMS-with-history dialog. msgDailog assigns it, and
     * it is then enabled or disabled from getMessageContent and the template spinner listener,
     * which have no other way to reach it.
     */
    private static Button btnSendSMS;
    /**
     * Cleared by createPreSalesSiteVisit and sendMessage before they send; createPreSalesSiteVisit
     * returns its value.
     */
    private static Boolean createPreflag = false;
    private static Prefre prefre;

    /**
     * Creates and immediately shows a spinning, non-cancellable HUD that dims the screen by half.
     * Because the user cannot close it, every caller has to dismiss the returned HUD in both the
     * success and failure paths of its request.
     */
    public static KProgressHUD showDialog(Context context) {
        KProgressHUD loadingDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f)
                .show();
        return loadingDialog;
    }

    /**
     * Turns an error text into a long snackbar. A null argument shows nothing. "401 Unauthorized",
     * matched in any case, shows red text and also starts a background re-login. Any other text,
     * including the "" that parse and empty-reply paths pass in, shows "Fail !!" in the #ff8800
     * color.
     */
    public static void showSnackbarMsg(Context context, View view, String errorCode) {
        if (errorCode == null) {
            return;
        }
        String message;
        int color;
        if (errorCode.equalsIgnoreCase("401 Unauthorized")) {
            color = Color.RED;
            message = "Session Continue!!";
            // The re-login is asynchronous. The snackbar below appears at once, before any new
            // token is stored, and the request that failed with 401 is not repeated here.
            loginAgain(context);
        } else {
            color = Color.parseColor("#ff8800");
            message = "Fail !!";
        }

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // Reaches the snackbar's internal text view by the material id snackbar_text, so only the
        // message text is recolored and the background stays the default.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Sends the stored Email and Pass preferences as userId and password JSON to getLogin on
     * BASE_URL. When the reply's successful flag is true, it stores data.token under "token" and
     * marks the user as logged in. Every failure, whether the network, a false flag or bad JSON,
     * is only logged, and the previous token stays stored.
     */
    private static void loginAgain(Context context) {
        //for authorization
        JSONObject postData = new JSONObject();
        try {
            postData.put("userId", Prefre.getStringValue("Email"));
            postData.put("password", Prefre.getStringValue("Pass"));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The JSON text is encoded as UTF-8 bytes and labelled application/json, so the server
        // receives the object byte for byte as the request body.
        TypedInput body = new TypedByteArray("application/json", postData.toString().getBytes(StandardCharsets.UTF_8));

        Auth auth = new Auth(context);
        auth.service(BASE_URL)
                .getLogin(body, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        // the response carries the session token, so its body is not logged
                        Log.e(TAG, "Response received");

                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                // getBoolean throws JSONException when "successful" is missing,
                                // and the catch below handles that the same way as malformed JSON.
                                Boolean successful = jObj.getBoolean("successful");
                                if (successful) {
                                    JSONObject data = jObj.getJSONObject("data");
                                    if (!data.toString().isEmpty()) {
                                        // getString throws when data has no "token" key; the
                                        // exception lands in the catch below, and setLoggedIn is
                                        // not reached, so the logged-in state is left as it was.
                                        Prefre.setStringValue("token", data.getString("token"));
                                        Prefre.setLoggedIn(true);
                                    }
                                } else {
                                    Log.e(TAG, "Response false");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }

                        } else {
                            Log.e(TAG, "EMPTY JSON");
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                    }
                });
    }

    /**
     * Hides the soft keyboard for the window that view belongs to. The view only supplies the
     * window token, so any view attached to the same window works.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same as hideKeyboard, but takes the input method service from the view's own context, so
     * code such as a list adapter that holds no Activity reference can call it.
     */
    public static void hideKeyboardInAdapter(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns the size in whole kilobytes, rounded down: a 1,500-byte file gives 1 and a 900-byte
     * file gives 0. File.length returns 0 for a path that does not exist, so a missing file also
     * gives 0.
     */
    public static long getFileSize(String filepath) {
        File file = new File(filepath);
        return file.length() / 1024; //convert into kb
    }

    /**
     * Compresses the bitmap at quality 100, as PNG for "PNG" or as JPEG for "JPEG" or "JPG" in any
     * case, then Base64-encodes the bytes. Any other format name writes nothing to the stream, so
     * the result is the encoding of zero bytes, an empty string.
     */
    public static String imageToBase64StringConvert(String format, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (format.equalsIgnoreCase("PNG")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else if (format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] b = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line, so it can be placed directly into a JSON
        // field without embedded newlines.
        return Base64.encodeToString(b, Base64.NO_WRAP);  //without line breaks
    }

    /**
     * Reads the whole audio file into memory, Base64-encodes it, and packs the path, file name, a
     * fixed "audio/3gp" type, a byte count and the encoded content into a new AudioFileDetails.
     */
    public static AudioFileDetails audioToBase64StringConvert(Context context, String filePath) {
        FileInputStream inStream = null;
        File file = new File(filePath);
        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The buffer is the length of the file, so a typical read fills it in one pass. It is at
        // least one byte long because read on a zero-length array returns 0 rather than -1, and
        // the loop below would then never end.
        byte[] b1 = new byte[(int) Math.max(file.length(), 1)];
        int len = 0;
        int read;
        try {
            // When the file could not be opened, inStream stays null, the loop does not run, and
            // the result carries empty content and size "0".
            while (inStream != null && (read = inStream.read(b1)) != -1) {
                bos.write(b1, 0, read);
                // len keeps the byte count of the last read call. When the buffer, sized to the
                // file, is filled in a single read, that count equals the file size: a 48,000-byte
                // recording gives "48000".
                len = read;
            }
        } catch (IOException e) {
            // A read failure is shown as a short toast. Whatever bytes were already copied are
            // still encoded and returned.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        byte[] bytes = bos.toByteArray();

        // The name is the text after the last slash. For a path with no slash, lastIndexOf returns
        // -1, so the substring starts at 0 and the whole path is used as the name.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);

        AudioFileDetails audioFileDetails = new AudioFileDetails();
        audioFileDetails.setFilePath(filePath);
        audioFileDetails.setName(fileName);
        audioFileDetails.setType("audio/3gp");
        audioFileDetails.setSize(len + "");
        audioFileDetails.setContent(base64Data);

        return audioFileDetails;

    }

    public static String convert(Context context, String filePath) {
        File file = new File(filePath);
        byte[] bytes = new byte[(int) file.length()];
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(Uri.fromFile(file));
            bytes = toByteArray(file, inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return base64Data;
    }

    /**
     * Copies the stream into memory in chunks the size of the file and stops when read returns 0
     * or -1. A zero-length file gives a zero-length buffer, the first read returns 0, and the
     * result is empty. The caller keeps the stream and closes it.
     */
    public static byte[] toByteArray(File file, InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[(int) file.length()];

        int len;

        while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
            byteStream.write(buffer, 0, len);
        }
        return byteStream.toByteArray();
    }

    /**
     * Writes the bytes to audio.mp3 at the root of external storage, replacing any earlier copy,
     * then plays that file with a new MediaPlayer. The player is prepared synchronously on the
     * calling thread, and only IOException is caught.
     */
    public static void mp3File(Context context, byte[] b1) {
        Log.e(TAG, "mp3 File");

        MediaPlayer mPlayer = new MediaPlayer();
        try {
            // A temporary file is also created in the app's cache directory and marked for
            // deletion when the process exits; playback reads the external file, not this one.
            File tempMp3 = File.createTempFile("mobile", "mp3", context.getCacheDir());

            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio.mp3";

            File file = new File(filePath);


            tempMp3.deleteOnExit();
            FileOutputStream fos = null;

            fos = new FileOutputStream(file);

            fos.write(b1);
            fos.close();
            mPlayer.reset();
            FileInputStream fis = new FileInputStream(file);
            // The player is given the file descriptor instead of a path, so the FileInputStream
            // has to stay open while playback reads from it.
            mPlayer.setDataSource(fis.getFD());

            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }

    /**
     * Builds a CallDetails from one call. isCallOut true gives OUTGOING and false gives INCOMING;
     * because it is a Boolean, a null value throws on unboxing. The duration is stored twice: as
     * an int second count and as HH:mm:ss text.
     */
    public static CallDetails getCallDetails(Boolean isCallOut, String phoneNumber, String dayTime, long durationInSeconds) {
        CallDetails callDetails = new CallDetails();
        String callTypeStr;
        if (isCallOut) {
            callTypeStr = "OUTGOING";
        } else {
            callTypeStr = "INCOMING";
        }
        callDetails.setPhoneNo(phoneNumber);
        callDetails.setCallType(callTypeStr);
        callDetails.setCallDayTime(dayTime);
        // The long is narrowed to int, so durations above Integer.MAX_VALUE seconds wrap; call
        // lengths stay far below that.
        callDetails.setCallDurationInSec((int) durationInSeconds);
        callDetails.setCallDurationInHhMmSs(convertSecondsToHMmSs(durationInSeconds));
        return callDetails;
    }

    /**
     * Splits a second count into hours, minutes and seconds with zero padding: 3,725 gives
     * 01:02:05. Hours wrap every 24, so 90,000 seconds, which is 25 hours, prints 01:00:00.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Formats seconds as HH:mm:ss by treating them as an instant after the epoch, displayed in
     * UTC, so the device's time zone offset cannot shift the hours. 3,725 gives 01:02:05, and
     * 86,400 wraps to 00:00:00.
     */
    public static String convertSecondToHHMMString(int secondtTime) {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(tz);
        // The 1000L literal makes the multiplication long, so large second counts do not overflow
        // int before being converted to milliseconds.
        String time = df.format(new Date(secondtTime * 1000L));

        return time;
    }

    /**
     * Returns true only when all four permissions are granted: storage write, audio recording,
     * phone calls and phone state. CAPTURE_AUDIO_OUTPUT, which requestPermission also asks for, is
     * not part of this check.
     */
    public static boolean checkPermission(Context context) {

        int storagePermission = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        int recordPermission = ContextCompat.checkSelfPermission(context, RECORD_AUDIO);
        int callPermission = ContextCompat.checkSelfPermission(context, CALL_PHONE);
        int readStatePermission = ContextCompat.checkSelfPermission(context, READ_PHONE_STATE);

        return storagePermission == PackageManager.PERMISSION_GRANTED &&
                recordPermission == PackageManager.PERMISSION_GRANTED &&
                callPermission == PackageManager.PERMISSION_GRANTED &&
                readStatePermission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Casts the context to Activity, so it needs an Activity context or it throws
     * ClassCastException. The user's answers arrive in that activity's onRequestPermissionsResult
     * together with RequestPermissionCode.
     */
    public static void requestPermission(Context context) {

        ActivityCompat.requestPermissions((Activity) context, new String[]{
                WRITE_EXTERNAL_STORAGE,
                RECORD_AUDIO,
                CALL_PHONE,
                CAPTURE_AUDIO_OUTPUT,
                READ_PHONE_STATE
        }, RequestPermissionCode);
    }

    /**
     * Shows a follow-up dialog, which cannot be dismissed by tapping outside, after a call with a
     * pre-sales lead. Saving requires a note. Schedule sends the picked date and time, and Done
     * resends the lead's stored date and time, both through createPreSalesFollowUpUpdate. In all
     * three save branches the note is also recorded as a Call interaction through insertNote,
     * which passes on the call details and audio.
     */
    public static void showPreSalesAddNoteDialog(Context context, View mainView, KProgressHUD loadingDialog, Data data, LeadStatus preSalesLead, CallDetails callDetails, Boolean onlineCall, AudioFileDetails audioFileDetails) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_followup_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only width, height and gravity change
        // and the rest of the dialog's window settings stay as they were.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(layoutParams);

        // Clears whatever an earlier follow-up dialog left in the shared fields, before any
        // listener of this dialog reads them.
        statusScheduleFollowUpFlag = false;
        statusDoneFlag = false;
        followUpStatus = "";

        EditText edtNote = dialog.findViewById(R.id.edtNote);
        TextView txtDisplayNote = dialog.findViewById(R.id.txtDisplayNote);
        Button btnScheduleFollowUp = dialog.findViewById(R.id.btnScheduleFollowUp);
        Button btnSetFollowUpDone = dialog.findViewById(R.id.btnSetFollowUpDone);
        LinearLayout linLayFollowUpDateTime = dialog.findViewById(R.id.linLayFollowUpDateTime);
        Button btnFollowUpDate = dialog.findViewById(R.id.btnFollowUpDate);
        Button btnFollowUpTime = dialog.findViewById(R.id.btnFollowUpTime);
        Button btnSaveNote = dialog.findViewById(R.id.btnSaveNote);

        // For a lead whose follow-up is already scheduled, the Done button appears and
        // followUpStatus is preset to "Done" before it is tapped. The Done check in the save
        // handler therefore also blocks a plain save when this lead's stored date or time is
        // "null". statusDoneFlag stays false until the button is pressed.
        if (preSalesLead.getFollowUpStatus().equals("Scheduled")) {
            btnSetFollowUpDone.setVisibility(View.VISIBLE);
            followUpStatus = "Done";
        }

        // Switches the dialog into scheduling mode. Both choice buttons are hidden, so the other
        // mode can no longer be chosen, and the date and time row appears with placeholder labels.
        btnScheduleFollowUp.setOnClickListener(v -> {
            btnScheduleFollowUp.setVisibility(View.GONE);
            btnSetFollowUpDone.setVisibility(View.GONE);

            txtDisplayNote.setVisibility(View.VISIBLE);
            txtDisplayNote.setText("Select Date and Time*");

            linLayFollowUpDateTime.setVisibility(View.VISIBLE);

            // These exact labels mean "not picked yet": the save handler compares the button text
            // against them, ignoring case. Changing them here means changing those checks as well.
            btnFollowUpDate.setText("Set Date");
            btnFollowUpTime.setText("Set Time");

            followUpStatus = "Scheduled";

            statusScheduleFollowUpFlag = true;
        });

        // Marks the scheduled follow-up as done. Only a prompt appears, because the save sends the
        // lead's stored date and time rather than new ones.
        btnSetFollowUpDone.setOnClickListener(v -> {
            btnScheduleFollowUp.setVisibility(View.GONE);
            btnSetFollowUpDone.setVisibility(View.GONE);

            txtDisplayNote.setVisibility(View.VISIBLE);
            txtDisplayNote.setText("Save to Confirm FollowUp Done*");
            followUpStatus = "Done";
            statusDoneFlag = true;

        });

        // pickDate writes the chosen date directly onto this button, and the save handler reads it
        // back from the button text.
        btnFollowUpDate.setOnClickListener(v -> {
            //show Date Picker dialog
            pickDate(context, btnFollowUpDate);
        });

        btnFollowUpTime.setOnClickListener(v -> {
            //show Time Picker dialog
            pickTime(context, btnFollowUpTime);
        });

        // The checks run in order: empty note, then a missing date or time while scheduling, then
        // marking done on a lead that has no stored date or time. An absent date or time arrives
        // from LeadStatus as the text "null", not as a null reference.
        btnSaveNote.setOnClickListener(v -> {
            String note = edtNote.getText().toString();
            String date = btnFollowUpDate.getText().toString();
            String time = btnFollowUpTime.getText().toString();
            String userType = preSalesLead.getUserType();

            if (note.equals("")) {
                edtNote.setError("Mandatory");
                edtNote.requestFocus();
            } else if (followUpStatus.equals("Scheduled") && (date.equalsIgnoreCase("Set Date") || time.equalsIgnoreCase("Set Time"))) {
                Snackbar.make(mainView, "Please Select Date/Time !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (followUpStatus.equals("Done") && (preSalesLead.getFollowUpDate().equalsIgnoreCase("null") || (preSalesLead.getFollowUPTime().equalsIgnoreCase("null")))) {
                Snackbar.make(mainView, "No Date/Time for set followup done !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                // At most one of the two flags can be set, because tapping either choice button
                // hides both. When neither is set, the save records only the note.
                if (statusScheduleFollowUpFlag) {
                    Log.e(TAG, "Pre Sales Follow up update schedule");

                    createPreSalesFollowUpUpdate(
                            context,
                            mainView,
                            data,
                            preSalesLead.getLeadId(),
                            note,
                            "Yes",
                            followUpStatus,
                            date,
                            time,
                            "Call"
                    );
                    // createPreSalesFollowUpUpdate shows and dismisses its own HUD. The
                    // loadingDialog passed in here is dismissed by insertNote's callback, which
                    // runs separately.
                    insertNote(context, mainView, loadingDialog, data, callDetails, preSalesLead.getLeadId(), userType, note, "Yes", onlineCall, "Call", audioFileDetails);
                    dialog.dismiss();

                } else if (statusDoneFlag) {
                    Log.e(TAG, "Pre Sales Follow up update Done");

                    createPreSalesFollowUpUpdate(
                            context,
                            mainView,
                            data,
                            preSalesLead.getLeadId(),
                            note,
                            "Yes",
                            followUpStatus,
                            preSalesLead.getFollowUpDate(),
                            preSalesLead.getFollowUPTime(),
                            "Call"
                    );
                    insertNote(context, mainView, loadingDialog, data, callDetails, preSalesLead.getLeadId(), userType, note, "Yes", onlineCall, "Call", audioFileDetails);
                    dialog.dismiss();

                } else {
                    Log.e(TAG, "Interaction with audio upload");

                    insertNote(context, mainView, loadingDialog, data, callDetails, preSalesLead.getLeadId(), userType, note, "Yes", onlineCall, "Call", audioFileDetails);
                    dialog.dismiss();
                    // In the note-only branch the caller's HUD is dismissed at once, and
                    // insertNote's callback dismisses it again when the reply arrives.
                    loadingDialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Binds the reasons to the spinner using the app's spinner_item layout for the closed view and
     * the platform's dropdown layout for the list. Java passes the adapter parameter by value, so
     * the caller's own adapter variable is left unchanged; the new adapter can be reached through
     * the spinner.
     */
    public static void loadStageChangeReason(Context context, Spinner spnrStageChangeReasone,
                                             ArrayAdapter stageChangeReasonAdapter, List<String> reasons) {
        stageChangeReasonAdapter = new ArrayAdapter(context, R.layout.spinner_item, reasons);
        stageChangeReasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrStageChangeReasone.setAdapter(stageChangeReasonAdapter);
    }

    /**
     * Posts a note as an interaction on entityId, with the logged-in user from data recorded as
     * its creator, to insertNote on EMP_URL. On success, an online call shows a confirmation
     * alert, and an offline call chains into postOfflineCallDetails. The caller's HUD is dismissed
     * as soon as any reply or failure arrives.
     */
    public static void insertNote(Context context, View view, KProgressHUD loadingDialog, Data data, CallDetails callDetails,
                                  String entityId, String userType, String details, String followUpRequired, Boolean onlineCall, String interactionType, AudioFileDetails audioFileDetails) {
        JSONObject insertNote = new JSONObject();
        try {
            insertNote.put("entityId", entityId);
            insertNote.put("userType", userType);
            insertNote.put("details", details);
            insertNote.put("creatorId", data.getEntityId());
            insertNote.put("creatorUserType", data.getUserType());
            insertNote.put("followUpRequired", followUpRequired);
            // "id" carries the user id, while "entityId" is the target lead and "creatorId" is the
            // user's own entity id; the same three ids also go in the request path arguments.
            insertNote.put("id", data.getUserId());
            insertNote.put("interactionType", interactionType);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        TypedInput body = new TypedByteArray("application/json", insertNote.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(context);
        auth.service(EMP_URL)
                .insertNote(data.getUserId(), data.getEntityId(), data.getUserType(), body,
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String responseJsonStr = jsonElement.toString();
                                Log.e(TAG, "Response: " + responseJsonStr);
                                loadingDialog.dismiss();

                                if (!responseJsonStr.isEmpty()) {
                                    try {
                                        JSONObject jObj = new JSONObject(responseJsonStr);
                                        Boolean successful = jObj.getBoolean("successful");
                                        if (successful) {
                                            if (onlineCall) {
                                                AlertDialog.Builder alertDialog;
                                                // From API 23 on, the Material alert theme is set
                                                // explicitly; older devices use the builder's
                                                // default dialog theme.
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    alertDialog = new AlertDialog.Builder(context,
                                                            android.R.style.Theme_Material_Dialog_Alert);
                                                } else {
                                                    alertDialog = new AlertDialog.Builder(context);
                                                }

                                                alertDialog.setTitle("Call Status");
                                                alertDialog.setMessage("Call Connected Successfully..." + "\n" + "Remark/Comment Added Successfully.");
                                                alertDialog.setPositiveButton("OK",
                                                        (dialog, which) -> dialog.dismiss());

                                                alertDialog.setIcon(android.R.drawable.ic_dialog_info);

                                                alertDialog.create().show();
                                            } else {
                                                Log.e(TAG, "postOfflineCallDetails");

                                                // The offline call record is uploaded only after the
                                                // note has been stored successfully, so a failed
                                                // note or a false successful flag leaves the call
                                                // unsent. callDetails and audioFileDetails are used
                                                // only on this path.
                                                postOfflineCallDetails(context, view, loadingDialog, data, callDetails, entityId, userType, audioFileDetails);
                                            }
                                            Log.e(TAG, "Call Connected Successfully");

                                        } else {
                                            Log.e(TAG, "Call Connection Failed");
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                        // Passing "" makes showSnackbarMsg show its generic "Fail
                                        // !!" message, because "" is not null and does not match
                                        // the 401 text.
                                        showSnackbarMsg(context, view, "");
                                    }
                                } else {
                                    Log.e(TAG, "EMPTY JSON");
                                    showSnackbarMsg(context, view, "");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                                loadingDialog.dismiss();
                                // Network errors show the connectivity snackbar. HTTP errors pass
                                // their message on, so a "401 Unauthorized" reply triggers
                                // showSnackbarMsg's re-login.
                                if (error.isNetworkError()) {
                                    showSnackInternetCon(false, view);
                                } else {
                                    Constants.showSnackbarMsg(context, view, error.getMessage());
                                }
                            }
                        });
    }

    /**
     * Uploads a call record wrapped as "offlineCallParameter". It carries the to and from numbers,
     * the lead's entity id as an int, the user's entity and type, the start time, the HH:mm:ss
     * duration, a status derived from the seconds count, and a fixed "outbound-api" direction. On
     * success an alert appears and closes itself after four seconds.
     */
    public static void postOfflineCallDetails(Context context, View view, KProgressHUD loadingDialog, Data data, CallDetails callDetails, String callerEntityId, String callerUserType, AudioFileDetails audioDetails) {
        JSONObject outgoingCallParameter = new JSONObject();
        JSONObject offlineCallParameterObj = new JSONObject();
        JSONArray audioList = new JSONArray();
        JSONObject audioObj = new JSONObject();
        try {
            offlineCallParameterObj.put("to", callDetails.getPhoneNo());
            offlineCallParameterObj.put("from", data.getUserMobileNo());
            // callerEntityId must be decimal digits. Integer.parseInt otherwise throws
            // NumberFormatException, which is not a JSONException, so the catch below does not
            // handle it and the exception propagates to the caller.
            offlineCallParameterObj.put("callerEntityId", Integer.parseInt(callerEntityId));
            offlineCallParameterObj.put("callerUserType", callerUserType);
            offlineCallParameterObj.put("entityId", data.getEntityId());
            offlineCallParameterObj.put("userType", data.getUserType());
            offlineCallParameterObj.put("startTime", callDetails.getCallDayTime());
            offlineCallParameterObj.put("duration", callDetails.getCallDurationInHhMmSs());
            String status = "Not Connected";
            // Any positive duration counts as "Connected"; exactly 0 seconds gives "Not
            // Connected".
            if (callDetails.getCallDurationInSec() > 0) {
                status = "Connected";
            }
            offlineCallParameterObj.put("status", status);
            offlineCallParameterObj.put("direction", "outbound-api");
            audioList.put(audioObj);
            outgoingCallParameter.put("offlineCallParameter", offlineCallParameterObj);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Logs the full request body, including both phone numbers, at error level under this
        // class's tag.
        Log.e(TAG, "OfflineCallParameter Json: " + outgoingCallParameter.toString());
        TypedInput body = new TypedByteArray("application/json", outgoingCallParameter.toString().getBytes(StandardCharsets.UTF_8));

        Auth auth = new Auth(context);
        auth.service(EMP_URL)
                .offlineCall(data.getUserId(), data.getEntityId(), data.getUserType(), body, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // Every reply that reaches success is treated as an upload, and its body
                        // is not read. The HUD is dismissed first.
                        loadingDialog.dismiss();

                        AlertDialog.Builder alertDialog;
                        if (Build.VERSION.SDK_INT >= 23) {
                            alertDialog = new AlertDialog.Builder(context,
                                    android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            alertDialog = new AlertDialog.Builder(context);
                        }

                        alertDialog.setTitle("Call Status");
                        Log.e(TAG, "Uploaded offline call Successfully");
                        // Employees get the extra line about the remark being added; every other
                        // user type sees only the call line.
                        if (data.getUserType().equals("Employee")) {
                            alertDialog.setMessage("Call Connected Successfully..." + "\n" + "Remark/Comment Added Successfully.");
                        } else {
                            alertDialog.setMessage("Call Connected Successfully...");
                        }
                        alertDialog.setPositiveButton("OK",
                                (dialog, which) -> dialog.dismiss());

                        alertDialog.setIcon(android.R.drawable.ic_dialog_info);

                        final AlertDialog dialog = alertDialog.create();
                        dialog.show();

                        // A Handler created with no arguments binds to the current thread's
                        // looper. Retrofit 1 runs callbacks on Android's main thread, so the 4,000
                        // ms dismissal is posted there. Dismissing a dialog the user already
                        // closed with OK is just a second dismiss.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> dialog.dismiss(), 4000); // 4000 is the delayed time in milliseconds.
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "RetrofitError " + "call connection fail:" + error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, view);
                        } else {
                            Constants.showSnackbarMsg(context, view, error.getMessage());
                        }

                    }
                });
    }

    /**
     * Returns true when there is an active network that is connected or still connecting, so a
     * link still being set up already counts as online. No active network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a long snackbar about connectivity: true gives a white "connected" text and false a
     * "not connected" text in the #ff8800 color. Every failure callback in this class passes
     * false.
     */
    public static void showSnackInternetCon(boolean onlineFlag, View view) {
        String message;
        int color;
        if (onlineFlag) {
            color = Color.WHITE;
            message = "Good! Connected to Internet";
        } else {
            color = Color.parseColor("#ff8800");
            message = "Sorry! Not Connected to Internet";
        }

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Reformats a "yyyy-MM-dd" date into "dd MMM yyyy", with the month abbreviation in the
     * device's default locale. The text "null" or "" gives "NA". A null argument throws
     * NullPointerException at the first equals call.
     */
    public static String changeDateFormatInSales(String strDate) {
        String formattedDate = "";
        if (!strDate.equals(null) && !strDate.equals("null") && !strDate.equals("")) {
            if (strDate.contains("T00:00:00")) {
                // Removes a midnight time suffix. parse also ignores text after the date part, so
                // a value with any other time after the date still formats from its leading date.
                strDate = strDate.replace("T00:00:00", "");
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = simpleDateFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
            // If the text does not begin with a yyyy-MM-dd date, the parse failure is only
            // printed, date stays null, and format throws NullPointerException.
            formattedDate = outFormat.format(date);
        } else {
            formattedDate = "NA";
        }
        return formattedDate;
    }

    /**
     * Maps null, "" or the text "null" to "NA" for display; anything else, including text that is
     * only spaces, is returned unchanged.
     */
    public static String setDataToNaIfNull(String string) {
        if (TextUtils.isEmpty(string) || string.equals("null")) {
            string = "NA";
        }
        return string;

    }
    /**
     * Same rule as setDataToNaIfNull, but yields "" so that edit fields start out blank rather
     * than showing "NA".
     */
    public static String setDataToBlankIfNull(String string) {
        if (TextUtils.isEmpty(string) || string.equals("null")) {
            string = "";
        }
        return string;

    }

    /**
     * Formats the date as month-day-year with dashes. format is given the millisecond count, which
     * SimpleDateFormat accepts as a Number, and the device's time zone decides which calendar day
     * that instant falls on.
     */
    public static String getDateInApiFormat(Date getDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        long milisecond = getDate.getTime();
        String strDate = format.format(milisecond);
        return strDate;
    }

    /**
     * Converts "MM-dd-yyyy" text into "dd/MM/yyyy". SimpleDateFormat is lenient by default, so an
     * out-of-range month such as 13 rolls into the next year instead of failing. Text that cannot
     * be parsed leaves getDate null, and format then throws NullPointerException.
     */
    public static String setTextToDate(String strDate) {
        Date getDate = null;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        try {
            getDate = format.parse(strDate);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy");
        return outFormat.format(getDate);

    }

    /**
     * Same mapping as changeDateFormatInSales: "yyyy-MM-dd" becomes "dd MMM yyyy" and "null" or ""
     * becomes "NA". It does not strip a time suffix, but parse stops after the date anyway, so a
     * value with a time part still formats from its date.
     */
    public static String convertToddMMyyyyDate(String strDate) {
        String formattedDate = "";
        if (!strDate.equals(null) && !strDate.equals("null") && !strDate.equals("")) {
            if (!TextUtils.isEmpty(strDate)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(strDate);
                } catch (ParseException e) {
                    Log.e(TAG, e.getMessage());
                }
                SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
                // A parse failure is logged, but date stays null and format throws
                // NullPointerException, so the input has to start with a valid date.
                formattedDate = outFormat.format(date);
            }
        } else {
            formattedDate = "NA";
        }
        return formattedDate;
    }

    /**
     * Turns a date shown by convertToddMMyyyyDate, such as "14 Jun 1985", back into "1985-06-14"
     * for the server. Other text, such as a picked "1985-6-14", "NA" or "", is returned as it is.
     */
    public static String convertToyyyyMMddDate(String strDate) {
        try {
            // Both formats use the device's default locale, so a month abbreviation written under
            // another locale does not parse, and the input comes back unchanged.
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd MMM yyyy").parse(strDate));
        } catch (ParseException e) {
            return strDate;
        }
    }

    /**
     * Replaces the fragment in frame_container and records the change on the back stack, so Back
     * brings the previous fragment back. commit is applied asynchronously and throws if called
     * after the activity has saved its state.
     */
    public static void loadFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Targets R.id.frame rather than frame_container and fades between fragments. Nothing is added
     * to the back stack, so Back does not restore the replaced fragment. The context must be an
     * AppCompatActivity for the cast to succeed.
     */
    public static void loadFragmentWithAnim(Context context, Fragment fragment) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Posts a follow-up for a sales lead, sending its id as "referralId", to
     * insertScheduleFollowUp on EMP_URL. The reply's successful flag chooses between the success
     * and failure snackbars. A JSONException while reading the reply is only logged, so in that
     * case the user sees no message at all.
     */
    public static void createFollowUpRequest(
            Context context,
            View view,
            Data data,
            String leadId,
            String note,
            String followUp,
            String status,
            String date,
            String time,
            String type
    ) {
        // The HUD is created and shown here, before the body is built, and only this method's
        // callbacks dismiss it.
        final KProgressHUD loadingDialog = showDialog(context);

        JSONObject followUpJson = new JSONObject();
        try {
            followUpJson.put("referralId", leadId);
            followUpJson.put("entityId", data.getEntityId());
            followUpJson.put("followUpDetails", note);
            followUpJson.put("followUpStatus", status);
            followUpJson.put("followUp", followUp);
            followUpJson.put("followUpDate", date);
            followUpJson.put("followUpTime", time);
            followUpJson.put("followUpType", type);
            followUpJson.put("id", data.getUserId());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedInput body = new TypedByteArray("application/json", followUpJson.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(context);
        auth.service(EMP_URL).insertScheduleFollowUp(data.getUserId(), data.getEntityId(), data.getUserType(), body,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + responseJsonStr);
                        loadingDialog.dismiss();
                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                Boolean successful = jObj.getBoolean("successful");

                                if (successful) {
                                    Snackbar.make(view, "FollowUp Updated Successfully !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                } else {
                                    Snackbar.make(view, "FollowUp Failed to Update !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        } else {
                            Log.e(TAG, "EMPTY JSON");
                            showSnackbarMsg(context, view, "");
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, view);
                        } else {
                            Constants.showSnackbarMsg(context, view, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Pre-sales counterpart of createFollowUpRequest, with the same HUD and reply handling. The id
     * goes out as "enquiryId", the user's userType is added to the body, and the endpoint is
     * updateEnquiryFollowUp.
     */
    public static void createPreSalesFollowUpUpdate(Context context,
                                                    View view,
                                                    Data data,
                                                    String
                                                            enquiryId, String note, String followUp, String followUpStatus, String date, String time, String type) {
        final KProgressHUD loadingDialog = showDialog(context);

        JSONObject followUpJson = new JSONObject();
        try {
            followUpJson.put("enquiryId", enquiryId);
            followUpJson.put("userType", data.getUserType());
            followUpJson.put("entityId", data.getEntityId());
            followUpJson.put("followUp", followUp);
            followUpJson.put("followUpTime", time);
            followUpJson.put("followUpDate", date);
            followUpJson.put("followUpDetails", note);
            followUpJson.put("followUpStatus", followUpStatus);
            followUpJson.put("followUpType", type);
            followUpJson.put("id", data.getUserId());

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // Logs the whole follow-up body, including the note text, at error level.
        Log.e(TAG, "Pre-Sales FollowUp: " + followUpJson.toString());
        TypedInput body = new TypedByteArray("application/json", followUpJson.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(context);
        auth.service(EMP_URL).updateEnquiryFollowUp(data.getUserId(), data.getEntityId(), data.getUserType(), body,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: createPreSalesFollowUpUpdate => " + responseJsonStr);
                        loadingDialog.dismiss();
                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                Boolean successful = jObj.getBoolean("successful");

                                if (successful) {
                                    Snackbar.make(view, "FollowUp Updated Successfully !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                } else {
                                    Snackbar.make(view, "FollowUp Failed to Update !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        } else {
                            Log.e(TAG, "EMPTY JSON");
                            showSnackbarMsg(context, view, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, view);
                        } else {
                            Constants.showSnackbarMsg(context, view, error.getMessage());
                        }
                    }
                });
    }


    /**
     * Opens a date picker that starts at today and disables earlier days. The choice is written
     * onto the button as year-month-day without zero padding, with the picker's 0-based month
     * shifted up by one: month index 5 and day 7 give year-6-7. The return value is read right
     * after show, before any pick, so it is "".
     */
    public static String pickDate(Context context, Button btnFollowUp) {
        // Get Current date by calender
        stringDate = "";
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (view, year, monthOfYear, dayOfMonth) -> {
                    stringDate = year + "-"
                            + (monthOfYear + 1) + "-" + dayOfMonth;
                    // Display Selected date on the button
                    btnFollowUp.setText(stringDate);

                }, mYear, mMonth, mDay);
        // The minimum is one second before now, so today stays selectable while every earlier day
        // is disabled.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
        return stringDate;
    }

    /**
     * Opens a 12-hour time picker that starts at the current time. The choice is built as
     * "H:m:00", then converted by timeToAmPm and shown on the button: hour 14 and minute 5 give
     * "14:5:00" and then "02:05 PM".
     */
    public static void pickTime(Context context, Button btnFollowUpTime) {
        // Get Current Time by calender
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (view, hourOfDay, minute) -> {
                    // Display Selected time on the button
                    String timeStr = hourOfDay + ":" + minute + ":" + "00";
                    String ampmTime = timeToAmPm(timeStr);
                    btnFollowUpTime.setText(ampmTime);
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Text that already contains AM or PM, in any case, is returned untouched, so button text from
     * pickTime can be passed back in. "null" and "" give "". Other text is parsed as 24-hour
     * HH:mm:ss and returned as upper-case "hh:mm a" with dots removed, so a locale that writes
     * "p.m." yields "PM".
     */
    public static String timeToAmPm(final String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        String str = "";
        if ((time.toUpperCase().contains("AM") || time.toUpperCase().contains("PM"))) {
            return time;
        }
        if (time.equals("null")) {
            return str;
        }

        if (!time.equals(null) && !time.equals("")) {
            Date date = null;

            try {
                // A value that does not match HH:mm:ss, for example "14:30" with no seconds, fails
                // to parse and leaves date null; format then throws NullPointerException.
                date = inputFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            str = new SimpleDateFormat(outputPattern).format(date).toUpperCase();
            if (str.contains(".")) {
                str = str.replace(".", "");
            }
            return str;
        }
        return str;
    }

    /**
     * Sends the same body to the same insertNote endpoint as insertNote, but shows its own HUD
     * and, on success, an "Interaction Status" alert. There is no call handling and no
     * offline-call upload afterwards.
     */
    public static void addInteraction(Context context, View view, Data data, String entityId, String userType, String details,
                                      String followUpRequired, String interactionType) {
        final KProgressHUD loadingDialog = showDialog(context);

        JSONObject insertNote = new JSONObject();
        try {
            insertNote.put("entityId", entityId);
            insertNote.put("userType", userType);
            insertNote.put("details", details);
            insertNote.put("creatorId", data.getEntityId());
            insertNote.put("creatorUserType", data.getUserType());
            insertNote.put("followUpRequired", followUpRequired);
            insertNote.put("id", data.getUserId());
            insertNote.put("interactionType", interactionType);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        TypedInput body = new TypedByteArray("application/json", insertNote.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(context);
        auth.service(EMP_URL)
                .insertNote(data.getUserId(), data.getEntityId(), data.getUserType(), body,
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String responseJsonStr = jsonElement.toString();
                                Log.e(TAG, "Response: " + responseJsonStr);
                                loadingDialog.dismiss();

                                if (!responseJsonStr.isEmpty()) {
                                    try {
                                        JSONObject jObj = new JSONObject(responseJsonStr);
                                        Boolean successful = jObj.getBoolean("successful");

                                        if (successful) {

                                            AlertDialog.Builder alertDialog;
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                alertDialog = new AlertDialog.Builder(context,
                                                        android.R.style.Theme_Material_Dialog_Alert);
                                            } else {
                                                alertDialog = new AlertDialog.Builder(context);
                                            }

                                            alertDialog.setTitle("Interaction Status");
                                            alertDialog.setMessage("Remark/Comment Added Successfully.");
                                            alertDialog.setPositiveButton("OK",
                                                    (dialog, which) -> dialog.dismiss());

                                            alertDialog.setIcon(android.R.drawable.ic_dialog_info);

                                            alertDialog.create().show();
                                            Log.e(TAG, "Interaction Added Successfully");

                                        } else {
                                            Log.e(TAG, "Interaction Insert Failed");
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                        Constants.showSnackbarMsg(context, view, "");
                                    }
                                } else {
                                    Log.e(TAG, "EMPTY JSON");
                                    Constants.showSnackbarMsg(context, view, "");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                                loadingDialog.dismiss();
                                if (error.isNetworkError()) {
                                    showSnackInternetCon(false, view);
                                } else {
                                    Constants.showSnackbarMsg(context, view, error.getMessage());
                                }
                            }
                        });
    }

    /**
     * Follow-up dialog opened for a lead from a list. Saving routes to createFollowUpRequest when
     * the user's role is "3" and to createPreSalesFollowUpUpdate when it is "5". For any other
     * role the dialog just closes without sending a request. Unlike the pre-sales dialog, this one
     * can be cancelled by tapping outside.
     */
    public static void showFollowUpRequestDialog(Context context, View view, Data data, LeadStatus mListData) {

        Log.e(" Follow Up => ", mListData.toString());
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_followup_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        statusScheduleFollowUpFlag = false;
        statusDoneFlag = false;
        followUpStatus = "";

        EditText edtNote = dialog.findViewById(R.id.edtNote);
        TextView txtDisplayNote = dialog.findViewById(R.id.txtDisplayNote);
        TextView txt = dialog.findViewById(R.id.txtFollowUpTitle);
        LinearLayout linLayFollowUpDateTime = dialog.findViewById(R.id.linLayFollowUpDateTime);
        Button btnFollowUpDate = dialog.findViewById(R.id.btnFollowUpDate);
        Button btnFollowUpTime = dialog.findViewById(R.id.btnFollowUpTime);
        Button btnSaveNote = dialog.findViewById(R.id.btnSaveNote);

        // When the logged-in entity is not the lead's assigned sales agent, the title reads
        // "Create Note"; the rest of the flow stays the same.
        if (!data.getEntityId().equals(mListData.getSalesAgentAssignedId())) {
            txt.setText("Create Note");
        }

        // a scheduled follow-up that is still ahead can only be cancelled, otherwise a new one is scheduled
        boolean scheduleFollowUpOption = true;
        // The status is matched ignoring case here, unlike the exact "Scheduled" match in
        // showPreSalesAddNoteDialog.
        if (mListData.getFollowUpStatus().equalsIgnoreCase("Scheduled")) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDate = sdf.format(c.getTime());

            // Both currDate and getDate pass through changeDateFormatInSales, so "same day" is
            // decided by comparing "dd MMM yyyy" text. The time in currentDate is dropped because
            // parsing stops after the date.
            String currDate = changeDateFormatInSales(currentDate);
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = new Date();

            String followUPTime = mListData.getFollowUPTime();

            String currentTime = sdf.format(c.getTime());
            // The current hour and minute are cut from fixed positions of the "yyyy-MM-dd
            // HH:mm:ss" text: characters 11 and 12 hold the hour and 14 and 15 the minute.
            int hour = Integer.parseInt(currentTime.substring(11, 13));
            int min = Integer.parseInt(currentTime.substring(14, 16));

            Date d1 = null;
            String getDate = "";
            try {
                // Only the first ten characters, the yyyy-MM-dd part, are parsed, so d1 is
                // midnight at the start of the follow-up day. A stored date shorter than ten
                // characters makes substring throw.
                d1 = sdfs.parse(mListData.getFollowUpDate().substring(0, 10));
                getDate = changeDateFormatInSales(mListData.getFollowUpDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // d2 is now and d1 is midnight of the follow-up day, so compareTo gives -1 only when
            // that day is after today, which leads to cancel mode. Today is handled by the text
            // match, and any past day falls to the else and allows a new schedule.
            if (d2.compareTo(d1) == -1 || getDate.equals(currDate)) {
                if (getDate.equals(currDate)) {
                    try {
                        // Within today, the stored time wins only if it is still ahead of now. At
                        // 14:45 a stored "15:30" gives hour 15 > 14, so cancel mode; "14:30" gives
                        // equal hours and 30 is not > 45, so schedule. The hour is read as
                        // written, with no AM/PM adjustment, and any parse failure falls back to
                        // scheduling.
                        int fHour = Integer.parseInt(followUPTime.split(":")[0]);
                        int fMin = Integer.parseInt(followUPTime.split(":")[1].substring(0, 2));
                        if (fHour > hour) {
                            scheduleFollowUpOption = false;
                        } else if (fHour == hour && fMin > min) {
                            scheduleFollowUpOption = false;
                        } else {
                            scheduleFollowUpOption = true;
                        }
                    } catch (Exception e) {
                        scheduleFollowUpOption = true;
                    }
                } else {
                    scheduleFollowUpOption = false;
                }
            } else {
                scheduleFollowUpOption = true;
            }
        }

        // Scheduling mode: the date and time row opens immediately with the placeholder labels the
        // save handler checks for, and followUpStatus becomes "Scheduled".
        if (scheduleFollowUpOption) {
            txtDisplayNote.setVisibility(View.VISIBLE);
            txtDisplayNote.setText("Select Date and Time*");

            linLayFollowUpDateTime.setVisibility(View.VISIBLE);

            btnFollowUpDate.setText("Set Date");
            btnFollowUpTime.setText("Set Time");

            followUpStatus = "Scheduled";

            statusScheduleFollowUpFlag = true;
        } else {
            // Cancel mode reuses the done path. statusDoneFlag sends the save through the branch
            // that resends the stored date and time, now with status "Canceled" and the existing
            // details prefilled as the note.
            followUpStatus = "Canceled";
            edtNote.setText(mListData.getFollowUpDetails());
            btnSaveNote.setText("Cancel FollowUp");
            statusDoneFlag = true;
        }

        btnFollowUpDate.setOnClickListener(v -> {
            //show Date Picker dialog
            pickDate(context, btnFollowUpDate);
        });

        btnFollowUpTime.setOnClickListener(v -> {
            //show Time Picker dialog
            pickTime(context, btnFollowUpTime);
        });

        btnSaveNote.setOnClickListener(v -> {
            String note = edtNote.getText().toString();
            String date = btnFollowUpDate.getText().toString();
            String time = btnFollowUpTime.getText().toString();

            if (note.equals("")) {
                edtNote.setError("Mandatory");
                edtNote.requestFocus();
                Snackbar.make(view, "Please Enter Note/Agenda !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (followUpStatus.equals("Scheduled") && (date.equalsIgnoreCase("Set Date") || time.equalsIgnoreCase("Set Time"))) {
                Snackbar.make(view, "Please Select Date/Time !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else if (followUpStatus.equals("Done") && (mListData.getFollowUPTime().equalsIgnoreCase("null") || mListData.getFollowUpDate().equalsIgnoreCase("null"))) {
                Snackbar.make(view, "No Date/Time for set followup done !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                if (statusScheduleFollowUpFlag) {
                    if (data.getRole().equals("3")) {  //for Sales agent
                        Log.e(TAG, "Sales Follow up update schedule");

                        createFollowUpRequest(
                                context,
                                view,
                                data,
                                mListData.getLeadId(),
                                note,
                                "Yes",
                                followUpStatus,
                                date,
                                time,
                                "FollowUp"
                        );
                    } else if (data.getRole().equals("5")) {  //for Pre sales agent
                        Log.e(TAG, "Pre Sales Follow up update schedule");

                        createPreSalesFollowUpUpdate(
                                context,
                                view,
                                data,
                                mListData.getLeadId(),
                                note,
                                "Yes",
                                followUpStatus,
                                date,
                                time,
                                "FollowUp"
                        );
                    }
                    // The dialog closes even when no request was sent for the role; the request's
                    // own HUD and snackbar report the outcome.
                    dialog.dismiss();

                } else if (statusDoneFlag) {
                    if (data.getRole().equals("3")) {  //for Sales agent
                        Log.e(TAG, "Sales Follow up update Done");

                        createFollowUpRequest(
                                context,
                                view,
                                data,
                                mListData.getLeadId(),
                                note,
                                "Yes",
                                followUpStatus,
                                mListData.getFollowUpDate(),
                                mListData.getFollowUPTime(),
                                "FollowUp"
                        );
                    } else if (data.getRole().equals("5")) {  //for Pre sales agent
                        Log.e(TAG, "Pre Sales Follow up update Done");

                        createPreSalesFollowUpUpdate(
                                context,
                                view,
                                data,
                                mListData.getLeadId(),
                                note,
                                "Yes",
                                followUpStatus,
                                mListData.getFollowUpDate(),
                                mListData.getFollowUPTime(),
                                "FollowUp"
                        );
                    }
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Note-only dialog shown after a call; it cannot be dismissed by tapping outside. A non-empty
     * note goes through insertNote with followUpRequired "" and interaction type "Call". The
     * caller's HUD, call details and audio are passed along so an offline call can be uploaded
     * once the note is stored.
     */
    public static void showAddInteractionNoteDialog(Context context, View mainView, KProgressHUD mainLoadingDialog, Data data, LeadStatus mListData, CallDetails callDetails,
                                                    Boolean onlineCall, AudioFileDetails audioFileDetails) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_interaction_note_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(layoutParams);

        EditText edtNote = dialog.findViewById(R.id.edtNote);
        Button btnSaveNote = dialog.findViewById(R.id.btnSaveNote);

        btnSaveNote.setOnClickListener(v -> {
            String note = edtNote.getText().toString();
            String entityId = mListData.getLeadId();
            String userType = mListData.getUserType();

            if (note.equals("")) {
                edtNote.setError("Mandatory");
                edtNote.requestFocus();
                Snackbar.make(mainView, "Please Enter Note/Agenda !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                insertNote(context, mainView, mainLoadingDialog, data, callDetails, entityId, userType, note, "", onlineCall, "Call", audioFileDetails);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fetches the lead's interactions and fills two fields. The first gets one line per
     * interaction as "(dd MMM yyyy) details". The second gets the site-visit durations with the
     * part after the dot removed. A successful reply with an empty array sets both fields to "NA",
     * because the joined text is "".
     */
    public static void loadInteractionDetails(Context context, View mainView, Data data, LeadStatus mListData, EditText edtInteractionDetailsView, EditText edtSvDuration) {

        final KProgressHUD loadingDialog = showDialog(context);

        Auth auth = new Auth(context);
        auth.service(EMP_URL).getEntityInteractionDetails(data.getUserId(), mListData.getLeadId(), mListData.getUserType(), data.getTenantId(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        Log.e(TAG, "Interaction Response: " + responseJsonStr);
                        loadingDialog.dismiss();

                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                Boolean successful = jObj.getBoolean("successful");
                                if (successful) {
                                    JSONArray jArr = jObj.getJSONArray("data");

                                    if (!jArr.toString().isEmpty()) {
                                        int len = jArr.length();
                                        notesList = new ArrayList<>();
                                        ArrayList<String> svDuration = new ArrayList<>();

                                        for (int i = 0; i < len; i++) {
                                            JSONObject interactionObj = jArr.getJSONObject(i);

                                            String details = interactionObj.getString("Details");
                                            String details_Date = interactionObj.getString("CreatedOn");
                                            // Keeps the date part of the CreatedOn timestamp, the
                                            // text before the first "T", which is the yyyy-MM-dd
                                            // form that convertToddMMyyyyDate expects.
                                            details_Date = details_Date.split("T")[0];

                                            String gd = interactionObj.getString("SiteVisitDuration");
                                            svDuration.add(gd);
                                            notesList.add("(" + convertToddMMyyyyDate(details_Date) + ") " + details);
                                        }
                                        if (notesList != null) {
                                            final StringBuilder sb = new StringBuilder();
                                            for (String mString : notesList) {
                                                sb.append(mString + "\n");
                                            }
                                            edtInteractionDetailsView.setText(setDataToNaIfNull(sb.toString()));
                                        }
                                        final StringBuilder sv = new StringBuilder();

                                        for (String s : svDuration) {
                                            if (s != "null") {
                                                // Keeps the text before the first dot: "45.50" gives
                                                // "45". A value with no dot makes indexOf return -1,
                                                // and substring then throws
                                                // StringIndexOutOfBoundsException, which the
                                                // JSONException catch does not handle.
                                                sv.append(s.substring(0, s.indexOf(".")) + "\n");
                                            }
                                        }
                                        // The duration field is optional; callers without one pass
                                        // null, and only the notes are shown.
                                        if (edtSvDuration != null) {
                                            edtSvDuration.setText(setDataToNaIfNull(sv.toString()));
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        showSnackbarMsg(context, mainView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    showSnackbarMsg(context, mainView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(context, mainView, "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, mainView);
                        } else {
                            Constants.showSnackbarMsg(context, mainView, error.getMessage());
                        }
                    }
                });
    }


    /**
     * Returns a list that starts with the "Select Project Name*" prompt. Project names are
     * appended to this same list object later, when the reply arrives, and the first entry equal
     * to "Common" is then removed.
     */
    public static List<String> getProjectNames(Context context, Data data, View mainView) {
        final KProgressHUD loadingDialog = showDialog(context);

        List<String> listProjectName = new ArrayList<>();
        listProjectName.add("Select Project Name*");

        Auth auth = new Auth(context);
        auth.service(BASE_URL).getAllProjectNames(data.getUserId(), data.getTenantId(), data.getEntityId(), data.getUserType(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + responseJsonStr);
                        loadingDialog.dismiss();
                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                Boolean successful = jObj.getBoolean("successful");
                                if (successful) {
                                    // data is read as a string and parsed again. On Android,
                                    // getString converts a non-string value to its JSON text, so
                                    // both an array value and a string holding array JSON are
                                    // accepted.
                                    String dataStr = jObj.getString("data");

                                    if (!dataStr.isEmpty()) {
                                        JSONArray jArr = new JSONArray(dataStr);

                                        if (!jArr.toString().isEmpty()) {
                                            int len = jArr.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject projObj = jArr.getJSONObject(i);
                                                String projectName = projObj.getString("ProjectName");
                                                listProjectName.add(projectName);
                                            }
                                            // List.remove(Object) removes only the first match, so
                                            // a second "Common" entry would stay in the list.
                                            listProjectName.remove("Common");
                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            showSnackbarMsg(context, mainView, "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        showSnackbarMsg(context, mainView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    showSnackbarMsg(context, mainView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(context, mainView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            showSnackbarMsg(context, mainView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, mainView);
                        } else {
                            Constants.showSnackbarMsg(context, mainView, error.getMessage());
                        }
                    }
                });

        return listProjectName;
    }

    /**
     * Fetches the SMS template keys for projectName, and once they arrive binds them under a
     * "Select Message Template*" prompt to the template spinner. Picking a key loads its content
     * through getMessageContent. Picking the prompt clears the body and, when a project is chosen,
     * disables the shared send button. No HUD is shown for this request.
     */
    public static List<String> getAllSMSTemplate(Context context, Data data, View mainView, String projectName,
                                                 Spinner spnMsgTemplate, EditText msgBody) {
        List<String> listMsgTemplate = new ArrayList<>();
        listMsgTemplate.add("Select Message Template*");

        Auth auth = new Auth(context);
        auth.service(EMP_URL).getAllSMSTemplate(data.getUserId(),
                data.getEntityId(), data.getUserType(), data.getTenantId(),
                projectName, "false", "sms",
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + responseJsonStr);
                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                Boolean successful = jObj.getBoolean("successful");
                                if (successful) {
                                    String dataStr = jObj.getString("data");

                                    if (!dataStr.isEmpty()) {
                                        JSONArray jArr = new JSONArray(dataStr);

                                        if (!jArr.toString().isEmpty()) {
                                            int len = jArr.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject templateObj = jArr.getJSONObject(i);
                                                // Each template's Key is both what the spinner shows
                                                // and what getMessageContent later looks up. This
                                                // local hides the projectName parameter only inside
                                                // the loop; the listener below sees the method's
                                                // parameter.
                                                String projectName = templateObj.getString("Key");
                                                listMsgTemplate.add(projectName);
                                            }

                                            // The returned list is the same object this adapter
                                            // wraps, so the prompt stays at position 0, ahead of
                                            // the keys.
                                            ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_item, listMsgTemplate);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnMsgTemplate.setAdapter(dataAdapter);

                                            spnMsgTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    String selectedMsgTemplate = spnMsgTemplate.getSelectedItem().toString();
                                                    if (!selectedMsgTemplate.equalsIgnoreCase("Select Message Template*")) {
                                                        getMessageContent(context, mainView, selectedMsgTemplate, msgBody);
                                                    } else {
                                                        msgBody.setText("");
                                                        if (!projectName.equals("Select Project Name*")) {
                                                            btnSendSMS.setEnabled(false);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });

                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            showSnackbarMsg(context, mainView, "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        showSnackbarMsg(context, mainView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    showSnackbarMsg(context, mainView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(context, mainView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            showSnackbarMsg(context, mainView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, mainView);
                        } else {
                            Constants.showSnackbarMsg(context, mainView, error.getMessage());
                        }
                    }
                });

        return listMsgTemplate;
    }

    /**
     * Loads a template by name and puts the Content of its first entry into msgBody, then enables
     * btnSendSMS. An empty array leaves the body empty but still enables the button. btnSendSMS
     * has to have been assigned by msgDailog before this runs.
     */
    public static void getMessageContent(Context context, View mainView, String templateName, EditText msgBody) {
        final KProgressHUD loadingDialog = showDialog(context);

        Auth auth = new Auth(context);
        auth.service(EMP_URL).getMessageContent(
                templateName,
                "sms",
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String responseJsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + responseJsonStr);
                        loadingDialog.dismiss();
                        if (!responseJsonStr.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseJsonStr);
                                Boolean successful = jObj.getBoolean("successful");
                                if (successful) {
                                    String dataStr = jObj.getString("data");

                                    if (!dataStr.isEmpty()) {
                                        JSONArray jArr = new JSONArray(dataStr);

                                        if (!jArr.toString().isEmpty()) {
                                            String body = "";
                                            int len = jArr.length();
                                            if (len > 0) {
                                                JSONObject templateObj = jArr.getJSONObject(0);
                                                body = templateObj.getString("Content");
                                            }

                                            msgBody.setText(body);
                                            btnSendSMS.setEnabled(true);
                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            showSnackbarMsg(context, mainView, "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        showSnackbarMsg(context, mainView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    showSnackbarMsg(context, mainView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(context, mainView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            showSnackbarMsg(context, mainView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, mainView);
                        } else {
                            Constants.showSnackbarMsg(context, mainView, error.getMessage());
                        }
                    }
                });

    }


    /**
     * Posts a site-visit request for the enquiry to createSiteVisitPreSales on EMP_URL and reports
     * the result only through snackbars. The Boolean returned is createPreflag as it stands right
     * after the request is queued, and this method has just set it to false.
     */
    public static Boolean createPreSalesSiteVisit(
            Context context,
            View rootView,
            Data data,
            EnquiryDetail enquiryDetail,
            String details,
            String preferredproject,
            String preferredDate,
            String preferredTime,
            String input

    ) {
        final KProgressHUD loadingDialog = showDialog(context);
        createPreflag = false;
        JSONObject siteVisitDetails = new JSONObject();
        try {
            siteVisitDetails.put("enquiryId", enquiryDetail.getEnquiryId());
            siteVisitDetails.put("entityId", data.getEntityId());
            siteVisitDetails.put("preferredProject", preferredproject);
            siteVisitDetails.put("preferredTime", preferredTime);
            siteVisitDetails.put("preferredDate", preferredDate);
            siteVisitDetails.put("interactionComments", details);
            siteVisitDetails.put("userType", data.getUserType());
            siteVisitDetails.put("input", input);
            siteVisitDetails.put("id", data.getUserId());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedInput body = new TypedByteArray("application/json", siteVisitDetails.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(context);
        auth.service(EMP_URL).createSiteVisitPreSales(data.getUserId(), data.getEntityId(), data.getUserType(), body, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String responseJsonStr = jsonElement.toString();
                Log.e(TAG, "Response: " + responseJsonStr);
                loadingDialog.dismiss();
                if (!responseJsonStr.isEmpty()) {
                    try {
                        JSONObject jObj = new JSONObject(responseJsonStr);
                        Boolean successful = jObj.getBoolean("successful");
                        if (successful) {
                            Snackbar.make(rootView, "Site Visit Created Successfully !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        } else {
                            createPreflag = false;
                            Log.e(TAG, "Successful Response false");
                            Snackbar.make(rootView, "Failed to Create Site Visit !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        showSnackbarMsg(context, rootView, "");
                    }
                } else {
                    Log.e(TAG, "JSON Empty");
                    showSnackbarMsg(context, rootView, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (error.isNetworkError()) {
                    showSnackInternetCon(false, rootView);
                } else {
                    Constants.showSnackbarMsg(context, rootView, error.getMessage());
                }
            }
        });

        return createPreflag;
    }

    /**
     * Sends an SMS request to the lead's mobile number through sendMessage on EMP_URL. The reply
     * is not parsed as an object. Only the exact reply text checked below counts as sent, and any
     * other reply shows the failure snackbar.
     */
    public static void sendMessage(Context context, View view, Data data, LeadStatus mListData, String body) {
        final KProgressHUD loadingDialog = showDialog(context);
        createPreflag = false;

        JSONObject messageRequest = new JSONObject();
        try {
            messageRequest.put("to", mListData.getMobileNo());
            messageRequest.put("body", body);
            messageRequest.put("entityId", data.getEntityId());
            messageRequest.put("to_Id", mListData.getLeadId());
            messageRequest.put("userType", mListData.getUserType());
            messageRequest.put("tenantId", data.getTenantId());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedInput requestBody = new TypedByteArray("application/json", messageRequest.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(context);
        auth.service(EMP_URL)
                .sendMessage(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), requestBody,
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String responseJsonStr = jsonElement.toString();
                                Log.e(TAG, "Response: " + responseJsonStr);
                                loadingDialog.dismiss();

                                try {
                                    // The quotes are part of the compared text because toString on
                                    // a JSON string primitive keeps them; letter case is ignored.
                                    if (responseJsonStr.equalsIgnoreCase("\"SMS sent successfully\"")) {
                                        Snackbar.make(view, "SMS Sent Successfully !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                    } else {
                                        Snackbar.make(view, "SMS could not be sent !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    showSnackbarMsg(context, view, "");
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                                loadingDialog.dismiss();
                                if (error.isNetworkError()) {
                                    showSnackInternetCon(false, view);
                                } else {
                                    Constants.showSnackbarMsg(context, view, error.getMessage());
                                }
                            }
                        });
    }

    /**
     * Title-cases every run of letters, making the first letter upper case and the rest lower
     * case, and keeps other characters as they are: "gREEN vALLEY park" gives "Green Valley Park".
     * null, "", "null" and text that starts with a space give "NA".
     */
    public static String capitalize(String str) {
        StringBuffer s = new StringBuffer();
        String result2 = "";

        if (!TextUtils.isEmpty(str)
                && !str.equals("null")
                && !(str.startsWith(" "))) {

            // [a-z] with CASE_INSENSITIVE matches ASCII letters only, so a non-ASCII letter splits
            // a word and the letter after it is capitalized as the start of a new run.
            Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                matcher.appendReplacement(s, matcher.group(1).toUpperCase()
                        + matcher.group(2).toLowerCase());
            }

            result2 = matcher.appendTail(s).toString();
            return result2;
        } else {
            result2 = "NA";
            return result2;
        }
    }

    /**
     * Returns true when the package manager can find a package with the given name and false when
     * getPackageInfo throws NameNotFoundException. From Android 11 on, the app's declared package
     * visibility also decides what getPackageInfo can see.
     */
    public static boolean whatsAppInstalledOrNot(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows a three-way chooser for messaging mobileNo: the device's SMS app through an sms: Uri,
     * a chat link handled by the com.whatsapp package, or an in-app SMS dialog. In the in-app
     * dialog, the project spinner feeds getAllSMSTemplate, the template spinner feeds
     * getMessageContent, and that fills the body and enables Send. Send calls sendMessage only
     * when a lead was passed in.
     */
    public static void msgDailog(Context context, String mobileNo, Data data, LeadStatus lead) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewPopup = inflater.inflate(R.layout.sms_option_dialog, null);
        alertDialogBuilder.setView(viewPopup);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The transparent window background lets the inflated layout's own shape show, instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        final ImageView imgClose = viewPopup.findViewById(R.id.imgPopupClose);
        final Button btnTextSms = viewPopup.findViewById(R.id.btnLeadTextSms);
        final Button btnWhatsappSms = viewPopup.findViewById(R.id.btnLeadWhatsappSms);
        final Button btnTextSmsWithHistory = viewPopup.findViewById(R.id.btnLeadTextSmsWithHistory);

        btnTextSms.setOnClickListener(v -> {
            alertDialog.dismiss();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobileNo)));
        });

        btnTextSmsWithHistory.setOnClickListener(v -> {
            alertDialog.dismiss();

            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(context);

            LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View viewPopup2 = inflater2.inflate(R.layout.sms_with_history_dialog, null);
            Spinner spnProjectName = viewPopup2.findViewById(R.id.spnProjectName);
            Spinner spnMsgTemplate = viewPopup2.findViewById(R.id.spnMsgTemplate);
            EditText msgBody = viewPopup2.findViewById(R.id.edtMsgBody);
            // Kept in the static field so the asynchronous template callbacks, which receive no
            // reference to this dialog, can enable or disable it.
            btnSendSMS = viewPopup2.findViewById(R.id.btnSendSMS);
            ImageView imgPopupClose = viewPopup2.findViewById(R.id.imgPopupClose);
            EditText edtMobNo = viewPopup2.findViewById(R.id.edtMobNo);
            EditText edtName = viewPopup2.findViewById(R.id.edtName);

            btnSendSMS.setOnClickListener(view -> {
                if (lead != null) {
                    sendMessage(context, viewPopup2, data, lead, msgBody.getText().toString());
                }
            });

            edtMobNo.setText(mobileNo);
            if (lead != null) {
                edtName.setText(lead.getLeadName());
            }

            // The returned list holds only the prompt at this point; project names are added to
            // the same list once the request completes.
            List<String> listProjectName = getProjectNames(context, data, viewPopup2);

            final ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_item, listProjectName);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnProjectName.setAdapter(dataAdapter);

            spnProjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedProjectName = spnProjectName.getSelectedItem().toString();

                    // With no project chosen, the body is left editable for free text. Choosing a
                    // project locks it, so only a template can fill it.
                    if (selectedProjectName.equals("Select Project Name*")) {
                        msgBody.setText("");
                        msgBody.setEnabled(true);
                    } else {
                        msgBody.setText("");
                        msgBody.setEnabled(false);
                    }
                    // Also runs for the prompt, in which case templates are requested with "Select
                    // Project Name*" as the project name.
                    getAllSMSTemplate(context, data, viewPopup2, selectedProjectName, spnMsgTemplate, msgBody);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            alertDialogBuilder2.setView(viewPopup2);
            final AlertDialog alertDialog2 = alertDialogBuilder2.create();
            alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog2.show();

            imgPopupClose.setOnClickListener(viewImgPopupClose -> {
                alertDialog2.dismiss();
            });
        });

        btnWhatsappSms.setOnClickListener(v -> {
            alertDialog.dismiss();

            if (whatsAppInstalledOrNot(context, "com.whatsapp")) {
                // Numbers of at most ten characters without a plus sign get +91 in front; longer
                // numbers, or numbers that already contain a plus, go into the link unchanged.
                if (mobileNo.length() <= 10 && !mobileNo.contains("+")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+91" + mobileNo + "&text=")));
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + mobileNo + "&text=")));
                }
            } else {
                Toast.makeText(context, "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
            }
        });

        imgClose.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Returns a list whose first entry is NameId(0, "Select PreSales Agent*"). Agents with the
     * given role are appended to this same list later, as NameId(EmployeeId, capitalized Name),
     * when the reply arrives.
     */
    public static List<NameId> getPreSalesAgentNameId(Context context, View view, int role) {
        final KProgressHUD loadingDialog = showDialog(context);
        List<NameId> preSalesWithNameAndId = new ArrayList<>();
        preSalesWithNameAndId.add(0, new NameId(0, "Select PreSales Agent*"));

        Auth auth = new Auth(context);
        auth.service(EMP_URL).getSalesAgentByRole(role, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String responseJsonStr = jsonElement.toString();
                Log.e(TAG, "Response: " + responseJsonStr);
                loadingDialog.dismiss();
                if (!responseJsonStr.isEmpty()) {
                    try {
                        JSONObject jObj = new JSONObject(responseJsonStr);
                        Boolean successful = jObj.getBoolean("successful");
                        if (successful) {
                            String dataStr = jObj.getString("data");

                            if (!dataStr.isEmpty()) {
                                JSONArray jArr = new JSONArray(dataStr);

                                if (!jArr.toString().isEmpty()) {
                                    int len = jArr.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject agentObj = jArr.getJSONObject(i);
                                        String name = agentObj.getString("Name");
                                        int id = agentObj.getInt("EmployeeId");
                                        // Names pass through capitalize, so an empty or "null"
                                        // name shows as "NA".
                                        preSalesWithNameAndId.add(new NameId(id, capitalize(name)));
                                    }
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    showSnackbarMsg(context, view, "");
                                }
                            } else {
                                Log.e(TAG, "Data is Empty");
                                showSnackbarMsg(context, view, "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            showSnackbarMsg(context, view, "");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        showSnackbarMsg(context, view, "");
                    }
                } else {
                    Log.e(TAG, "JSON Empty");
                    showSnackbarMsg(context, view, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (error.isNetworkError()) {
                    showSnackInternetCon(false, view);
                } else {
                    Constants.showSnackbarMsg(context, view, error.getMessage());
                }
            }
        });

        return preSalesWithNameAndId;
    }

    /**
     * Gives yesterday in the device's time zone as MM-dd-yyyy. Calendar.add carries across month
     * and year boundaries, so on the first day of a month it gives the last day of the previous
     * month.
     */
    public static String getYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        Calendar yesterDay = Calendar.getInstance();
        yesterDay.add(Calendar.DATE, -1);
        return dateFormat.format(yesterDay.getTime());
    }

    /**
     * Splits on colons and keeps the hours and minutes as plain ints, dropping leading zeros and
     * any seconds: "02:05:30" gives "2H 5M". Text without a colon throws
     * ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
     */
    public static String convertTimeToHMFormat(String s) {
        String[] min = s.split(":");
        int hour = Integer.parseInt(min[0].trim());
        int m = Integer.parseInt(min[1].trim());
        return hour + "H " + m + "M";


    }
    /**
     * Upper-cases only the first character and leaves the rest as it is, unlike capitalize, which
     * also lower-cases the rest of each word; null and "" are returned unchanged.
     */
    public static String capitalizeFirstLetter(String original){
        if(original == null || original.length() == 0){
            return original;
        }
        return original.substring(0,1).toUpperCase() + original.substring(1);
    }
}
