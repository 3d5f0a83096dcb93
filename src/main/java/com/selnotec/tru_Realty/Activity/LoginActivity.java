/*
 * Signs a user in against a backend and opens the home screen that matches their account.
 * Credentials come from the form through userLogin, or on launch from values an earlier successful
 * login saved; both go to loginLogic. loginLogic posts them as JSON and, on a good reply, builds a
 * Data record, saves the token, user data and credentials in Prefre, then calls loginBaseRouting.
 * Routing picks a navigation activity from the user type and, for employees, from the role; an
 * employee role with no mapped screen leads to a second lookup in checkUserIsPresentInHRMS. The
 * loadingDialog field is replaced each time a request starts and is dismissed in that request's
 * callbacks.
 */
package com.selnotec.tru_Realty.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.ApiInterface;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * One listener instance serves the button, the links and both fields; onClick tells them apart by
 * view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText edtEmail,edtPass;
    private LinearLayout loginForm;
    private Button btnLogin;
    private TextView txtForgotPass,txtRegister,txtLoginError;
    private Gson gson = new Gson();
    /**
     * Refers to the same view as loginForm and is only used as the anchor for snackbars.
     */
    private View view;
    private Prefre prefre;
    private ImageView imgEmail;
    /**
     * Reassigned by every request, so it always points at the dialog of the latest call.
     */
    private KProgressHUD loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefre=new Prefre(this);
       view=findViewById(R.id.loginForm);
        loginForm=findViewById(R.id.loginForm);
        edtEmail=findViewById(R.id.edtEmail);
        edtPass=findViewById(R.id.edtPassword);
        btnLogin=findViewById(R.id.btnLogin);
        txtRegister=findViewById(R.id.txtRegister);
        txtForgotPass=findViewById(R.id.txtForgotPass);
        imgEmail=findViewById(R.id.imgEmail);
        txtLoginError=findViewById(R.id.txtLoginError);

       // Tapping a field clears the previous error message (see the edtEmail and edtPassword cases
       // in onClick).
       edtEmail.setOnClickListener(this);
       edtPass.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtForgotPass.setOnClickListener(this);
        imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://estate-mail.example:2096/")));
            }
        });
        // Saved credentials: log in again; the form shows once the reply arrives
        if (Prefre.getLoggedStatus()){
            // The saved email and password are replayed exactly as if they had been typed, so a
            // changed password fails here like any bad login.
            loginLogic(Prefre.getStringValue("Email"),Prefre.getStringValue("Pass"));
        }else {
            loginForm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnLogin:
                userLogin();
                break;

            case R.id.txtForgotPass:
                startActivity(new Intent(this, ForgotPassActivity.class));
                break;
            case R.id.txtRegister:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://estate-portal.example/signup")));
                break;

            case R.id.edtEmail:
                txtLoginError.setText("");
                break;
            case R.id.edtPassword:
                txtLoginError.setText("");
                break;

        }
    }

    /**
     * Checks the email before the password and stops at the first failure. For example, "abc"
     * fails the pattern, so the email field is cleared and the password is never checked. A
     * password of spaces is not empty to TextUtils.isEmpty and passes.
     */
    private void userLogin() {
        String email1= edtEmail.getText().toString();
        String pass=edtPass.getText().toString();
        if (!isValidEmail(email1)){
            edtEmail.setText("");
            txtLoginError.setText("Please Enter Valid Email");
            return;
        }
        if (TextUtils.isEmpty(pass)){
            edtPass.setText("");
            txtLoginError.setText("Please Enter Password");
            return;
        }
        loginLogic(email1,pass);
    }

    private void loginLogic(final String email, final String pass) {
        loadingDialog = Constants.showDialog(this);

        // A new adapter is built on every call. Its endpoint is read from the system property
        // backend.url, with a fixed default when that property is unset.
        ApiInterface apiInterface = new RestAdapter.Builder().setEndpoint(System.getProperty("backend.url", "https://customer-api.example")).build().create(ApiInterface.class);

        JSONObject jsonObject=new JSONObject();
        // The keys are literals, so the catch only logs and the request still goes out.
        try {
            jsonObject.put("userId",email);
            jsonObject.put("password",pass);
        } catch (JSONException e) {
            Log.e(TAG,e.getMessage());
        }
        // The body is passed as raw UTF-8 bytes typed application/json, so the JSON text reaches
        // the server as written instead of going through the adapter's converter.
        apiInterface.getLogin(new TypedByteArray("application/json",jsonObject.toString().getBytes(StandardCharsets.UTF_8)), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // Retrofit 1 delivers callbacks on the Android main thread, so views are updated
                // directly here.
                String resposne=jsonElement.toString();
                loadingDialog.dismiss();
                loginForm.setVisibility(View.VISIBLE);
                Log.e(TAG,"Response received, length: "+resposne.length());
                Data data;
                if (!resposne.isEmpty()){
                    try {
                        JSONObject object=new JSONObject(resposne);
                        // A missing or non-boolean "successful" throws and ends up in the catch,
                        // which shows label 9 rather than 8.
                        Boolean successFul=object.getBoolean("successful");
                        if (successFul){

                            // An empty object passes the check below because its text is "{}", not
                            // empty. The first getString on a missing key then throws and shows
                            // label 9.
                            JSONObject dataObj=object.getJSONObject("data");
                            if (!dataObj.toString().isEmpty()){
                                data=new Data();
                                // getString requires every key up to TenantId. EmpModule alone
                                // uses optString and becomes an empty string when absent.
                                data.setUserId(dataObj.getString("UserId"));
                                data.setUserEmail(dataObj.getString("UserEmail"));
                                data.setUserType(dataObj.getString("UserType"));
                                data.setEntityId(dataObj.getString("EntityId"));
                                data.setFirstname(dataObj.getString("Firstname"));
                                data.setLastName(dataObj.getString("LastName"));
                                data.setRole(dataObj.getString("Role"));
                                data.setLevel(dataObj.getString("Level"));
                                data.setUserMobileNo(dataObj.getString("MobileNo"));
                                data.setToken(dataObj.getString("token"));
                                data.setTenantId(dataObj.getString("TenantId"));
                                data.setEmpModule(dataObj.optString("EmpModule"));
                                // These values are saved before routing, so the next launch takes
                                // the auto-login branch in onCreate with this email and password.
                                Prefre.setStringValue("token",data.getToken());
                                Prefre.setLoggedIn(true);
                                Prefre.setStringValue("UserData",gson.toJson(data));
                                Prefre.setStringValue("Email",email);
                                Prefre.setStringValue("Pass",pass);
                                loginBaseRouting(data);

                            }else {
                                // Each failure point has its own numbered label so that the
                                // message shows where the reply was rejected.
                                txtLoginError.setText("Login Failed 7 ");
                            }

                        }else {
                            txtLoginError.setText("Login Failed 8 ");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG,"Json parsing error: "+e.getMessage());
                        txtLoginError.setText("Login Failed 9 ");
                    }

                }else {
                    // An empty reply dismisses the dialog and shows the form but sets no error
                    // text.
                    Log.e(TAG,"EMPTY JSON");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG,error.toString());
                loadingDialog.dismiss();
                loginForm.setVisibility(View.VISIBLE);
                if (error.isNetworkError()){
                    Constants.showSnackInternetCon(false,view);
                }else {
                    Constants.showSnackbarMsg(getApplicationContext(),view,error.getMessage());
                }

            }
        });

    }
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The widths are raw pixel values, 1000 in landscape and 800 in portrait. Any other
        // orientation leaves the widths unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            edtEmail.getLayoutParams().width=1000;
            edtPass.getLayoutParams().width=1000;
            btnLogin.getLayoutParams().width=1000;
        }else if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
            edtEmail.getLayoutParams().width=800;
            edtPass.getLayoutParams().width=800;
            btnLogin.getLayoutParams().width=800;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so the receiver is
        // registered only while the activity is in the foreground and each unregister has a
        // matching register.
        registerReceiver(Constants.mConnReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {

        super.onPause();
        unregisterReceiver(Constants.mConnReceiver);
    }
    // Opens the home screen matching the user type (and role for employees)
    private void loginBaseRouting(Data loginData){
        // Matching uses String equality on the type the server returned. A type that matches no
        // case goes to the default branch.
        switch (loginData.getUserType()){
            case "Employee":
                String deisgnationId = loginData.getRole();
                 int homeScreen;
                // The role is mapped in two steps, first to a screen index and then to an
                // activity. For example, role "9" gives index 2 and opens
                // SeniorManagementNavActivity; an unlisted role such as "4" gives -1 and falls to
                // the HRMS check.
                switch (deisgnationId){
                    case "3": homeScreen=0;
                        break;
                    case "9": homeScreen=2;
                        break;
                    case "8": homeScreen=1;
                        break;

                    case "5": homeScreen=3;
                        break;
                    case "7": homeScreen=4;
                        break;
                    default: homeScreen=-1;
                        break;

                }
                switch (homeScreen){
                    case 0:startActivity(new Intent(LoginActivity.this, EmployeeNavActivity.class)
                                    .putExtra("DATA",loginData));
                        // finishAffinity closes this task's activities, so Back from the home
                        // screen does not return to the login form.
                        finishAffinity();
                        break;

                    case 1:startActivity(new Intent(LoginActivity.this, HREmployeeNavActivity.class)
                            .putExtra("DATA",loginData));
                        finishAffinity();
                        break;

                    case 2:startActivity(new Intent(LoginActivity.this, SeniorManagementNavActivity.class)
                            .putExtra("DATA",loginData));
                        finishAffinity();
                        break;

                    case 3: startActivity(new Intent(LoginActivity.this, PreSalesNavActivity.class)
                            .putExtra("DATA",loginData));
                        finishAffinity();
                        break;

                    case 4:startActivity(new Intent(LoginActivity.this, FrontDeskNavActivity.class)
                            .putExtra("DATA",loginData));
                        finishAffinity();
                        break;
                    // Only unmapped employee roles reach this point; they are admitted through the
                    // HRMS lookup or else given a failure label.
                    default: checkUserIsPresentInHRMS(loginData);
                }
        break;

            case "CRO": startActivity(new Intent(LoginActivity.this, CroNavActivity.class)
                    .putExtra("DATA",loginData));
                finishAffinity();
                break;
            case "Referral": startActivity(new Intent(LoginActivity.this, ReferralNavActivity.class)
                    .putExtra("DATA",loginData));
                finishAffinity();
                break;


            case "ChannelPartner": startActivity(new Intent(LoginActivity.this, NavActivity.class)
                    .putExtra("DATA",loginData));
                finishAffinity();
                break;
            case "Customer": startActivity(new Intent(LoginActivity.this, CustomerNavActivity.class)
                    .putExtra("DATA",loginData));
                finishAffinity();
                break;

            // Supplier and Contractor fall through to the same screen.
            case "Supplier":
            case "Contractor": startActivity(new Intent(LoginActivity.this, ContractorSupplierNavActivity.class)
                    .putExtra("DATA",loginData));
                finishAffinity();

                break;
            // Unrecognised user types stay on this screen with label 1.
            default: loadingDialog.dismiss();
                txtLoginError.setText("Login Failed 1 ");
        }


    }
    /**
     * Opens a fresh loading dialog and queries a second service built by Auth. The entity id is
     * passed as both the second and fourth argument.
     */
    public void checkUserIsPresentInHRMS(final Data data) {
     loadingDialog=Constants.showDialog(this);
        Auth auth=new Auth(getApplicationContext());
        ApiInterface apiInterface = auth.service("https://hrms-api.example");
        apiInterface.getHRMSEmployee(data.getUserId(), data.getEntityId(), data.getUserType(), data.getEntityId(), new Callback<JsonElement>() {

            @Override
            public void success(JsonElement jsonElement, Response response) {
                String resposne=jsonElement.toString();
                Log.e(TAG,"Response: "+resposne);
                loadingDialog.dismiss();
                if (!resposne.isEmpty()){
                    try {
                        JSONObject jsonObject=new JSONObject(resposne);
                        Boolean successFul=jsonObject.getBoolean("successful");
                        Log.e(TAG,"Successful EMP Names Response: "+successFul);
                        if (successFul){
                            // "data" is read as text and parsed again as an array. Text that is
                            // not an array throws and shows label 5, and "[]" parses but shows
                            // label 2.
                            String dataObj=jsonObject.getString("data");
                            if (!dataObj.isEmpty()){
                                JSONArray dataArray=new JSONArray(dataObj);
                                // Any non-empty array admits the user; the array's contents are
                                // only logged.
                                if (dataArray.length()>0){
                                    Log.e("Login User array",dataArray.toString());
                                    goToHRMS(data);

                                }else {
                                    txtLoginError.setText("Login Failed 2 ");
                                }

                            }else {
                                Log.e(TAG,"Data is Empty");
                                txtLoginError.setText("Login Failed 3 ");
                            }
                        }else {
                            Log.e(TAG,"Successful Response false");
                            txtLoginError.setText("Login Failed 4 ");
                        }

                    } catch (JSONException e) {
                        Log.e(TAG,"Json parsing error: "+e.getMessage());
                        txtLoginError.setText("Login Failed 5 ");
                    }

                }else {
                    Log.e(TAG,"JSON Empty");
                }
            }
            // Unlike loginLogic's failure path, this one does not distinguish network errors and
            // always shows label 6.
            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG,error.toString());
                loadingDialog.dismiss();
                txtLoginError.setText("Login Failed 6 ");
            }
        });


    }

    /**
     * Opens the same screen as employee index 1, carrying the Data from the first login.
     */
    public void goToHRMS(Data data) {
        startActivity(new Intent(LoginActivity.this, HREmployeeNavActivity.class)
                .putExtra("DATA",data));
        finishAffinity();
    }
}
