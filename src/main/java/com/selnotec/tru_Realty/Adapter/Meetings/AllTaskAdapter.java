/*
 * Shows task cards in a RecyclerView. Each Task from the list handed in at construction is bound
 * to a card row with participant chips, optional meeting and agenda titles, an optional completion
 * date, a coloured status badge and an edit button. The edit button hands the bound task back
 * through EditTaskCallback, so the screen that owns the adapter decides how editing is done. Rows
 * slide in from the left the first time each position is bound, tracked by lastPosition, and the
 * animation is cleared when a row leaves the window.
 */
package com.selnotec.tru_Realty.Adapter.Meetings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Task;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.List;

public class AllTaskAdapter extends RecyclerView.Adapter<AllTaskAdapter.ViewHolder> implements Filterable,
        ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "AllTaskAdapter";
    private Context context;
    private KProgressHUD loadingDialog;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;
    private View viewLeadDash;
    private Data data;
    private List<Task> taskList;
    /**
     * When false, every bound row hides its edit button.
     */
    private boolean isEditable;
    private EditTaskCallback editTaskCallback;
    /**
     * Badge colours are parsed once per adapter and reused for every bind.
     */
    private int BLUE = Color.parseColor("#0000FF");
    private int ORANGE = Color.parseColor("#ffae42");
    private int GREEN = Color.parseColor("#008000");

    public AllTaskAdapter(Context context, Data data, List<Task> taskList, boolean isEditable,
                          EditTaskCallback editTaskCallback) {
        this.context = context;
        this.taskList = taskList;
        this.data = data;
        this.isEditable = isEditable;
        this.editTaskCallback = editTaskCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        viewLeadDash = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_task_card_row, parent, false);
        viewLeadDash.clearAnimation();
        return new ViewHolder(viewLeadDash);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Task task = taskList.get(position);
        // Recycled holders still carry the chips of the previous task
        holder.participants.removeAllViews();
        // assignedTo holds comma-separated names and each piece becomes one chip, so "A,B" gives
        // two chips and an empty string gives none. Pieces are not trimmed, so "A, B" shows " B"
        // as the second chip.
        if (task.getAssignedTo().length() > 0) {
            String participantsNames = task.getAssignedTo();
            String[] names = participantsNames.split(",");
            for (String name : names) {
                Chip chip = new Chip(holder.participants.getContext());
                chip.setText(name);
                holder.participants.addView(chip);
            }
        }
        Log.e("Meeting", task.toString());
        // A null meeting title means the task has no meeting, so the meeting and agenda block is
        // hidden. The explicit GONE is needed because a recycled holder keeps the visibility from
        // its previous bind.
        if (task.getMeetingTitle() != null) {
            holder.meetingAgendaLay.setVisibility(View.VISIBLE);
            holder.txtMeetingTitle.setText(task.getMeetingTitle());
            holder.txtAgendaTitle.setText(task.getAgendaTitle());
        } else {
            holder.meetingAgendaLay.setVisibility(View.GONE);
        }
        // The date shows only when it is present and is neither "NA" nor the text "null" in any
        // case; otherwise its whole row is hidden.
        if (task.getCompletionDate() != null && !task.getCompletionDate().equals("NA") && !task.getCompletionDate().equalsIgnoreCase("null")){
            holder.completionDateLay.setVisibility(View.VISIBLE);
            holder.txtCompDate.setText(Constants.changeDateFormatInSales(task.getCompletionDate()));
        } else {
            holder.completionDateLay.setVisibility(View.GONE);
        }
        holder.txtTaskStatus.setText(task.getStatus());
        // mutate() gives this row its own badge background state, so changing its colour does not
        // repaint badges in other rows that share the same drawable.
        final GradientDrawable bgBdg = (GradientDrawable) holder.txtTaskStatus.getBackground().mutate();
        // The status match is exact and case-sensitive: "New" is blue, "Inprocess" is orange, and
        // any other text, including "new", falls to green.
        if (task.getStatus().equals("New"))
            bgBdg.setColor(BLUE);
        else if (task.getStatus().equals("Inprocess") )
            bgBdg.setColor(ORANGE);
        else
            bgBdg.setColor(GREEN);

        holder.txtTaskTitle.setText(task.getActionItem());
        holder.txtCreatedBy.setText(task.getCreatorName());
        holder.txtAssignedOn.setText(Constants.changeDateFormatInSales(task.getCreatedOn()));
        holder.txtDueDate.setText(Constants.changeDateFormatInSales(task.getDueDate()));
        if (!isEditable){
            holder.editTaskBtn.setVisibility(View.GONE);
        }
        // The listener captures this bind's task, so a tap edits the task currently shown in this
        // holder.
        holder.editTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTaskCallback.editTask(task);
            }
        });

        setAnimation(holder.itemView, position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTaskTitle, txtCreatedBy, txtAssignedOn, txtDueDate, txtTaskStatus, txtMeetingTitle,
        txtAgendaTitle, txtCompDate;
        private FloatingActionButton editTaskBtn;
        private LinearLayout meetingAgendaLay, completionDateLay;
        private ChipGroup participants;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTaskTitle = itemView.findViewById(R.id.txtTaskTitle);
            txtCreatedBy = itemView.findViewById(R.id.txtCreatedBy);
            txtAssignedOn = itemView.findViewById(R.id.txtAssignedOn);
            txtDueDate = itemView.findViewById(R.id.txtDueDate);
            txtTaskStatus = itemView.findViewById(R.id.txtStatusBdg);
            editTaskBtn = itemView.findViewById(R.id.fabEditTask);
            meetingAgendaLay = itemView.findViewById(R.id.meetingAgendaLay);
            txtMeetingTitle = itemView.findViewById(R.id.txtMeetingTitle);
            txtAgendaTitle = itemView.findViewById(R.id.txtAgendaTitle);
            completionDateLay = itemView.findViewById(R.id.completionDateLay);
            txtCompDate = itemView.findViewById(R.id.txtCompDate);
            participants = itemView.findViewById(R.id.participantsGroup);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a slide that is still running when the row scrolls off, so the recycled view does
        // not start its next bind mid-animation.
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the furthest one animated so far slide in, so scrolling back up
        // rebinds lower positions without animation. With lastPosition at 4, binding 5 animates
        // and sets it to 5, while rebinding 3 does not animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Implemented by the owner of the adapter to receive the task whose edit button was tapped.
     */
    public interface EditTaskCallback{
        void editTask(Task task);
    }
}
