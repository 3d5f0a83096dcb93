/*
 * Binds a list of daily task models to rows that show a numbered task name and an editable "HH:MM"
 * time field, and keeps one shared total-time field in step as the user types. Each row's text
 * watcher shapes the input around a colon and checks it. Once five characters are entered, the
 * watcher takes the task's previous time out of the total, adds the new time, writes the new time
 * back into the model and rewrites the total. Focusing the time field of an editable "other 1"
 * task that has no real description opens a dialog, when online, that stores a description in the
 * model. Rows slide in the first time the list reaches a new, lower position.
 */
package com.selnotec.tru_Realty.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Model.DailyTaskModel;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.ViewHolder> {

    private static final String TAG = "DailyTaskAdapter";

    private Context context;
    private Data data;
    /**
     * Shared by every row and read back by each watcher, which splits it on ":" and parses both
     * parts, so it has to hold "HH:MM" for totals to update.
     */
    private EditText totalTaskHr;
    /**
     * Held by reference, and the bound models are changed in place (time, validity, description),
     * so the caller sees every edit through its own list.
     */
    private List<DailyTaskModel> dailyTaskList;
    /**
     * These dialog views are looked up again each time the dialog opens, so they always refer to
     * the latest dialog.
     */
    private TextView otherTaskTitle;
    private EditText otherDesc;
    private Button addOtherDesc, cancelOtherDesc;

    /**
     * Highest position animated so far; it starts at -1 so that position 0 also animates.
     */
    private int lastPosition = -1;
    private int setInitValue = 1;

    public DailyTaskAdapter(Context context, Data data, List<DailyTaskModel> dailyTaskList, EditText totalTaskHr) {
        this.context = context;
        this.data = data;
        this.dailyTaskList = dailyTaskList;
        this.totalTaskHr = totalTaskHr;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_task_card_row, parent, false);
        v.clearAnimation();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        final int position = i;
        final DailyTaskModel dailyTaskModel = dailyTaskList.get(i);
        // Numbering starts at 1, so index 0 shows as "1. " followed by the name.
        holder.taskName.setText((i + 1) + ". " + dailyTaskModel.getTaskName());
        holder.testTaskHr.setText(dailyTaskModel.getTaskHour());

        // Only the exact string "true" enables editing; any other value disables the field and
        // greys it.
        if (dailyTaskModel.getIsEditable().equals("true")) {
            holder.testTaskHr.setEnabled(true);
        } else {
            holder.testTaskHr.setEnabled(false);
            holder.testTaskHr.setTextColor(Color.GRAY);
        }

        holder.taskName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "other 1" task also shows its description on a second line of the toast.
                if (dailyTaskModel.getTaskName().equals("other 1")) {
                    Toast.makeText(context, (position + 1) + ". " + dailyTaskModel.getTaskName() + "" + "\n  - " + dailyTaskModel.getTaskDescription(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, (position + 1) + ". " + dailyTaskModel.getTaskName(), Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.testTaskHr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The dialog opens only on gaining focus, for an editable "other 1" task whose
                    // description is still the placeholder name or empty.
                    if (dailyTaskModel.getTaskName().equals("other 1") && dailyTaskModel.getIsEditable().equals("true")) {
                        if (dailyTaskModel.getTaskDescription().equals("other 1") || dailyTaskModel.getTaskDescription().equals("")) {
                            // Dropping focus first means the next tap on the field gains focus
                            // again and re-runs this check, so a cancelled dialog can be reopened.
                            holder.testTaskHr.clearFocus();
                            loadOtherTaskDescDialog(v, dailyTaskModel);
                        }
                    }
                }
            }
        });

        holder.testTaskHr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Insert the ":" separator automatically after the hour digits
                if (s.toString().length() == 2 && s.toString().split(":").length == 1 && before == 0 && start != 3) {
                    holder.testTaskHr.setText(s.toString() + ":");
                    holder.testTaskHr.setSelection(3);
                }

                // Deleting the colon from "09:" leaves "09"; the text is set again and the cursor
                // goes back to the end, after the two digits.
                if (before == 1 && start == 2 && s.toString().length() < 3) {
                    holder.testTaskHr.setText(s.toString().split(":")[0]);
                    holder.testTaskHr.setSelection(2);
                }

                // Deleting the colon from "09:30" leaves "0930"; the colon is put back as "09:30"
                // with the cursor before it, so that deleting there only moves the cursor.
                if (before == 1 && start == 2 && s.toString().length() == 4) {
                    holder.testTaskHr.setText(s.toString().substring(0, 2) + ":" + s.toString().substring(2, 4));
                    holder.testTaskHr.setSelection(2);
                }

                // The digits come from positions 0-1 and 3-4; the character at position 2 is not
                // checked.
                if (s.toString().length() == 5) {
                    try {
                        int hr = Integer.parseInt(s.toString().substring(0, 2));
                        int min = Integer.parseInt(s.toString().substring(3, 5));

                        // Hours 0-23 and minutes 0-59 pass; anything else turns the field red,
                        // marks the task invalid and leaves the total alone.
                        if (hr <= 23 && min <= 59) {
                            holder.testTaskHr.setTextColor(Color.parseColor("#006280"));
                            dailyTaskModel.setValid(true);
                            // If the model's stored time or the total is not two digits, a colon
                            // and two digits, parsing throws and the catch below skips the update,
                            // so the total keeps its old value.
                            int currHr = Integer.parseInt(dailyTaskModel.getTaskHour().substring(0, 2));
                            int currMin = Integer.parseInt(dailyTaskModel.getTaskHour().substring(3, 5));

                            // Replace this task's previous time with the new one in the total
                            int finalHr = (Integer.parseInt(totalTaskHr.getText().toString().split(":")[0]) - currHr) + hr;
                            int finalMin = (Integer.parseInt(totalTaskHr.getText().toString().split(":")[1]) - currMin) + min;

                            // Example: total "05:40", task changed from "01:10" to "01:45" gives 5
                            // - 1 + 1 = 5 hours and 40 - 10 + 45 = 75 minutes, carried to 06:15.
                            // Minutes below zero borrow an hour.
                            if (finalMin > 59) {
                                finalHr++;
                                finalMin = finalMin - 60;
                            } else if (finalMin < 0) {
                                finalHr--;
                                finalMin = finalMin + 60;
                            }

                            // Even when the total goes past 23 hours it is still written; only its
                            // colour and this task's validity flag mark the overflow.
                            if (finalHr > 23) {
                                totalTaskHr.setTextColor(Color.parseColor("#FF0000"));
                                dailyTaskModel.setValid(false);
                            } else {
                                totalTaskHr.setTextColor(Color.parseColor("#006280"));
                                dailyTaskModel.setValid(true);
                            }

                            // Single digits are zero-padded, so 5 becomes "05" and the stored form
                            // stays five characters for the next subtraction.
                            String setHr = hr > 9 ? hr + "" : "0" + hr;
                            String setMin = min > 9 ? min + "" : "0" + min;
                            String finalHrStr = finalHr > 9 ? finalHr + "" : "0" + finalHr;
                            String finalMinStr = finalMin > 9 ? finalMin + "" : "0" + finalMin;

                            // The model is updated before the total so that the next edit to this
                            // row subtracts this new value rather than the old one.
                            dailyTaskModel.setTaskHour(setHr + ":" + setMin);
                            // This writes to a different view from the one this watcher listens
                            // to, so it does not start this watcher again.
                            totalTaskHr.setText(finalHrStr + ":" + finalMinStr);
                        } else {
                            holder.testTaskHr.setTextColor(Color.parseColor("#FF0000"));
                            dailyTaskModel.setValid(false);
                        }

                    } catch (NumberFormatException e) {
                        // Incomplete or non-numeric input is ignored
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setAnimation(holder.itemView, i);
    }

    @Override
    public int getItemCount() {
        // The count comes from the live list, so it changes with the caller's list.
        return dailyTaskList.size();
    }

    /**
     * Caches the row's name and time views so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView taskName;
        private EditText testTaskHr;

        public ViewHolder(View itemView) {
            super(itemView);

            taskName = (TextView) itemView.findViewById(R.id.dailyTaskName);
            testTaskHr = (EditText) itemView.findViewById(R.id.testTaskHr);
        }
    }

    /**
     * Only positions beyond the furthest one bound so far animate, so scrolling back up does not
     * replay the slide-in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * When offline, no dialog opens; the internet-connection snackbar is shown against the focused
     * view instead.
     */
    private void loadOtherTaskDescDialog(View view, final DailyTaskModel dailyTaskModel) {

        if (Constants.isOnline(context)) {
            final Dialog dialogView = new Dialog(context);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.daily_task_other_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogView.getWindow().getAttributes());
            // Full width, height fitted to content and centred; the transparent window background
            // lets the layout's own background show.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogView.getWindow().setAttributes(lp);

            // The title date uses the English (India) locale with day, short month name and
            // two-digit year.
            Locale locale = new Locale("en", "IN");
            String pattern = "d MMM yy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
            String currDate = simpleDateFormat.format(new Date());

            otherTaskTitle = (TextView) dialogView.findViewById(R.id.otherTaskName);
            otherTaskTitle.setText("Other Task on " + currDate);
            otherDesc = (EditText) dialogView.findViewById(R.id.otherTaskDesc);

            addOtherDesc = (Button) dialogView.findViewById(R.id.addOtherTaskDescBtn);
            cancelOtherDesc = (Button) dialogView.findViewById(R.id.cancelOtherTaskDescBtn);

            addOtherDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty description is refused with a toast and the dialog stays open.
                    if (otherDesc.getText().toString().equals("")) {
                        Toast.makeText(context, "Description is empty...!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Once a non-empty description is saved it no longer matches the
                        // placeholder, so focusing the field no longer opens the dialog.
                        dailyTaskModel.setTaskDescription(otherDesc.getText().toString());
                        dialogView.dismiss();
                    }
                }
            });

            cancelOtherDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling leaves the description unchanged, so the dialog opens again on
                    // the next focus.
                    dialogView.dismiss();
                }
            });

            dialogView.show();
        } else {
            Constants.showSnackInternetCon(false, view);
        }

    }

    public int parseToInt(String num) {

        return 0;
    }

    public void updateTotalCount(int pos) {

    }

}
