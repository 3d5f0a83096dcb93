/*
 * Shows purchase orders as numbered cards in a RecyclerView, colours each card by its status, and
 * lets the user search by PO number. The constructor keeps one list as both the shown list and the
 * search source, and CustomFilter swaps in the shown list. Tapping a PO number fetches that PO's
 * challans and opens PODetailFragment. The Create DC button fetches the PO's material lines and
 * opens DCFragment. Both requests show a progress HUD, parse the JSON reply and put the new
 * fragment into the frame container on the back stack. Snackbars use the last inflated row as
 * their anchor.
 */
package com.selnotec.tru_Realty.Adapter.OutsideEmployee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.DCFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.PODetailFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.ChallanModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.POModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class POAdapter extends RecyclerView.Adapter<POAdapter.ViewHolder> implements Filterable {

    private static final String TAG = POAdapter.class.getSimpleName();
    /**
     * poList is the list the RecyclerView shows, and each filter result replaces it; filterList
     * keeps the list passed to the constructor, so an empty search can bring it back.
     */
    private List<POModel> poList, filterList;
    private CustomFilter filter;
    private Context context;
    /**
     * Set to the most recently inflated row in onCreateViewHolder, and every snackbar in this
     * adapter is anchored to it, so it is only set once at least one row has been created.
     */
    private View rootView;
    private Data data;
    /**
     * The highest position that has played the slide-in animation; it starts at -1 so position 0
     * animates on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Holds the HUD of the latest request; each callback dismisses whatever this field holds when
     * it runs.
     */
    private KProgressHUD loadingDialog;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edtIndentNo, edtProjectName, edtSubProjectName, edtIndentDate, edtStatus;
        private TextView txtLeadCount;
        private TextInputLayout txtInputLayIndentDate, txtInputLayStatus;
        private View viewStatus;
        private Button btnCreateDC;

        public ViewHolder(View v) {
            super(v);
            txtInputLayIndentDate = v.findViewById(R.id.txtInputLayIndentDate);
            txtInputLayStatus = v.findViewById(R.id.txtInputLayStatus);
            txtLeadCount = v.findViewById(R.id.txtLeadCount);
            edtIndentNo = v.findViewById(R.id.edtIndentNo);
            edtProjectName = v.findViewById(R.id.edtProjectName);
            edtSubProjectName = v.findViewById(R.id.edtSubProjectName);
            edtIndentDate = v.findViewById(R.id.edtIndentDate);
            edtStatus = v.findViewById(R.id.edtStatus);
            viewStatus = v.findViewById(R.id.viewStatus);
            btnCreateDC = v.findViewById(R.id.btnCreateDC);
        }
    }

    /**
     * poList and filterList start as the same list reference, so the filter's unfiltered result is
     * the caller's list itself.
     */
    public POAdapter(Context context, Data data, List<POModel> poList) {
        this.context = context;
        this.data = data;
        this.poList = poList;
        this.filterList = poList;
    }

    @Override
    public POAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.po_card_row, viewGroup, false);
        rootView.clearAnimation();
        return new ViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Reads from poList, which after a search holds only the matching POs, so i indexes the
        // filtered list.
        POModel po = poList.get(i);

        // Shows a 1-based row number: position 0 shows 1.
        viewHolder.txtLeadCount.setText(String.valueOf(i + 1));

        viewHolder.edtIndentNo.setText(" " + po.getPOrderNo());
        viewHolder.edtProjectName.setText(" " + po.getProjectName());
        viewHolder.edtSubProjectName.setText(" " + po.getSubProjectName());
        // The date and status hints are set in code on every bind, so these cards read as PO
        // fields.
        viewHolder.txtInputLayIndentDate.setHint("PO Date");
        viewHolder.txtInputLayStatus.setHint("PO Status");
        viewHolder.edtIndentDate.setText(" " + Constants.
                convertToddMMyyyyDate(po.getPOrderDate()));
        viewHolder.edtStatus.setText(" " + po.getStatus());

        // The listener captures the po from this bind, and a recycled holder gets new listeners on
        // its next bind, so a tap always acts on the row now shown. The lookup sends the PO id
        // from getPOrderId, not the displayed number, with search type SEARCH.
        viewHolder.edtIndentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //get challan for this PO
                getChallanforPO(String.valueOf(po.getPOrderId()), "SEARCH");
            }
        });

        // Fetches the PO's material lines first, and only opens the delivery challan form if some
        // come back.
        viewHolder.btnCreateDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open Create DC fragment
                openCreateDCFragment(po);
            }
        });

        // The colour is set on every bind so a recycled holder does not keep the previous row's
        // status colour.
        setColorForStatus(viewHolder, po.getStatus());
        setAnimation(viewHolder.itemView, i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (poList == null) ? 0 : poList.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused; it keeps the filterList reference it was built with, so every
        // later search runs over the full original list, not over the current filtered result.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    private void setAnimation(View view, int position) {
        // lastPosition only grows, so a row animates the first time its position is bound and not
        // when scrolled back into view; e.g. after rows 0 to 7 have shown, rebinding position 3
        // skips the animation. A search does not reset it.
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }

    private void setColorForStatus(ViewHolder viewHolder, String status) {
        // Matching ignores case, and status must not be null since toLowerCase is called on it.
        // draft and revised share one colour. Any status not listed gets the project field's text
        // colours and the accent colour for the strip.
        switch (status.toLowerCase()) {
            case "new":
                viewHolder.edtIndentNo.setTextColor(Color.parseColor("#33b5e5"));
                viewHolder.viewStatus.setBackgroundColor(Color.parseColor("#33b5e5"));
                break;
            case "submitted":
                viewHolder.edtIndentNo.setTextColor(Color.parseColor("#4285f4"));
                viewHolder.viewStatus.setBackgroundColor(Color.parseColor("#4285f4"));
                break;
            case "approved":
                viewHolder.edtIndentNo.setTextColor(context.getResources().
                        getColor(android.R.color.holo_green_dark));
                viewHolder.viewStatus.setBackgroundColor(context.getResources().
                        getColor(android.R.color.holo_green_dark));
                break;
            case "draft":
                viewHolder.edtIndentNo.setTextColor(Color.parseColor("#2bbbad"));
                viewHolder.viewStatus.setBackgroundColor(Color.parseColor("#2bbbad"));
                break;
            case "revised":
                viewHolder.edtIndentNo.setTextColor(Color.parseColor("#2bbbad"));
                viewHolder.viewStatus.setBackgroundColor(Color.parseColor("#2bbbad"));
                break;
            default:
                // Copying the project field's colour list puts the number back to normal text
                // colour when this recycled row last showed a status colour.
                viewHolder.edtIndentNo.setTextColor(viewHolder.edtProjectName.getTextColors());
                viewHolder.viewStatus.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * performFiltering does the search off the main thread, and publishResults swaps the adapter's
     * list on the main thread.
     */
    public class CustomFilter extends Filter {

        private POAdapter adapter;
        private List<POModel> filterList;

        public CustomFilter(List<POModel> filterList, POAdapter adapter) {
            this.filterList = filterList;
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE FILTERED POs
                ArrayList<POModel> filteredList = new ArrayList<>();

                // Both sides are upper-cased, so this is a case-insensitive substring test on the
                // PO number; e.g. typing po-1 matches PO-12 and APO-100. Each PO number must be
                // non-null, since toUpperCase is called on it.
                for (int i = 0; i < filterList.size(); i++) {
                    //CHECK
                    if (filterList.get(i).getPOrderNo().toUpperCase().contains(constraint.toString())) {
                        //ADD PO TO FILTERED POs
                        filteredList.add(filterList.get(i));
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // A null or empty query returns the full list held by the filter, which undoes any
                // earlier search.
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and redraws all rows; filterList is left as
            // it was.
            adapter.poList = (ArrayList<POModel>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the delivery challans for one PO and, if any come back, opens PODetailFragment with
     * them. PONumber is sent as the PO id string, type goes through as the search type, and the
     * other search argument is null. The HUD stays up until either callback runs.
     */
    public void getChallanforPO(final String PONumber, String type) {

        loadingDialog = Constants.showDialog(context);
        final Auth auth = new Auth(context);

        //CALL SERVICE METHOD
        auth.service("https://api.example").
                getChalanSelectSearch(data.getUserId(), data.getEntityId(),
                        data.getUserType(), PONumber, null, type, new Callback<JsonElement>() {

                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        // Dismissed first, so the HUD closes on every success path, parse failures
                        // included.
                        loadingDialog.dismiss();

                        String response_str = jsonElement.toString();
                        Log.e(TAG, response_str);

                        //CHECK FOR EMPTY STRING RESPONSE FROM SERVER
                        if (!TextUtils.isEmpty(response_str)) {
                            try {

                                // The reply must be a JSON object with a boolean successful set to
                                // true and a data object that holds the challan rows in an array
                                // under key 0; a missing key or wrong type throws and goes to the
                                // catch below.
                                JSONObject jsonObject = new JSONObject(response_str);

                                //check for Successful true or false
                                Boolean success = jsonObject.getBoolean("successful");

                                if (success) {

                                    //GET DATA OBJECT
                                    JSONObject masterObject = new JSONObject(response_str).getJSONObject("data");

                                    //check for string empty
                                    if (!TextUtils.isEmpty(masterObject.toString())) {

                                        //ACCESS DATA ARRAY FROM RESPONSE
                                        JSONArray jsonArray = masterObject.getJSONArray("0");

                                        //PARSE JSON ARRAY
                                        List<ChallanModel> challanList = new ArrayList<>();

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            // ChalanNo is read with getString, so one row without
                                            // it stops the whole parse; the other fields use opt
                                            // getters and fall back to 0 or an empty string.
                                            JSONObject challanObject = jsonArray.getJSONObject(i);

                                            ChallanModel childItem = new ChallanModel();

                                            childItem.setChalanId(challanObject.optInt("ChalanId"));
                                            childItem.setChalanNo(challanObject.getString("ChalanNo"));
                                            childItem.setChalanDate(challanObject.optString("ChalanDate"));
                                            childItem.setSupplierId(challanObject.optInt("SupplierId"));

                                            //add row to List
                                            challanList.add(childItem);
                                        }

                                        //check if list has data
                                        if (challanList.size() > 0) {

                                            // An empty array is not treated as an error: the user
                                            // only gets a No Challan Found message.
                                            PODetailFragment poDetailFragment = new PODetailFragment();
                                            poDetailFragment.setUserData(data, challanList);

                                            // The cast needs context to be an AppCompatActivity.
                                            // The fragment replaces whatever fills the frame
                                            // container and goes on the back stack, so Back
                                            // returns to this list.
                                            FragmentTransaction transaction = ((AppCompatActivity)
                                                    context).getSupportFragmentManager().beginTransaction();
                                            transaction.setCustomAnimations(android.R.anim.fade_in,
                                                    android.R.anim.fade_out);
                                            transaction.replace(R.id.frame, poDetailFragment, "PODetailFragment");
                                            transaction.addToBackStack("PODetailFragment");
                                            transaction.commit();

                                        } else {

                                            //SHOW SNACKBAR
                                            Snackbar.make(rootView, "No Challan Found !!", Snackbar.LENGTH_LONG).show();
                                        }

                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");

                                        //show snackbar
                                        Constants.showSnackbarMsg(context, rootView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");

                                    Constants.showSnackbarMsg(context, rootView, "");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());

                                Constants.showSnackbarMsg(context, rootView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON String Empty");

                            Constants.showSnackbarMsg(context, rootView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();

                        //show snack message
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(context, rootView, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Loads the material lines of one PO for this supplier and, if any exist, opens DCFragment
     * with the PO and those lines. The request body is a JSON object sent as UTF-8 bytes with
     * content type application/json.
     */
    public void openCreateDCFragment(final POModel po) {

        loadingDialog = Constants.showDialog(context);
        JSONObject params = new JSONObject();

        try {
            // supplier takes the user's entity id, the same id that is also passed as its own
            // service argument.
            params.put("supplier", data.getEntityId());
            params.put("pOrderId", po.getPOrderId());
            params.put("input", "SELECTBYID");

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        TypedByteArray input = new TypedByteArray("application/json", params.toString().getBytes(StandardCharsets.UTF_8));

        final Auth loginApi = new Auth(context);

        //CALL SERVICE METHOD
        loginApi.service("https://api.example").
                purchaseOrderSearchSelect(data.getUserId(), data.getEntityId(),
                        data.getUserType(), input, new Callback<JsonElement>() {

                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        loadingDialog.dismiss();

                        String response_str = jsonElement.toString();
                        Log.e(TAG, response_str);

                        //CHECK FOR EMPTY STRING RESPONSE FROM SERVER
                        if (!TextUtils.isEmpty(response_str)) {
                            try {

                                // Same reply shape as the challan lookup: successful must be true
                                // and data must be an object, otherwise the catch or an else
                                // branch shows the generic snackbar.
                                JSONObject jsonObject = new JSONObject(response_str);

                                //check for Successful true or false
                                Boolean success = jsonObject.getBoolean("successful");

                                if (success) {

                                    //GET DATA OBJECT
                                    JSONObject masterObject = new JSONObject(response_str).getJSONObject("data");

                                    //check for string empty
                                    if (!TextUtils.isEmpty(masterObject.toString())) {

                                        //PARSE JSON ARRAY
                                        List<MaterialModel> materialList = new ArrayList<>();

                                        //ACCESS DATA ARRAY FROM RESPONSE
                                        JSONArray jsonArray = masterObject.getJSONArray("1");

                                        // Material rows come from the array under key 1 of data,
                                        // whereas the challan lookup reads key 0.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            //get json object from list
                                            JSONObject materialObject = jsonArray.getJSONObject(i);

                                            MaterialModel childItem = new MaterialModel();

                                            childItem.setQuotationId(materialObject.optInt("QuotationId"));
                                            childItem.setIndentId(materialObject.optInt("IndentId"));
                                            childItem.setMaterialId(materialObject.optInt("MaterialId"));
                                            childItem.setMaterial(materialObject.optString("Material"));
                                            // The PO quantity is taken from the reply's IndentQty
                                            // field. Missing numbers come back from optDouble as
                                            // NaN, and missing ids as 0.
                                            childItem.setPOQty(materialObject.optDouble("IndentQty"));
                                            childItem.setBalanceQty(materialObject.optDouble("BalanceQty"));

                                            //add to list
                                            materialList.add(childItem);
                                        }

                                        //check if list has data
                                        if (materialList.size() > 0) {

                                            //open fragment
                                            DCFragment dcFragment = new DCFragment();
                                            // The fragment gets the tapped po together with its
                                            // material lines; no rows shows No Data Found instead
                                            // of an empty form.
                                            dcFragment.setUserData(data, po, materialList);

                                            FragmentTransaction transaction = ((AppCompatActivity)
                                                    context).getSupportFragmentManager().beginTransaction();
                                            transaction.setCustomAnimations(android.R.anim.fade_in,
                                                    android.R.anim.fade_out);
                                            transaction.replace(R.id.frame, dcFragment, "DCFragment");
                                            transaction.addToBackStack("DCFragment");
                                            transaction.commit();

                                        } else {

                                            //SHOW SNACKBAR
                                            Snackbar.make(rootView, "No Data Found !!", Snackbar.LENGTH_LONG).show();
                                        }

                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");

                                        //show snackbar
                                        Constants.showSnackbarMsg(context, rootView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");

                                    Constants.showSnackbarMsg(context, rootView, "");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());

                                Constants.showSnackbarMsg(context, rootView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON String Empty");

                            Constants.showSnackbarMsg(context, rootView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();

                        //show snack message
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(context, rootView, error.getMessage());
                        }
                    }
                });
    }

}
