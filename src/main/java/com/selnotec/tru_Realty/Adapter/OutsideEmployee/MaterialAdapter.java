/*
 * Lists the materials of one quotation, with each row showing the material, its indent quantity
 * with unit, and a rate field. Rates typed into that field are written straight back into the
 * MaterialModel objects of the list passed in, so whoever holds that list reads the entered rates
 * from it. The quotation's status, compared in lower case, decides whether the rate can be edited.
 * Rows slide in the first time each position is bound.
 */
package com.selnotec.tru_Realty.Adapter.OutsideEmployee;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> {
    private static final String TAG = "MaterialAdapter";

    private Context context;
    private View rootView;
    private KProgressHUD loadingDialog;
    private QuotationModel quotation;
    private int lastPosition = -1;
    private Data data;
    private List<MaterialModel> materialList;

    public MaterialAdapter(Context context, Data data, QuotationModel quotation, List<MaterialModel> materialList) {
        this.context = context;
        this.data = data;
        this.quotation = quotation;
        this.materialList = materialList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_card_row, parent, false);
        rootView.clearAnimation();
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MaterialModel model = materialList.get(position);
        holder.txtMaterial.setText(model.getMaterial());
        // The quantity and the unit are joined by a single space.
        holder.txtIndentQty.setText(model.getIndentQty() + " " + model.getIndentUOM());

        // Draft and revised quotations show the stored rate and stay editable. For new ones the
        // rate typed so far is shown, or nothing if none. Any other status shows the rate read-only.
        String status = quotation.getStatus().toLowerCase();
        if (status.equals("draft") || status.equals("revised"))
            holder.edtMatRate.setText("" + model.getBaseRate());
        else if (status.equals("new"))
            holder.edtMatRate.setText(model.getBaseRate() == 0 ? "" : "" + model.getBaseRate());
        else {
            // All three are switched off so the field takes neither focus nor clicks, which keeps
            // the rate from being typed.
            holder.edtMatRate.setFocusable(false);
            holder.edtMatRate.setFocusableInTouchMode(false);
            holder.edtMatRate.setClickable(false);
            holder.edtMatRate.setText("" + model.getBaseRate());
        }
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return materialList == null ? 0 : materialList.size();
    }

    /**
     * Clears any running slide before the view is reused.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Positions beyond the furthest one animated so far slide in; earlier positions rebind
        // without animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtMaterial, txtIndentQty;
        private EditText edtMatRate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtMaterial = itemView.findViewById(R.id.txtMaterial);
            txtIndentQty = itemView.findViewById(R.id.txtIndentQty);
            edtMatRate = itemView.findViewById(R.id.edtMatRate);
            // One watcher is added per holder, here only, so it stays with the holder across
            // rebinds. It writes to whichever row getAdapterPosition reports at the moment the
            // text changes.
            edtMatRate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText during bind also fires this, which stores the shown rate again.
                    // Empty text, and text that does not read as a number yet (such as "."), store 0.0.
                    String amount = edtMatRate.getText().toString();
                    if (!TextUtils.isEmpty(amount)) {
                        try {
                            // Each edit replaces the model's rate with the parsed text, so "12.5"
                            // stores 12.5.
                            materialList.get(getAdapterPosition()).setBaseRate(Double.parseDouble(amount));
                        } catch (NumberFormatException e) {
                            materialList.get(getAdapterPosition()).setBaseRate(0.0);
                        }
                    } else {
                        materialList.get(getAdapterPosition()).setBaseRate(0.0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
