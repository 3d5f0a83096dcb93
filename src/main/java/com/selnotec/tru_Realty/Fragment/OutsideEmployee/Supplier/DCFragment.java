/*
 * Lets a supplier submit a challan for one purchase order by entering a new quantity for each of
 * its materials. setUserData must be called before the view is created, because the user data, the
 * PO and the material list it supplies are used when the view is built and later. The list adapter
 * and createDC share the same MaterialModel objects: each row's text watcher writes the entered
 * and remaining quantities into its model, and createDC reads them back. On submit, the entries
 * are checked against each balance, materials with a positive quantity are packed into a JSON
 * body, and that body is posted with insertSupplierChalanTransaction. After a successful response
 * the create button is hidden.
 */
package com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.POModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class DCFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = DCFragment.class.getSimpleName();
    private ListView listViewMaterial;
    private Button btnCreateDC;

    private View rootView;
    private Data data;

    /**
     * Shown at the start of createDC and dismissed on every branch that follows, including both
     * network callbacks.
     */
    private KProgressHUD loadingDialog;

    /**
     * The same list instance is handed to the adapter, so edits made in the rows reach the objects
     * that createDC submits.
     */
    private List<MaterialModel> materialList;
    private POModel poModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_dc, container, false);

        listViewMaterial = (ListView) rootView.findViewById(R.id.listViewMaterial);
        btnCreateDC = (Button) rootView.findViewById(R.id.btnCreateDC);

        // materialList must already be set; a null list would make getCount throw.
        CustomeAdapter customeAdapter = new CustomeAdapter(getContext(), materialList);
        listViewMaterial.setAdapter(customeAdapter);

        btnCreateDC.setOnClickListener(this);

        return rootView;
    }


    /**
     * used to set user, PO and material data
     *
     * @param data         : User lLogin data
     * @param poModel      : Selected PO Data
     * @param materialList : Materials in selected PO
     */
    public void setUserData(Data data, POModel poModel, List<MaterialModel> materialList) {
        this.data = data;
        this.poModel = poModel;
        // The list is kept by reference and not copied, so the caller's MaterialModel objects
        // receive the entered quantities.
        this.materialList = materialList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreateDC:
                createDC();
                break;
        }
    }

    /**
     * Used to create DC
     */
    private void createDC() {
        // The dialog opens before validation, so every branch below must dismiss it.
        loadingDialog = Constants.showDialog(getContext());

        List<MaterialModel> selrctedMaterialList = new ArrayList<>();

        // getValidQty returns true when any quantity exceeds its balance, so this first branch is
        // the error path.
        if (getValidQty()) {
            loadingDialog.dismiss();
            Snackbar.make(rootView, "Please Insert Valid Qty for Materials !!", Snackbar.LENGTH_LONG).show();

        } else {

            // Only materials with a quantity above zero are sent; clearing a row's field sets its
            // quantity to 0, which leaves that material out.
            for (MaterialModel material : materialList) {
                if (material.getQuantity() > 0) {
                    selrctedMaterialList.add(material);
                }
            }

            if (selrctedMaterialList.size() > 0) {

                JSONArray jsonArrayMaterial = new JSONArray();
                for (MaterialModel material : selrctedMaterialList) {
                    JSONObject jsonObjectMaterial = new JSONObject();
                    try {
                        // Android's JSONObject.put drops the key when the value is null, so
                        // deliveryChanllanId and remark do not appear in the request body at all.
                        jsonObjectMaterial.put("deliveryChanllanId", null);
                        jsonObjectMaterial.put("materialId", material.getMaterialId());
                        jsonObjectMaterial.put("poQty", material.getPOQty());
                        // Locale.US keeps the decimal separator as a point whatever the device
                        // locale, so 12.5 is sent as "12.50"; poQty is sent as a number, not as
                        // text.
                        jsonObjectMaterial.put("challanQuantity", String.format(Locale.US, "%.2f", material.getQuantity()));
                        // remainingQty holds the value the text watcher last stored when the entry
                        // was within the balance.
                        jsonObjectMaterial.put("remainingQty", String.format(Locale.US, "%.2f", material.getRemainingQty()));
                        jsonObjectMaterial.put("remark", null);

                        jsonArrayMaterial.put(jsonObjectMaterial);

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                JSONObject jsonObject = new JSONObject();
                try {

                    // id and userType travel in the body and are also passed again as call
                    // parameters below.
                    jsonObject.put("id", this.data.getEntityId());
                    jsonObject.put("userType", this.data.getUserType());


                    // Like the other null puts, this leaves chalanId out of the body.
                    jsonObject.put("chalanId", null);
                    jsonObject.put("purchaseOrderId", poModel.getPOrderId());
                    jsonObject.put("projectId", poModel.getProjectId());
                    jsonObject.put("subProjectId", poModel.getSubProjectId());


                    jsonObject.put("indentId", poModel.getMaterialIndentId());


                    jsonObject.put("status", "Submitted");
                    jsonObject.put("input", "INSERT");
                    jsonObject.put("chalanDetailTemp", jsonArrayMaterial);

                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }

                // The JSON is sent as raw UTF-8 bytes with an application/json type, so no
                // converter re-encodes it.
                TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));

                Log.e(TAG, jsonObject.toString());


                new Auth(getContext());
                Auth.service("https://api.example")
                        .insertSupplierChalanTransaction(data.getUserId(), this.data.getEntityId(), this.data.getUserType(), typedByteArray, new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement serverResponse, Response response) {
                                // The dialog is dismissed first so that it closes whatever the
                                // parse outcome.
                                loadingDialog.dismiss();
                                String result = serverResponse.toString();
                                Log.e(TAG, result);
                                // An empty response changes nothing on screen apart from closing
                                // the dialog.
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        // The server reply is read as an array whose first object
                                        // carries "message", which is shown followed by " Created
                                        // Successfully."; a reply in any other shape shows a
                                        // snackbar with an empty message.
                                        JSONArray jsonArray = new JSONArray(result);
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                        String message = jsonObject1.getString("message");

                                        // Hiding the button stops the same entries from being
                                        // submitted again from this screen.
                                        btnCreateDC.setVisibility(View.GONE);

                                        Snackbar.make(rootView, message + " Created Successfully.", Snackbar.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                                loadingDialog.dismiss();
                                // Network errors show the connectivity snackbar; any other error
                                // shows its message.
                                if (error.isNetworkError())
                                    Constants.showSnackInternetCon(false, rootView);
                                else
                                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                            }
                        });
            } else {
                // Every material had a quantity of zero or less, so there is nothing to send.
                loadingDialog.dismiss();
                Snackbar.make(rootView, "Please Add Material !!", Snackbar.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Used to check if any materila qty is invalid
     *
     * @return tRUE if any invalid qty is entered
     */
    private Boolean getValidQty() {
        // The comparison is strict greater-than, so a quantity equal to the balance passes: with a
        // balance of 10, 10 is accepted and 10.01 is flagged.
        Boolean isInvalid = false;
        for (MaterialModel material : materialList) {
            if (material.getQuantity() > material.getBalanceQty()) {
                isInvalid = true;
                break;
            }
        }

        return isInvalid;
    }

    /**
     * A Custom Adapter Class
     * Used to show Materials in List
     */
    public class CustomeAdapter extends BaseAdapter {

        private Context context;
        /**
         * Holds the same list object as the fragment's field of the same name.
         */
        public List<MaterialModel> materialList;


        public CustomeAdapter(Context context, List<MaterialModel> materialList) {
            super();
            this.context = context;
            this.materialList = materialList;
        }

        @Override
        public int getCount() {
            return materialList.size();
        }

        @Override
        public Object getItem(int position) {
            return materialList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type and the type count equals the item count, so
            // ListView only reuses a row for the same position, which keeps each EditText tied to
            // one material.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }


        @Override
        public View getView(final int po, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            final MaterialModel material = materialList.get(po);

            // A row is inflated and its views cached in a ViewHolder only when no recycled view is
            // passed in.
            if (convertView == null) {
                holder = new ViewHolder();


                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_dc_material, null, true);

                holder.txtMaterial = (TextView) convertView.findViewById(R.id.txtMaterial);
                holder.txtPOQty = (TextView) convertView.findViewById(R.id.txtPOQty);
                holder.txtBalQty = (TextView) convertView.findViewById(R.id.txtBalQty);
                holder.edtNewQty = (EditText) convertView.findViewById(R.id.edtNewQty);
                holder.txtRemQty = (TextView) convertView.findViewById(R.id.txtRemQty);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtMaterial.setText(material.getMaterial());
            // The nested format uses the default locale, so displayed decimals may use a comma,
            // unlike the Locale.US values in the request body.
            holder.txtPOQty.setText(String.format("%s", String.format("%.2f", material.getPOQty())));
            holder.txtBalQty.setText(String.format("%s", String.format("%.2f", material.getBalanceQty())));

            // The watcher captures this position's holder and material, so every edit is written
            // straight into that MaterialModel.
            holder.edtNewQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        // NumberFormat follows the default locale and parses from the start of the
                        // text, so "12abc" gives 12; text that cannot be parsed at all is only
                        // logged and leaves the earlier quantity in place.
                        NumberFormat f = NumberFormat.getInstance();
                        Number num;
                        try {
                            num = f.parse(s.toString());
                            double qty = num.doubleValue();
                            // With a balance of 10, typing 4 gives a remaining quantity of 6.00 in
                            // the row.
                            double remainingQty = material.getBalanceQty() - qty;
                            // An entry above the balance is still stored as the quantity so that
                            // getValidQty can reject it on submit, but remainingQty is not updated
                            // and the row shows the full balance.
                            if (qty > material.getBalanceQty()) {
                                holder.edtNewQty.setError("Invalid Qty");
                                holder.txtRemQty.setText(String.format("%s", String.format("%.2f", material.getBalanceQty())));
                                material.setQuantity(qty);
                            } else {
                                holder.edtNewQty.setError(null);
                                holder.txtRemQty.setText(String.format("%s", String.format("%.2f", remainingQty)));
                                material.setQuantity(qty);
                                material.setRemainingQty(remainingQty);
                            }
                        } catch (ParseException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    } else {
                        // An empty field shows the full balance as remaining and sets the quantity
                        // to 0 so createDC skips this material; remainingQty keeps its earlier
                        // value.
                        holder.txtRemQty.setText(String.format("%s", String.format("%.2f", material.getBalanceQty())));
                        material.setQuantity(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            return convertView;
        }

        /**
         * Class used to keep Holder object for {@link ListView} to show material
         */
        private class ViewHolder {
            protected TextView txtMaterial, txtPOQty, txtBalQty, txtRemQty;
            protected EditText edtNewQty;
        }
    }
}
