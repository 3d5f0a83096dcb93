/*
 * Shows a list of finance receipts in a RecyclerView, with one card per FinanceStatusModel, and on
 * request fetches a receipt image from a remote service to show in a dialog. onBindViewHolder
 * fills each card from the model at that position, picks a status icon, wires the View button to
 * loadReceiptImage and slides the card in through setAnimation. loadReceiptImage sends the user,
 * entity and user-type ids from the shared Data along with the row's order and receipt numbers.
 * lastPosition is the only state that changes, and it decides which rows animate.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.FinanceStatusModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FinanceStatusAdapter extends RecyclerView.Adapter<FinanceStatusAdapter.ViewHolder> {
    private static final String TAG = FinanceStatusAdapter.class.getSimpleName();
    private Context context;
    private List<FinanceStatusModel> financeStatusModelList;
    private Data data;
    /**
     * Highest adapter position animated so far. It starts at -1 so position 0 animates on its
     * first bind, and it only grows, so rows bound again while scrolling back do not slide in a
     * second time.
     */
    private int lastPosition = -1;

    public FinanceStatusAdapter(Context context, Data data, List<FinanceStatusModel> paymentReceiptList) {
        this.context = context;
        this.data = data;
        this.financeStatusModelList = paymentReceiptList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.financial_status_card_row, viewGroup, false);
        view.clearAnimation();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The model is final so the click listener below can capture it.
        final FinanceStatusModel financeStatusModel = financeStatusModelList.get(position);

        // Each value is prefixed with two spaces. A null getter result is rendered as the text
        // null by string concatenation.
        holder.edtReceiptNo.setText("  "+financeStatusModel.getReceiptNo());
        holder.edtPayAgainst.setText("  "+financeStatusModel.getPayAgainst());
        holder.edtCheckNo.setText("  "+financeStatusModel.getChequeNumber());
        holder.edtReceiptDate.setText("  "+financeStatusModel.getReceiptDate());
        holder.edtPaidAgainst.setText("  "+financeStatusModel.getPaidAgainstDue());
        holder.edtCheckDate.setText("  "+financeStatusModel.getChequeDate());

        // Only the exact status text Payment Received gets the closed icon. Any other status,
        // including a different spelling or case, shows the new icon.
        if(financeStatusModel.getStatus().equals("Payment Received"))
            holder.imgStatus.setImageResource(R.drawable.circular_closed);
        else
            holder.imgStatus.setImageResource(R.drawable.circular_new);

        // The listener is replaced on every bind, so a recycled holder always opens the receipt of
        // the row it currently shows.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               loadReceiptImage(financeStatusModel);
            }
        });

        setAnimation(holder.itemView, position);
    }

    /**
     * Asks the remote service for one row's receipt image. On a successful reply it opens a dialog
     * with the row's document, bank, payment and status details plus the image. A failed request,
     * an empty body, unparseable JSON or successful being false only writes to the log and shows
     * nothing.
     */
    private void loadReceiptImage(final FinanceStatusModel financeStatusModel) {
        Auth auth = new Auth(context);
            Auth.service("https://api.example")
                    .getCustomerReceiptImage(data.getUserId(),data.getEntityId(),data.getUserType(), financeStatusModel.getOrderId(), financeStatusModel.getReceiptNo(), new Callback<JsonElement>() {
                @Override
                public void success(JsonElement jsonElement, Response response) {
                    String jsonString = jsonElement.toString();
                    Log.e(TAG, "Response: " + jsonString);
                    if (!jsonString.isEmpty()) {
                        try {

                            JSONObject jsonObject = new JSONObject(jsonString);
                            // getBoolean throws JSONException when successful is missing or not a
                            // boolean, which goes to the catch below, so no dialog is built.
                            Boolean success = jsonObject.getBoolean("successful");
                            if(success) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                                final View receiptView = inflater.inflate(R.layout.finance_status_receiptimg_dialog,null);
                                builder.setView(receiptView);

                                ImageView imgPopupClose=receiptView.findViewById(R.id.imgPopupClose);
                                TextView txtDocNo=receiptView.findViewById(R.id.txtDocNo);
                                TextView txtDocType=receiptView.findViewById(R.id.txtDocType);
                                TextView txtBankInfo=receiptView.findViewById(R.id.txtBankInfo);
                                TextView txtPayBy=receiptView.findViewById(R.id.txtPayBy);
                                TextView txtServiceTax=receiptView.findViewById(R.id.txtServiceTax);
                                TextView txtStatus=receiptView.findViewById(R.id.txtStatus);
                                ImageView imageTru=receiptView.findViewById(R.id.imageTru);

                                txtDocNo.setText(financeStatusModel.getDocumentNo());
                                txtDocType.setText(financeStatusModel.getDocumentType());
                                txtPayBy.setText(financeStatusModel.getPayBy());
                                // Bank and branch are joined with a comma and a space, so bank X
                                // and branch Y show as X, Y.
                                txtBankInfo.setText(financeStatusModel.getBankName() + ", " + financeStatusModel.getBranch());
                                txtServiceTax.setText(financeStatusModel.getServiceTax());
                                txtStatus.setText(financeStatusModel.getStatus());

                                // data must be an array of objects that each hold ImageUrl. A
                                // missing key throws into the catch block after the builder is set
                                // up, so the dialog never shows.
                                JSONArray dataImageUrl = jsonObject.getJSONArray("data");

                                if(dataImageUrl.length() > 0) {
                                    int len = dataImageUrl.length();
                                    // Every entry is loaded into the same ImageView, so with
                                    // several URLs the later loads replace the earlier ones. A
                                    // failed load shows the launcher icon instead.
                                    for (int i = 0; i < len; i++) {
                                        JSONObject object = dataImageUrl.getJSONObject(i);
                                        String ImageUrl = object.getString("ImageUrl");
                                        Glide.with(context).load(ImageUrl).error(R.drawable.ic_launcher).into(imageTru);
                                    }
                                }else {
                                    Log.e(TAG,"dataImageUrl is Empty");
                                }

                                AlertDialog alertDialog = builder.create();
                                // The transparent window background leaves only the inflated
                                // layout's own background visible in place of the default dialog
                                // frame.
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();

                                // The close icon is wired after create so it dismisses this
                                // particular dialog instance.
                                imgPopupClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                            } else
                                Log.e(TAG, "Successful Response false");
                        } catch (JSONException ex) {
                            Log.e(TAG, "Json parsing error: " + ex.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, error.toString());
                }
            });
    }

    @Override
    public int getItemCount() {
        return financeStatusModelList.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Animates a row only when its position is higher than every earlier one. For example, after
     * binding positions 0 to 5, lastPosition is 5. Rebinding 3 then does nothing, while binding 6
     * slides in and raises lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Looks up the card's child views once per inflated row, so each bind only sets text, images
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edtReceiptNo;
        private EditText edtPayAgainst;
        private EditText edtCheckNo;
        private EditText edtReceiptDate;
        private EditText edtPaidAgainst;
        private EditText edtCheckDate;
        private ImageView imgStatus;
        private Button btnView;

        public ViewHolder(View itemView) {
            super(itemView);
            edtReceiptNo=itemView.findViewById(R.id.edtReceiptNo);
            edtPayAgainst=itemView.findViewById(R.id.edtPayAgainst);
            edtCheckNo=itemView.findViewById(R.id.edtCheckNo);
            edtReceiptDate=itemView.findViewById(R.id.edtReceiptDate);
            edtPaidAgainst=itemView.findViewById(R.id.edtPaidAgainst);
            edtCheckDate=itemView.findViewById(R.id.edtCheckDate);
            imgStatus=itemView.findViewById(R.id.imgStatus);
            btnView=itemView.findViewById(R.id.btnView);
        }
    }
}
