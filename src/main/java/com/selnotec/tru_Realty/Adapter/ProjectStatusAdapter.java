/*
 * Shows one card per flat in a RecyclerView and lets the user open a detail dialog for a flat or
 * block and unblock it. Binding reads each ProjectStatus and the logged-in Data to choose which
 * rows appear and which label the block button gets. The View button calls loadFlatDetialDialog,
 * which fetches details through Auth.service and builds a dialog with an image pager. The block
 * button opens a confirmation dialog whose Confirm calls updateFlatAvailibility; that method posts
 * the change, rewrites the same ProjectStatus object and rebinds its row through updateSingleItem.
 * Both requests share the loadingDialog field, and lastPosition drives the slide-in animation.
 */
package com.selnotec.tru_Realty.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ProjectStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ProjectStatusAdapter extends RecyclerView.Adapter<ProjectStatusAdapter.ViewHolder> {
    private Context context;
    /**
     * Logged-in user. Its user id, entity id and user type go with every request, and its user id
     * is compared with FlatBlockBy to tell the user's own blocks from blocks by others.
     */
    private Data data;
    /**
     * Project name sent with the flat-details request; the per-row project name is not used for
     * that call.
     */
    private String projectName;
    private static final String TAG = ProjectStatusAdapter.class.getSimpleName();
    private List<ProjectStatus> projectStatusList;
    /**
     * Highest adapter position animated so far. It starts at -1 so that position 0 animates on the
     * first bind.
     */
    private int lastPosition = -1;
    /**
     * Progress HUD shown during a request. Both request methods assign it, and each callback
     * dismisses whatever HUD the field holds when the response arrives.
     */
    private KProgressHUD loadingDialog;

    /**
     * The list is held by reference, not copied, so the changes updateSingleItem writes into it
     * are visible to the caller too.
     */
    public ProjectStatusAdapter(Context context, Data data, String projectName,
                                List<ProjectStatus> projectStatusList) {
        this.context = context;
        this.data = data;
        this.projectName = projectName;
        this.projectStatusList = projectStatusList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_status_card_row,
                parent, false);
        // Clears any animation on the newly inflated view before it gets a holder; binding then
        // starts a fresh one through setAnimation.
        view.clearAnimation();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //getting the project status at the specified position
        final ProjectStatus projectStatus = projectStatusList.get(position);
        // data is fixed for the whole adapter, so every row takes the same branch. A CRO user sees
        // the layout-type row but neither the block button nor the blocked-by row, while other
        // users lose only the layout-type row.
        if (data.getUserType().equalsIgnoreCase("CRO")) {
            holder.btnBlockFlat.setVisibility(View.GONE);
            holder.txtIpLayLayoutType.setVisibility(View.VISIBLE);
            holder.txtIpLayFlatBlockBy.setVisibility(View.GONE);
        } else {
            holder.txtIpLayLayoutType.setVisibility(View.GONE);
        }
        // Each value gets two leading spaces of padding and passes through
        // Constants.setDataToNaIfNull before display.
        holder.txtProjectName.setText("  " + Constants.setDataToNaIfNull(projectStatus.getProjectName()));
        holder.txtBuildingType.setText("  " + Constants.setDataToNaIfNull(projectStatus.getBuildingType()));
        holder.txtPerSold.setText("  " + Constants.setDataToNaIfNull(projectStatus.getPerSold()));
        holder.txtFlatNo.setText("  " + Constants.setDataToNaIfNull(projectStatus.getFlatNo()));
        holder.txtNoOfViews.setText("  " + Constants.setDataToNaIfNull(projectStatus.getNoOfViews()));
        holder.txtFloorNo.setText("  " + Constants.setDataToNaIfNull(projectStatus.getFloorNo()));
        holder.txtLayoutType.setText("  " + Constants.setDataToNaIfNull(projectStatus.getLayoutType()));
        holder.txtAvailable.setText("  " + Constants.setDataToNaIfNull(projectStatus.getAvailable()));
        holder.txtBHKCard.setText("  " + Constants.setDataToNaIfNull(projectStatus.getBHK()));
        holder.txtFlatView.setText("  " + Constants.setDataToNaIfNull(projectStatus.getFlatView()));
        holder.txtFlatBlockBy.setText("  " + Constants.setDataToNaIfNull(projectStatus.getFlatBlockByName()));

        // Picks the button label from availability and from who blocked the flat, ignoring case.
        // Available NO with FlatBlockBy equal to this user's id gives a green UnBlock. NO with
        // another id gives a red Booked. Any other value, such as YES, gives a green Block.
        if (projectStatus.getAvailable().equalsIgnoreCase("NO")
                && projectStatus.getFlatBlockBy().equalsIgnoreCase(data.getUserId())) {
            holder.btnBlockFlat.setText("UnBlock");
            holder.btnBlockFlat.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else if (projectStatus.getAvailable().equalsIgnoreCase("NO")) {
            holder.btnBlockFlat.setText("Booked");
            holder.btnBlockFlat.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
        } else {
            holder.btnBlockFlat.setText("Block");
            holder.btnBlockFlat.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        }

        // projectStatus is captured as final so the listener acts on the item bound now; each
        // rebind of a recycled holder replaces the previous listener.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFlatDetialDialog(v, projectStatus);
            }
        });

        holder.btnBlockFlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlockFlatDialog(v, projectStatus);
            }
        });

        //Setting animations to view items
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return projectStatusList.size();
    }

    //Initializing all Views
    public class ViewHolder extends RecyclerView.ViewHolder {
        private Button btnView, btnBlockFlat;
        private TextView txtProjectName, txtBuildingType;
        private TextView txtPerSold, txtFlatNo;
        private TextView txtNoOfViews, txtFloorNo;
        private TextView txtLayoutType, txtAvailable, txtBHKCard;
        private TextView txtFlatView, txtFlatBlockBy;
        /**
         * These row containers are toggled as a whole in onBindViewHolder, so a label and its
         * value hide together.
         */
        private LinearLayout txtIpLayLayoutType, txtIpLayFlatBlockBy;

        public ViewHolder(View itemView) {
            super(itemView);
            txtProjectName = (TextView) itemView.findViewById(R.id.txtProjectName);
            txtBuildingType = (TextView) itemView.findViewById(R.id.txtBuildingType);
            txtPerSold = (TextView) itemView.findViewById(R.id.txtPerSold);
            txtFlatNo = (TextView) itemView.findViewById(R.id.txtFlatNo);
            txtNoOfViews = (TextView) itemView.findViewById(R.id.txtNoOfViews);
            txtFloorNo = (TextView) itemView.findViewById(R.id.txtFloorNo);
            txtLayoutType = (TextView) itemView.findViewById(R.id.txtLayoutType);
            txtAvailable = (TextView) itemView.findViewById(R.id.txtAvailable);
            txtBHKCard = (TextView) itemView.findViewById(R.id.txtBHKCard);
            txtFlatView = (TextView) itemView.findViewById(R.id.txtFlatView);
            txtFlatBlockBy = (TextView) itemView.findViewById(R.id.txtFlatBlockBy);

            btnView = (Button) itemView.findViewById(R.id.btnView);
            btnBlockFlat = (Button) itemView.findViewById(R.id.btnBlockFlat);

            txtIpLayLayoutType = (LinearLayout) itemView.findViewById(R.id.txtIpLayLayoutType);
            txtIpLayFlatBlockBy = (LinearLayout) itemView.findViewById(R.id.txtIpLayFlatBlockBy);
        }

    }

    /**
     * Requests details for one flat, keyed by user, entity, user type, this adapter's projectName
     * and the row's building type and flat number. The detail dialog is built inside the success
     * callback, and the HUD shown first is dismissed on both success and failure.
     */
    private void loadFlatDetialDialog(View v, ProjectStatus projectStatus) {
        loadingDialog = Constants.showDialog(context);
        new Auth(context);
        Auth.service("https://partner-service.example").getFlatDetails(data.getUserId(), data.getEntityId(), data.getUserType(),
                projectName, projectStatus.getBuildingType(), projectStatus.getFlatNo(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // The Gson element is turned back into text and reparsed with org.json.
                        // The reply must hold a boolean successful and, when that is true, a
                        // string data that is itself JSON.
                        String result = jsonElement.toString();
                        loadingDialog.dismiss();
                        Log.e(TAG, "Response: " + result);
                        if (!result.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean success = jsonObject.getBoolean("successful");
                                if (success) {
                                    // data is read as a string and parsed separately below; an
                                    // empty string skips building the dialog and only logs.
                                    String dataValue = jsonObject.getString("data");
                                    final Dialog dialog = new Dialog(context);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar
                                    dialog.setContentView(R.layout.building_status_dialog);//set layout to dialog

                                    //Full width, wrapped height, centered
                                    WindowManager.LayoutParams window = new WindowManager.LayoutParams();
                                    // Copying the current window attributes first keeps the
                                    // dialog's other settings; only width, height and gravity are
                                    // then overridden.
                                    window.copyFrom(dialog.getWindow().getAttributes());
                                    window.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    window.gravity = Gravity.CENTER;
                                    dialog.getWindow().setAttributes(window);

                                    //Initializing variables
                                    ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgPopupClose);
                                    EditText edtPerCompletion = (EditText) dialog.findViewById(R.id.edtPerCompletion);
                                    EditText edtBuildingType = (EditText) dialog.findViewById(R.id.edtBuildingType);
                                    EditText edtReraArea = (EditText) dialog.findViewById(R.id.edtRERAArea);
                                    EditText edtEstCompDate = (EditText) dialog.findViewById(R.id.edtEstimatedCompDate);
                                    EditText edtPlanActivity = (EditText) dialog.findViewById(R.id.edtPlannedActivity);

                                    // data is expected to be an object whose key 0 is an array of
                                    // status rows and whose key 1 is an array of image entries. A
                                    // missing key or field throws JSONException, which the catch
                                    // below only logs.
                                    if (!dataValue.isEmpty()) {
                                        JSONObject jsonObjectData = new JSONObject(dataValue);
                                        JSONArray jsonArrayData = jsonObjectData.getJSONArray("0");
                                        int lenArray = jsonArrayData.length();
                                        if (lenArray > 0) {
                                            Log.e(TAG, "Length " + lenArray);
                                            // Every row writes into the same fields, so when
                                            // several rows come back the dialog shows the last
                                            // one.
                                            for (int jIndex = 0; jIndex < lenArray; jIndex++) {
                                                JSONObject jObj = jsonArrayData.getJSONObject(jIndex);

                                                String currentStatus = jObj.getString("CurrentStatus");
                                                String estimationCompletionDates = jObj.getString("EstimationCompletionDates");
                                                String plannedActivity = jObj.getString("PlannedActivity");
                                                String reraArea = jObj.getString("ReraArea");
                                                String buildingType = jObj.getString("BuildingType");

                                                edtPerCompletion.setText("  " + currentStatus);
                                                // Each comma in the planned activity starts a new
                                                // indented line. For example, Plastering,Painting
                                                // becomes two lines, each led by two spaces to match
                                                // the prefix added to the first one.
                                                if (plannedActivity.contains(",")) {
                                                    plannedActivity = plannedActivity.replaceAll(",", "\n  ");
                                                }
                                                edtPlanActivity.setText("  " + plannedActivity);
                                                edtBuildingType.setText("  " + buildingType);
                                                edtReraArea.setText("  " + reraArea);

                                                String strEstCompDate = Constants.convertToddMMyyyyDate(estimationCompletionDates);
                                                edtEstCompDate.setText("  " + strEstCompDate);
                                            }
                                            //Displaying dialog
                                            dialog.show();
                                        } else {
                                            // With no status rows the fields are filled with NA
                                            // and a snackbar is shown. dialog.show() is called
                                            // only in the non-empty branch, so the dialog does not
                                            // appear here.
                                            edtPerCompletion.setText("NA");
                                            edtBuildingType.setText("NA");
                                            edtReraArea.setText("NA");
                                            edtEstCompDate.setText("NA");
                                            edtPlanActivity.setText("NA");
                                            Log.e(TAG, "DataArray is Empty");
                                            Snackbar.make(v, "No Data Found !!!", Snackbar.LENGTH_LONG)
                                                    .setAction("Action", null).show();
                                        }

                                        // Image URLs for the pager. A literal Null entry is added
                                        // before the loop, and each iteration removes it before
                                        // adding a URL. Two image entries therefore give exactly
                                        // those two URLs, while an empty array leaves the list
                                        // holding only Null.
                                        List<String> dataImageUrl = new ArrayList<>();
                                        JSONArray jsonArrayImgData = jsonObjectData.getJSONArray("1");
                                        if (!jsonArrayImgData.toString().isEmpty()) {
                                            int lenImgArray = jsonArrayImgData.length();
                                            dataImageUrl.add("Null");
                                            for (int iIndex = 0; iIndex < lenImgArray; iIndex++) {
                                                JSONObject jObj = jsonArrayImgData.getJSONObject(iIndex);
                                                String strImgUrl = jObj.getString("ImageUrl");
                                                dataImageUrl.remove("Null");
                                                dataImageUrl.add(strImgUrl);
                                            }

                                            //Initializing the ViewPager Object
                                            ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewPager);
                                            // The pager gets a SlidingImage_Adapter over the
                                            // collected URLs, and the indicator is then bound to
                                            // the pager so its dots follow the pager's pages.
                                            CircleIndicator indicator = (CircleIndicator) dialog.findViewById(R.id.indicator);
                                            pager.setAdapter(new SlidingImage_Adapter(context, dataImageUrl));
                                            indicator.setViewPager(pager);

                                        } else {
                                            Log.e(TAG, "dataImageUrl is Empty");
                                        }

                                        //Closing the dialog
                                        imgClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the code only logs and dismisses the HUD; the user gets no
                        // dialog or message.
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Asks the user to confirm a block or unblock. The dialog is shown when the flat is free or is
     * blocked by this user; a flat blocked by someone else gets only a snackbar and no dialog.
     */
    private void openBlockFlatDialog(final View v, final ProjectStatus projectStatus) {
        //Creating an alert dialog to block flat
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog supplies its own container; the lint
        // warning about that is suppressed.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.flat_availability_dialog, null);
        alertDialogBuilder.setView(dialogView);

        //Creating alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        //Initializing all views
        TextView txtMsg = (TextView) dialogView.findViewById(R.id.txtMsg);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        //Reading the current availability of the flat
        final String strAvailible = projectStatus.getAvailable();
        final String strFlatBlockBy = projectStatus.getFlatBlockBy();

        //Setting transparent background to alert dialog
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // For example, Available NO with FlatBlockBy equal to this user's id gives the unblock
        // prompt, and Available YES gives the 24-hour block prompt.
        if (strAvailible.equalsIgnoreCase("NO")) {
            if (strFlatBlockBy.equalsIgnoreCase(data.getUserId())) {
                txtMsg.setText("Do you want to unblock flat?");
                alertDialog.show();
            } else {
                Snackbar.make(v, "This flat is not available. You can not block !!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else {
            txtMsg.setText("This flat will be blocked for you for next 24 hours. Do you want to Proceed?");
            alertDialog.show();
        }

        // When clicked, Confirm reads availability from projectStatus again and maps it to the
        // value to send. The user's own blocked flat sends Yes to free it; any other state sends
        // No to block it.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String blockAction;
                String strAvailable = projectStatus.getAvailable();
                String strFlatBlockBy = projectStatus.getFlatBlockBy();
                if (strAvailable.equalsIgnoreCase("NO")) {
                    if (strFlatBlockBy.equalsIgnoreCase(data.getUserId())) {
                        blockAction = "Yes";
                    } else {
                        blockAction = "No";
                    }
                } else {
                    blockAction = "No";
                }
                // alertDialog is passed along so that it is dismissed only after the server
                // reports success; on any failure it stays open.
                updateFlatAvailibility(v, projectStatus, blockAction, alertDialog);
            }
        });

        //Closing the alert dialog
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the new availability as a raw JSON body. On success it closes the confirmation dialog,
     * updates projectStatus and its row, and shows a snackbar.
     */
    private void updateFlatAvailibility(final View v, final ProjectStatus projectStatus, final String blockAction,
                                        final AlertDialog alertSearchDialog) {
        // Builds the request body from the row's project id, building type and flat number, the
        // user's id and the new availability value.
        loadingDialog = Constants.showDialog(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectId", projectStatus.getProjectId());
            jsonObject.put("buildingType", projectStatus.getBuildingType());
            jsonObject.put("flatNo", projectStatus.getFlatNo());
            jsonObject.put("id", data.getUserId());
            jsonObject.put("availibility", blockAction);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "PostSiteVisit: " + jsonObject.toString());
        // The JSON text goes out as raw UTF-8 bytes with an application/json type, so the body is
        // sent exactly as built.
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(context);
        Auth.service("https://staff-service.example").updateFlatAvailibility(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String result = jsonElement.toString();
                        Log.e(TAG, "Response: " + result);
                        loadingDialog.dismiss();
                        if (!result.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean success = jsonObject.getBoolean("successful");
                                // On success the local object is changed to match the server, and
                                // only that row is rebound instead of reloading the list.
                                if (success) {
                                    alertSearchDialog.dismiss();
                                    // "No" (block) leaves the flat held by this user, "Yes" frees it.
                                    projectStatus.setAvailable(blockAction);
                                    // FlatBlockBy becomes this user's id in both cases. The
                                    // blocked-by name becomes first plus last name on a block and
                                    // null on an unblock, so after a block the row binds with
                                    // UnBlock and after an unblock with Block.
                                    projectStatus.setFlatBlockBy(data.getUserId());
                                    projectStatus.setFlatBlockByName(blockAction.equals("No") ? data.getFirstname() + " " + data.getLastName() : null);
                                    // indexOf finds the row holding this object. The object must
                                    // still be in projectStatusList, because List.set with an
                                    // index of -1 throws IndexOutOfBoundsException.
                                    updateSingleItem(projectStatus, String.valueOf(projectStatus.getProjectId()), projectStatus.getBuildingType(),
                                            projectStatus.getFlatNo(), blockAction, projectStatusList.indexOf(projectStatus));
                                    Snackbar.make(v, "Flat status updated successfully !!",
                                            Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                } else {
                                    // When successful is false, the confirmation dialog stays open
                                    // and only the Fail snackbar appears.
                                    Snackbar.make(v, "Fail !!", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(context, v, "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();

                        // Network failures get the connection snackbar; any other failure shows
                        // Retrofit's error message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, v);
                        } else {
                            Constants.showSnackbarMsg(context, v, error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears the slide-in animation when a row leaves the screen, so a recycled view does not
        // carry a running animation into its next bind.
        holder.itemView.clearAnimation();
    }

    /**
     * Animates a row only when its position is higher than any bound before. For example, binding
     * 0 to 5 on first display animates each row, but scrolling back to 3 does not, because
     * lastPosition never decreases.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Replaces the element at position and asks the RecyclerView to rebind just that row.
     */
    private void updateSingleItem(ProjectStatus projectStatus, String projectId, String buildingType,
                                  String flatNo, String availibility, int position) {

        projectStatusList.set(position, projectStatus);
        notifyItemChanged(position);
    }
}
