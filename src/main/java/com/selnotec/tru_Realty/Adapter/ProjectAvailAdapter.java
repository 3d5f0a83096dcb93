/*
 * Shows a list of flat availability records in a RecyclerView, one card per ProjectStatus, and
 * opens a popup with more fields for the card whose View button is tapped. Each record flows from
 * the list passed to the constructor through onBindViewHolder into the card's text views, and the
 * button's listener hands that same record to loadFlatDetialDialog, which fills the dialog's edit
 * fields. Rows slide in from the left only when their position is beyond the furthest one bound so
 * far, a mark kept in lastPosition and shared by onBindViewHolder and setAnimation. Running
 * animations are cleared when a row view is created and when it is detached.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ProjectStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.List;

/**
 * Adapter backed directly by projectStatusList, so row count and row content both come from that
 * one list.
 */
public class ProjectAvailAdapter extends RecyclerView.Adapter<ProjectAvailAdapter.ViewHolder> {

    private static final String TAG = ProjectStatusAdapter.class.getSimpleName();

    private Context context;
    private Data data;
    private String projectName;
    /**
     * Stored as given with no copy, so the adapter reads whatever that list holds when it binds a
     * row.
     */
    private List<ProjectStatus> projectStatusList;
    /**
     * Furthest position animated so far. Starting at -1 lets position 0 count as new and slide in
     * on the first bind.
     */
    private int lastPosition = -1; //property for animation

    public ProjectAvailAdapter(Context context, Data data, String projectName, List<ProjectStatus> projectStatusList) {
        this.context = context;
        this.data = data;
        this.projectName = projectName;
        // No null check is made, so a null list would fail later in getItemCount or
        // onBindViewHolder.
        this.projectStatusList = projectStatusList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_avail_card_row, parent, false);
        v.clearAnimation(); //Make sure the view is not animating, for the sake if methods like `onViewRecycled()` not being called
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture this row's record.
        final ProjectStatus status = this.projectStatusList.get(position);
        // Every field passes through Constants.setDataToNaIfNull and gets two leading spaces, the
        // same format the detail dialog uses.
        holder.txtFlatNo.setText("  " + Constants.setDataToNaIfNull(status.getFlatNo()));
        holder.txtFloorNo.setText("  " + Constants.setDataToNaIfNull(status.getFloorNo()));
        holder.txtAvailable.setText("  " + Constants.setDataToNaIfNull(status.getAvailable()));
        holder.txtLayoutType.setText("  " + Constants.setDataToNaIfNull(status.getLayoutType()));
        holder.txtBHK.setText("  " + Constants.setDataToNaIfNull(status.getBHK()));
        // The card's saleable area text view shows the record's RERA area value.
        holder.txtSaleableArea.setText("  " + Constants.setDataToNaIfNull(status.getReraArea()));
        holder.txtRate.setText("  " + Constants.setDataToNaIfNull(status.getBaseRate()));
        holder.txtCarpetArea.setText("  " + Constants.setDataToNaIfNull(status.getCarpetArea()));
        holder.txtFlatView.setText("  " + Constants.setDataToNaIfNull(status.getFlatView()));


        // A new listener replaces the old one on every bind. This is how a recycled view opens the
        // dialog for its current record rather than an earlier one.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFlatDetialDialog(status);
            }
        });

        //Here you apply the animation when the view is bound
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // Must agree with the list that onBindViewHolder indexes, or get(position) can go out of
        // range.
        return projectStatusList.size();
    }

    /**
     * Builds a new dialog on each tap, so nothing is shared between openings. It needs context to
     * be able to host a dialog, since both the builder and the inflater come from it.
     */
    private void loadFlatDetialDialog(ProjectStatus status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.flat_detail_dialog, null);
        // The inflated layout becomes the whole dialog body, and every field below is looked up
        // inside it.
        builder.setView(view);

        ImageView imgPopupClose = (ImageView) view.findViewById(R.id.imgPopupClose);
        EditText edtFlatNo, edtFloorNo, edtBHK, edtSealableArea, edtRate, edtCarpetArea, edtLayoutType, edtEnclosedBalcony
                , edtAttachedTerrace, edtParkingSlot, edtParkingCharge, edtPLC, edtInfraCharge, edtFloorRise, edtMonthlyMaintenance, edtAvailable, edtFlatView;
        edtFlatNo = (EditText) view.findViewById(R.id.edtFlatNo);
        edtFloorNo = (EditText) view.findViewById(R.id.edtFloorNo);
        edtBHK = (EditText) view.findViewById(R.id.edtBHK);
        edtSealableArea = (EditText) view.findViewById(R.id.edtSealableArea);
        edtRate = (EditText) view.findViewById(R.id.edtRate);
        edtCarpetArea = (EditText) view.findViewById(R.id.edtCarpetArea);
        edtLayoutType = (EditText) view.findViewById(R.id.edtLayoutType);
        edtEnclosedBalcony = (EditText) view.findViewById(R.id.edtEnclosedBalcony);
        edtAttachedTerrace = (EditText) view.findViewById(R.id.edtAttachedTerrace);
        edtParkingSlot = (EditText) view.findViewById(R.id.edtParkingSlot);
        edtParkingCharge = (EditText) view.findViewById(R.id.edtParkingCharge);
        edtPLC = (EditText) view.findViewById(R.id.edtPLC);
        edtInfraCharge = (EditText) view.findViewById(R.id.edtInfraCharge);
        edtFloorRise = (EditText) view.findViewById(R.id.edtFloorRise);
        edtMonthlyMaintenance = (EditText) view.findViewById(R.id.edtMonthlyMaintenance);
        edtAvailable = (EditText) view.findViewById(R.id.edtAvailable);
        edtFlatView = (EditText) view.findViewById(R.id.edtFlatView);

        // Fills 17 fields from the record using the same N/A-and-padding format as the card, with
        // extra fields such as charges, parking and balcony that the card does not show.
        edtFlatNo.setText("  " + Constants.setDataToNaIfNull(status.getFlatNo()));
        edtFloorNo.setText("  " + Constants.setDataToNaIfNull(status.getFloorNo()));
        edtBHK.setText("  " + Constants.setDataToNaIfNull(status.getBHK()));
        // Labelled saleable area in the dialog, but filled from the RERA area value, as on the
        // card.
        edtSealableArea.setText("  " + Constants.setDataToNaIfNull(status.getReraArea()));
        edtRate.setText("  " + Constants.setDataToNaIfNull(status.getBaseRate()));
        edtCarpetArea.setText("  " + Constants.setDataToNaIfNull(status.getCarpetArea()));
        edtLayoutType.setText("  " + Constants.setDataToNaIfNull(status.getLayoutType()));
        edtEnclosedBalcony.setText("  " + Constants.setDataToNaIfNull(status.getEnclosedBalcony()));
        edtAttachedTerrace.setText("  " + Constants.setDataToNaIfNull(status.getAttachedTerrace()));
        edtParkingSlot.setText("  " + Constants.setDataToNaIfNull(status.getParkingSlot()));
        edtParkingCharge.setText("  " + Constants.setDataToNaIfNull(status.getParkingCharge()));
        edtPLC.setText("  " + Constants.setDataToNaIfNull(status.getPLC()));
        edtInfraCharge.setText("  " + Constants.setDataToNaIfNull(status.getInfraCharge()));
        edtFloorRise.setText("  " + Constants.setDataToNaIfNull(status.getFloorRise()));
        edtMonthlyMaintenance.setText("  " + Constants.setDataToNaIfNull(status.getMonthlyMaintenance()));
        edtAvailable.setText("  " + Constants.setDataToNaIfNull(status.getAvailable()));
        edtFlatView.setText("  " + Constants.setDataToNaIfNull(status.getFlatView()));


        AlertDialog alertDialog = builder.create();
        // A transparent window background makes the dialog layout's own shape and background show
        // without the default dialog frame behind it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        // The close icon is the only dismiss action wired here. The listener can use alertDialog
        // because that local is never reassigned.
        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Caches each row's views once per inflated card, so binding only sets text and listeners and
     * never searches the hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtFlatNo;
        private TextView txtFloorNo;
        private TextView txtAvailable;
        private TextView txtLayoutType;
        private TextView txtBHK;
        private TextView txtSaleableArea;
        private TextView txtRate;
        private TextView txtCarpetArea;
        private TextView txtFlatView;
        private Button btnView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in project_avail_card_row, or the field stays null and binding
            // fails on it.
            txtFlatNo = (TextView) itemView.findViewById(R.id.txtFlatNo);
            txtFloorNo = (TextView) itemView.findViewById(R.id.txtFloorNo);
            txtAvailable = (TextView) itemView.findViewById(R.id.txtAvailable);
            txtLayoutType = (TextView) itemView.findViewById(R.id.txtLayoutType);
            txtBHK = (TextView) itemView.findViewById(R.id.txtBHK);
            txtSaleableArea = (TextView) itemView.findViewById(R.id.txtSaleableArea);
            txtRate = (TextView) itemView.findViewById(R.id.txtRate);
            txtCarpetArea = (TextView) itemView.findViewById(R.id.txtCarpetArea);
            txtFlatView = (TextView) itemView.findViewById(R.id.txtFlatView);
            btnView = (Button) itemView.findViewById(R.id.btnView);
        }
    }

    /**
     * Clears a slide still running on a row that scrolls away, so the view does not carry a
     * half-finished animation when it is reused.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Only rows past the mark animate. If positions 0 to 5 have been bound, lastPosition
            // is 5. Scrolling back and binding 2 shows no slide, while binding 6 slides in and
            // moves the mark to 6.
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            // The mark only ever grows and is never reset in this adapter, so each position
            // animates at most once unless it is beyond every earlier bind.
            lastPosition = position;

        }
    }


}
