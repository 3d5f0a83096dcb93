/*
 * Shows meetings as animated cards in a RecyclerView and filters them by time relative to now.
 * Binding reads from allMeetingList. The filter holds on to the list passed to the constructor,
 * filters that original list each time, and writes the result back into allMeetingList. Each
 * card's floating button opens CreateUpdateMeetingFragment for that meeting, handing over data and
 * the CentralRepositoryMeeting object. Rows slide in only the first time a higher position is
 * bound, which lastPosition tracks.
 */
package com.selnotec.tru_Realty.Adapter.Meetings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CentralRepositoryMeeting;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CreateUpdateMeetingFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Agenda;
import com.selnotec.tru_Realty.Model.Meetings.Meeting;
import com.selnotec.tru_Realty.Model.Meetings.Task;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllMeetingsAdapter extends RecyclerView.Adapter<AllMeetingsAdapter.ViewHolder> implements Filterable,
        ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "AllMeetingsAdapter";
    private Context context;
    private Data data;
    /**
     * Currently displayed meetings; starts as the constructor list and is replaced by each filter
     * result.
     */
    private List<Meeting> allMeetingList;
    private List<Agenda> allAgendaList;
    private List<Task> actionItemList;
    private View viewLeadDash;
    private CentralRepositoryMeeting meetingData;

    private CustomFilter filter;
    /**
     * Keeps pointing at the constructor's full list, so repeated filters never narrow an already
     * filtered list.
     */
    private List<Meeting> filterList;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    // constructor
    public AllMeetingsAdapter(Context context, Data data, List<Meeting> allMeetingList,
                              List<Agenda> allAgendaList, List<Task> actionItemList,
                              CentralRepositoryMeeting meetingDataList) {
        this.context = context;
        this.allMeetingList = allMeetingList;
        this.filterList = allMeetingList;
        this.allAgendaList = allAgendaList;
        this.data = data;
        this.actionItemList = actionItemList;
        this.meetingData = meetingDataList;
    }

    @Override
    public AllMeetingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The field is overwritten by every created row, so it only holds the most recent one.
        viewLeadDash = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_meeting_card_row, parent, false);
        viewLeadDash.clearAnimation();

        return new AllMeetingsAdapter.ViewHolder(viewLeadDash);
    }

    /**
     * Appends an English ordinal suffix chosen by the last digit, with 11 to 13 forced to "th" by
     * checking the last two digits: 1 gives "1st", 22 gives "22nd", 103 gives "103rd", 112 gives
     * "112th".
     */
    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:

                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    @Override
    public void onBindViewHolder(final AllMeetingsAdapter.ViewHolder holder, int position) {

        final Meeting m = allMeetingList.get(position);

        String meetingDate = m.getAgendaDate();
        String date = "NA";
        String month = "NA";
        DateFormat dates = DateFormat.getDateInstance();
        String meetingTime = m.getAgendaTime();

        String newMeetingDate = Constants.changeDateFormatInSales(meetingDate);

        // a missing date keeps "NA" for both day and month
        if (newMeetingDate != null && !newMeetingDate.equals("NA") && !newMeetingDate.equals("null")) {
            // The day number comes from the first space-separated token and the month from the
            // second; a converted date beginning "22 Mar" shows "22nd" over "Mar".
            String[] separated = newMeetingDate.split(" ");
            int day = Integer.parseInt(separated[0]);
            date = ordinal(day);
            month = separated[1];
        }

        holder.txtDate.setText(date);
        holder.txtMonth.setText(month);
        holder.txtTime.setText(Constants.timeToAmPm(meetingTime));
        holder.txtMeetingTitle.setText(m.getTitle());
        holder.txtLocation.setText(Constants.setDataToNaIfNull(m.getLocation()));
        holder.txtCreatedBy.setText(m.getCreatedByName());
        holder.txtCreatedOn.setText(Constants.convertToddMMyyyyDate(m.getCreatedOn()));

        holder.fabUpdateMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be an AppCompatActivity, since the click handler
                // casts it to reach the support fragment manager.
                AppCompatActivity activity = (AppCompatActivity) context;
                Fragment myFragment = new CreateUpdateMeetingFragment();
                ((CreateUpdateMeetingFragment) myFragment).setUserData(data, m, meetingData);

                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Whatever fills R.id.frame is replaced by the edit screen for this card's
                // meeting, tagged "CreateUpdateMeetingFragment".
                transaction.replace(R.id.frame, myFragment, "CreateUpdateMeetingFragment");
                transaction.commit();
            }
        });

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return (allMeetingList == null) ? 0 : allMeetingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate, txtMonth, txtTime, txtMeetingTitle, txtLocation, txtCreatedBy, txtCreatedOn;
        private FloatingActionButton fabUpdateMeeting;

        public ViewHolder(View v) {

            super(v);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtMonth = (TextView) v.findViewById(R.id.txtMonth);
            txtTime = (TextView) v.findViewById(R.id.txtTime);
            txtMeetingTitle = (TextView) v.findViewById(R.id.txtMeetingTitle);
            txtLocation = (TextView) v.findViewById(R.id.txtLocation);
            txtCreatedBy = (TextView) v.findViewById(R.id.txtCreatedBy);
            txtCreatedOn = (TextView) v.findViewById(R.id.txtCreatedOn);

            fabUpdateMeeting = (FloatingActionButton) v.findViewById(R.id.fabUpdateMeeting);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    // Filter class
    @Override
    public Filter getFilter() {
        // Created lazily once; later calls reuse the same filter, which keeps working on the
        // original list.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }

        return filter;
    }

    public class CustomFilter extends Filter {
        private AllMeetingsAdapter adapter;
        private List<Meeting> filterList;

        public CustomFilter(List<Meeting> filterList, AllMeetingsAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // The constraint acts as a mode name: "Today", "Upcoming", "Past", or anything else
            // for all meetings.
            String filter = constraint.toString();

            Calendar calendar = Calendar.getInstance();
            // The current moment is formatted once. The same string gives today's date through
            // changeDateFormatInSales, and the hour and minute by fixed offsets: characters 11–12
            // and 14–15.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String todayDate = Constants.changeDateFormatInSales(sdf.format(calendar.getTime()));
            String time2 = sdf.format(calendar.getTime());

            int getSelectedTime = Integer.parseInt(time2.substring(11, 13));
            int getSelectedMinutes = Integer.parseInt(time2.substring(14, 16));

            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            // d2 is the current instant, while each meeting's d is parsed from its date alone and
            // so falls at midnight of that day.
            Date d2 = new Date();

            if (filter.equals("Today")) {
                Log.e("TodayDATE", todayDate);
                ArrayList<Meeting> filteredLeads = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    String meetingDate = Constants.changeDateFormatInSales(filterList.get(i).getAgendaDate());

                    // Today's meetings match by comparing converted date strings, so both sides go
                    // through changeDateFormatInSales.
                    if (meetingDate.equals(todayDate)) {
                        filteredLeads.add(filterList.get(i));
                    }
                }

                results.count = filteredLeads.size();
                results.values = filteredLeads;

            } else if (filter.equals("Upcoming")) {
                ArrayList<Meeting> filteredLeads = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    Meeting meeting = filterList.get(i);
                    String meetingDate = meeting.getAgendaDate();
                    String meetingTime = meeting.getAgendaTime();
                    Date d = null;

                    try {
                        // Only the first ten characters (yyyy-MM-dd) are parsed; the full string
                        // is then converted for the comparison with today.
                        d = inputFormat.parse(meetingDate.substring(0, 10));
                        meetingDate = Constants.changeDateFormatInSales(meetingDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // compareTo returning -1 means now is earlier than the meeting day's midnight,
                    // i.e. a later day; meetings dated today are instead kept by the time check
                    // below.
                    if ((d2.compareTo(d)) == -1 || meetingDate.equals(todayDate)) {

                        if (meetingDate.equals(todayDate)) {
                            // Agenda time is read as hours from characters 0–1 and minutes from
                            // 3–4. With now at 14:30, a 15:00 meeting passes on the hour and 14:45
                            // on the minute, while 14:30 itself counts as neither upcoming nor
                            // past.
                            int getStart = Integer.parseInt(meetingTime.substring(0, 2));
                            int getMinutes = Integer.parseInt(meetingTime.substring(3, 5));

                            if (getStart > getSelectedTime) {
                                filteredLeads.add(filterList.get(i));
                            } else if (getStart == getSelectedTime && getMinutes > getSelectedMinutes) {
                                filteredLeads.add(filterList.get(i));
                            }
                        } else {
                            filteredLeads.add(filterList.get(i));
                        }
                    }
                }

                results.count = filteredLeads.size();
                results.values = filteredLeads;
            } else if (filter.equals("Past")) {
                ArrayList<Meeting> filteredLeads = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    Meeting meeting = filterList.get(i);
                    String meetingDate = meeting.getAgendaDate();
                    String meetingTime = meeting.getAgendaTime();
                    Date d = null;

                    try {
                        d = inputFormat.parse(meetingDate.substring(0, 10));
                        meetingDate = Constants.changeDateFormatInSales(meetingDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // compareTo returning 1 means now is after the meeting day's midnight, which
                    // covers earlier days and also today, so meetings dated today must also pass
                    // the time check to count as past.
                    if ((d2.compareTo(d)) == 1) {
                        if (meetingDate.equals(todayDate)) {
                            int getStart = Integer.parseInt(meetingTime.substring(0, 2));
                            int getMinutes = Integer.parseInt(meetingTime.substring(3, 5));

                            if (getStart < getSelectedTime) {
                                filteredLeads.add(filterList.get(i));
                            } else if (getStart == getSelectedTime && getMinutes < getSelectedMinutes) {
                                filteredLeads.add(filterList.get(i));
                            }

                        } else {
                            filteredLeads.add(filterList.get(i));
                        }
                    }
                }
                results.count = filteredLeads.size();
                results.values = filteredLeads;
            } else {
                // Any other constraint returns the full list unchanged.
                results.count = filterList.size();
                results.values = filterList;
            }

            // An empty result still replaces the displayed list; the toast names the mode, e.g.
            // "No Past Meetings".
            if (results.count == 0) {
                if (filter.equals("Upcoming") || filter.equals("Past")) {
                    Toast.makeText(context, "No " + filter + " Meetings", Toast.LENGTH_SHORT).show();

                } else if (filter.equals("Today")) {
                    Toast.makeText(context, "No Meetings Today", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "No Meetings", Toast.LENGTH_SHORT).show();

                }
            }

            return results;

        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result goes into the displayed list rather than filterList, which keeps the full
            // list available for the next filter.
            adapter.allMeetingList = (ArrayList<Meeting>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any running slide-in so a recycled row doesn't reappear mid-animation.
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View itemView, int position) {
        // Only positions beyond the highest seen so far animate, so scrolling back up shows rows
        // without sliding them in again.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(animation);

            lastPosition = position;
        }
    }

}
