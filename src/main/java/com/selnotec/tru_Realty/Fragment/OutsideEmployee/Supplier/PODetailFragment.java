/*
 * Lists the challans of a purchase order given through setUserData. Tapping a challan fetches its
 * materials and shows them in a dialog. ChallanAdapter shows each challan's number and formatted
 * date and calls getChallanIdMaterial with "SELECTBYIDFORGRN". That method parses array "1" under
 * "data" into MaterialModel rows and passes them to openMatDialog, which lists them through
 * MatAdapter. setUserData must run before onCreateView, since the list adapter is built from
 * challanList and the request reads data.
 */
package com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.ChallanModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PODetailFragment extends Fragment {

    private static final String TAG = "PODetailFragment";
    //Ui
    private View rootView;
    private KProgressHUD loadingDialog;
    private ListView listView;
    //Other
    private Data data;
    /**
     * Assigned only by setUserData and handed directly to ChallanAdapter; ArrayAdapter keeps the
     * list it is given rather than a copy.
     */
    private List<ChallanModel> challanList;

    public PODetailFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_podetail, container, false);
        listView = (ListView) rootView.findViewById(R.id.listViewChalan);
        // Built once per view creation from whatever challanList holds at that moment.
        final ChallanAdapter adapter = new ChallanAdapter(getContext(), challanList);
        listView.setAdapter(adapter);

        return rootView;
    }

    /**
     * @param dt          - data
     * @param chalanModel - list of challans to show
     */
    public void setUserData(Data dt, List<ChallanModel> chalanModel) {
        this.data = dt;
        this.challanList = chalanModel;
    }

    /**
     * Loads the materials of one challan; challanId arrives as a string and searchType picks the
     * server-side query.
     */
    private void getChallanIdMaterial(String challanId, String searchType) {
        new Auth(getContext());
        // Besides the user details, the fourth argument is passed as null, followed by the challan
        // id and the search type.
        Auth.service("https://api.example").getChalanSelectSearch(data.getUserId(), data.getEntityId(), data.getUserType(), null, challanId, searchType, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {

                // The success path touches no progress dialog; the whole response is logged before
                // parsing.
                final String json = jsonElement.toString();
                Log.e(TAG, json);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        if (Boolean.valueOf(new JSONObject(json).getBoolean("successful"))) {
                            JSONObject dataObjects = new JSONObject(json).getJSONObject("data");
                            if (!TextUtils.isEmpty(dataObjects.toString())) {
                                // Material rows are read from key "1" of the data object; a
                                // missing key throws and ends in the catch below.
                                JSONArray jsonArray = dataObjects.getJSONArray("1");
                                List<MaterialModel> materialModelList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    MaterialModel materialModel = new MaterialModel();
                                    // "Material" and "RemainingQty" are read with strict getters,
                                    // so if either is missing the whole response is rejected. The
                                    // quantity fields use optDouble, which yields NaN when absent,
                                    // so a row without "Quantity" displays "NaN".
                                    materialModel.setMaterial(jo.getString("Material"));
                                    materialModel.setPOQty(jo.optDouble("POrderQty"));
                                    materialModel.setQuantity(jo.optDouble("Quantity"));
                                    materialModel.setRemainingQty(jo.getDouble("RemainingQty"));
                                    materialModel.setRemark(jo.optString("Remark"));

                                    materialModelList.add(materialModel);
                                }

                                // The dialog opens only when at least one material row was parsed.
                                if (materialModelList.size() > 0) {
                                    openMatDialog(materialModelList);
                                } else {
                                    Snackbar.make(rootView, "No Data Found", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Log.e(TAG, "JSONARRAY Empty");
                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), rootView, "");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), rootView, "");
                    }


                } else {
                    Log.e(TAG, "JSON String Empty");
                    Constants.showSnackbarMsg(getContext(), rootView, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                }
            }
        });
    }

    /**
     * Builds a dialog with a list and no buttons from the chalan_version_dialog layout; it is
     * dismissed by the default cancel gestures.
     */
    private void openMatDialog(List<MaterialModel> materialModelList) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.chalan_version_dialog, null);
        dialog.setView(dialogView);
        ListView listView = (ListView) dialogView.findViewById(R.id.listViewMaterial);
        MatAdapter adapter = new MatAdapter(getContext(), materialModelList);
        listView.setAdapter(adapter);
        final AlertDialog alertDialog = dialog.create();
        // The window exists only after create(); making its background transparent lets the
        // inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


    /**
     * Passes resource 0 to the superclass because getView inflates item_challan_row itself instead
     * of relying on ArrayAdapter's default view.
     */
    public class ChallanAdapter extends ArrayAdapter<ChallanModel> {
        public ChallanAdapter(Context context, List<ChallanModel> challans) {
            super(context, 0, challans);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChallanModel challan = getItem(position);
            // Reuses a recycled row when the list provides one and inflates only when none is
            // available.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_challan_row, parent, false);
            }

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linLayChallanRow);
            TextView chalanNo = (TextView) convertView.findViewById(R.id.txtChallanNo);
            TextView chalanDate = (TextView) convertView.findViewById(R.id.txtChallanDate);

            // The date passes through Constants.convertToddMMyyyyDate before display.
            chalanNo.setText(challan.getChalanNo());
            // convert Date
            chalanDate.setText(Constants.convertToddMMyyyyDate(challan.getChalanDate()));

            // The listener is reassigned on every bind, so a recycled row sends the id of the
            // challan it currently shows.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getChallanIdMaterial(String.valueOf(challan.getChalanId()), "SELECTBYIDFORGRN");
                }
            });
            return convertView;
        }

    }

    /**
     * Binds one material per row of the dialog list, inflating item_po_material itself for the
     * same reason as ChallanAdapter.
     */
    public class MatAdapter extends ArrayAdapter<MaterialModel> {
        public MatAdapter(Context context, List<MaterialModel> materials) {
            super(context, 0, materials);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MaterialModel materialModel = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_po_material, parent, false);
            }

            // The views txtQty, txtBaseRate and txtTotalAmount receive PO quantity, quantity and
            // remaining quantity respectively.
            TextView txtMat = (TextView) convertView.findViewById(R.id.txtMaterial);
            TextView txtPoQty = (TextView) convertView.findViewById(R.id.txtQty);
            TextView txtQuantity = (TextView) convertView.findViewById(R.id.txtBaseRate);
            TextView txtRemainingQty = (TextView) convertView.findViewById(R.id.txtTotalAmount);

            txtMat.setText(materialModel.getMaterial());
            // Concatenating with "" gives Java's default double text, so 5 shows as "5.0" and a
            // missing value shows as "NaN".
            txtPoQty.setText("" + materialModel.getPOQty());
            txtQuantity.setText("" + materialModel.getQuantity());
            txtRemainingQty.setText("" + materialModel.getRemainingQty());


            return convertView;
        }
    }
}
