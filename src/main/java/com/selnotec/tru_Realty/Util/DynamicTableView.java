/*
 * Builds a scrollable data table with a frozen header row and a frozen first column out of a list
 * of string maps, and lets the user refilter it by date range. The screen is split into four
 * quadrants: A holds the corner cell, B the header cells, C the first-column cells and D the body.
 * onCreateView measures column widths and builds the layouts, then fills A and B from the first
 * map and C and D from each later map. Scroll callbacks keep B and D aligned horizontally and C
 * and D vertically. setUserData must run before the view is created, and the date callbacks end in
 * recallingApi, which starts a new request through ApiCallClass.
 */
package com.selnotec.tru_Realty.Util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DynamicTableView extends Fragment implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener, DateHandler {
    /**
     * Counts the header cells added by addColumnsToTableB; it is never reset between builds.
     */
    int tableColumnCountB = 0;
    /**
     * Counts the first-column rows added by addRowToTableC; it is never reset between builds.
     */
    int tableRowCountC = 0;
    HorizontalScroll horizontalScrollViewB;
    HorizontalScroll horizontalScrollViewD;
    VerticalScroll scrollViewC;
    VerticalScroll scrollViewD;
    TableLayout tableLayoutA;
    TableLayout tableLayoutB;
    TableLayout tableLayoutC;
    TableLayout tableLayoutD;
    RelativeLayout relativeLayoutA;
    RelativeLayout relativeLayoutB;
    RelativeLayout relativeLayoutC;
    RelativeLayout relativeLayoutD;
    RelativeLayout relativeLayoutMain;
    /**
     * Scratch row shared by several add methods; initializeRowForTableB relies on it still holding
     * the corner row.
     */
    TableRow tableRow;
    /**
     * The single header row in table B that every header cell is added to.
     */
    TableRow tableRowB;
    private ArrayList<ApiResponseMap> apiResponseMapList;
    /**
     * These sizes are static, so all instances share them; each build recomputes them.
     */
    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;
    private static int colA_C_WIDTH = 0;
    private static ArrayList<Integer> colB_D_WIDTH;
    /**
     * One sample string per column: index 0 sizes the A/C column, and index n sizes data column n.
     */
    private ArrayList<String> maxStrLenArr;
    private Data data;
    private String userFlag;
    private DateDialogFragment dateDialogFragment;
    private FloatingActionButton fabFilter;
    private TextView txtDateRange;
    private String date;
    private String startDate;
    private String endDate;
    /**
     * When true, the last data row is drawn in white instead of the body color.
     */
    private boolean footer;
    private KProgressHUD loadingDialog;
    private AlertDialog alertSearchDialog;
    private static final String TAG = DynamicTableView.class.getCanonicalName();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_table_view_fragment, container, false);
        fabFilter = view.findViewById(R.id.fabFilter);
        txtDateRange = view.findViewById(R.id.txtDateRange);
        // This runs here and again on each click, so each use starts from a new DateDialogFragment
        // wired to this fragment.
        openDateDailogFragment();
        // A null userFlag leaves the filter button hidden.
        if("CRMAgreement".equals(userFlag) || "Marketing".equals(userFlag))
            fabFilter.show();
        txtDateRange.setText(date);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateDailogFragment();
                // Showing relies on alertSearchDialog having already been supplied through
                // setAlertSearchDialog.
                alertSearchDialog.show();
            }
        });
        try {
            // Both lists come from setUserData; if either is missing, only the toast is shown.
            if (apiResponseMapList != null && maxStrLenArr != null) {
                // Index 0 is the header, so at least one more map is needed for a body row; a list
                // with a single map counts as no data.
                if (apiResponseMapList.size() > 1) {
                    // The build steps below run in this order because each reads what the previous
                    // one set: widths need the screen size, the relative layouts need the widths,
                    // scrollers go into the relative layouts and tables into the scrollers.
                    relativeLayoutMain = view.findViewById(R.id.relativeLayoutMain);
                    //get screen dimension
                    getScreenDimension();
                    //set colA & C=width;B & D colum width ;
                    initializeColWidth();
                    //initialize RealtiveLayout with Table Layout
                    initializeRelativeLayout();
                    //initialize All Scroller
                    initializeScrollers();
                    //initialize TableLayout
                    initializeTableLayout();
                    //set listern to ScrollView
                    horizontalScrollViewB.setScrollViewListener(this);
                    horizontalScrollViewD.setScrollViewListener(this);
                    scrollViewC.setScrollViewListener(this);
                    scrollViewD.setScrollViewListener(this);
                    // The first map is the header row, and its values, in the map's key iteration
                    // order, fill the corner cell and then the header cells. Every map must
                    // iterate its keys in the same order and have no more entries than
                    // maxStrLenArr, because column j takes width colB_D_WIDTH.get(j-1); an extra
                    // entry throws IndexOutOfBoundsException, which the catch below does not
                    // handle.
                    Map<String, String> apiResMapData = apiResponseMapList.get(0).getApiResMapData();
                    Set<String> strings = apiResMapData.keySet();
                    Iterator<String> iterator = strings.iterator();
                    int j = 0;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String data = apiResMapData.get(key);
                        //first cell to be added into Table A
                        if (j == 0) {
                            addRowToTableA(data);
                            // This must follow addRowToTableA, because it pads the tableRow field
                            // that addRowToTableA has just set.
                            initializeRowForTableB();
                        } else {
                            addColumnsToTableB(data, j, colB_D_WIDTH.get(j-1));
                        }
                        j++;
                    }
                    // tableRowCount is the C/D row index, one less than the list index i because
                    // list entry 0 is the header; for example, list index 3 becomes row 2.
                    int tableRowCount = 0;
                    for (int i = 1; i < apiResponseMapList.size(); i++) {
                        apiResMapData = apiResponseMapList.get(i).getApiResMapData();
                        // The empty D row must exist before addColumnToTableAtD looks it up by
                        // index.
                        initializeRowForTableD(tableRowCount);
                        strings = apiResMapData.keySet();
                        iterator = strings.iterator();
                        int k = 0;
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String data = apiResMapData.get(key);
                            if (k == 0) {
                                addRowToTableC(data, tableRowCount);
                            } else {
                                // i is passed as the size argument and compared with the last list
                                // index to decide footer styling.
                                addColumnToTableAtD(tableRowCount, data,k,i,colB_D_WIDTH.get(k-1));
                            }
                            k++;
                        }
                        tableRowCount++;
                    }
                } else {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException nullPointerException) {
            Toast.makeText(getContext(), "Something wen't wrong try again", Toast.LENGTH_SHORT).show();
            if(loadingDialog!=null)
                loadingDialog.dismiss();
        }
        // The loading dialog created by recallingApi is dismissed once the view is rebuilt,
        // whether or not the build succeeded.
        if(loadingDialog!=null)
            loadingDialog.dismiss();
        return view;
    }

    /**
     * Detaching and reattaching the fragment destroys and recreates its view, so onCreateView runs
     * again with whatever setUserData last stored.
     */
    void reloadTable() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Builds a new DateDialogFragment with this fragment as its DateHandler and custom range
     * turned off. It then calls onCreateDialog directly with an empty Bundle instead of showing
     * the dialog as a fragment.
     */
    private void openDateDailogFragment() {
        dateDialogFragment = new DateDialogFragment();
        dateDialogFragment.setDateHandler(this);
        dateDialogFragment.setCustomRangeFlag(false);
        dateDialogFragment.setContext(getContext());
        Bundle args = new Bundle();
        dateDialogFragment.onCreateDialog(args);
    }

    /**
     * Must be called before the view is created, since onCreateView reads every value stored here;
     * the lists are kept as given, not copied.
     */
    public void setUserData(ArrayList<ApiResponseMap> apiResponseMapList, Data data, String userFlag, String date, ArrayList<String> maxStrLenArr, boolean footer) {
        this.apiResponseMapList = apiResponseMapList;
        this.data = data;
        this.userFlag = userFlag;
        this.date = date;
        this.maxStrLenArr = maxStrLenArr;
        this.footer = footer;
    }

    /**
     * Reads the default display size in pixels into the static fields that all layout sizes below
     * are based on.
     */
    private void getScreenDimension() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * Measures each sample string in maxStrLenArr with a default TextView paint and adds padding:
     * 30 px for column 0, which becomes colA_C_WIDTH, and 20 px for each other column, appended to
     * colB_D_WIDTH. For example, text widths of 100, 80 and 60 give 130, 100 and 80, a total of
     * 310.
     */
    private void initializeColWidth() {
        colB_D_WIDTH = new ArrayList<>();
        int totalColWidth = 0;
        for (int i = 0; i < maxStrLenArr.size(); i++) {
            int width;
            Rect bounds = new Rect();
            String text = maxStrLenArr.get(i);
            Paint textPaint = new TextView(getContext()).getPaint();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            if (i == 0) {
                width = bounds.width() + 30;
                colA_C_WIDTH = width;
            } else {
                width = bounds.width() + 20;
                colB_D_WIDTH.add(width);
            }
            totalColWidth += width;
        }
        // spread the remaining screen width evenly over all columns
        if (SCREEN_WIDTH > totalColWidth) {
            // With a 1080 px screen and a total of 310, the excess is 770 / 3 = 256 (integer
            // division drops the remainder), giving widths of 386, 356 and 336. When the columns
            // already fill the screen, nothing is added and D scrolls horizontally.
            int excessColWidth = (SCREEN_WIDTH - totalColWidth) / (colB_D_WIDTH.size() + 1);
            colA_C_WIDTH += excessColWidth;
            for (int i = 0; i < colB_D_WIDTH.size(); i++) {
                colB_D_WIDTH.set(i, colB_D_WIDTH.get(i) + excessColWidth);
            }
        }
    }

    /**
     * Lays out the four quadrants inside relativeLayoutMain, with a header height of one
     * seventeenth of the screen height. For example, a 1080 x 1700 screen with colA_C_WIDTH 386
     * gives A 386x100, B 694x100, C 386x1600 and D 694x1600.
     */
    private void initializeRelativeLayout() {
        //instantiate RelativeLayout and set IDs to it
        relativeLayoutA = new RelativeLayout(getContext());
        // The IDs must be set before the RIGHT_OF and BELOW rules below refer to them.
        relativeLayoutA.setId(R.id.relativeLayoutA);
        relativeLayoutA.setPadding(0, 0, 0, 0);
        relativeLayoutB = new RelativeLayout(getContext());
        relativeLayoutB.setId(R.id.relativeLayoutB);
        relativeLayoutB.setPadding(0, 0, 0, 0);
        relativeLayoutC = new RelativeLayout(getContext());
        relativeLayoutC.setId(R.id.relativeLayoutC);
        relativeLayoutC.setPadding(0, 0, 0, 0);
        relativeLayoutD = new RelativeLayout(getContext());
        relativeLayoutD.setId(R.id.relativeLayoutD);
        relativeLayoutD.setPadding(0, 0, 0, 0);

        //set LayoutParams of RelativeLayouts
        RelativeLayout.LayoutParams relativeLayoutParamsA = new RelativeLayout.LayoutParams(colA_C_WIDTH, SCREEN_HEIGHT / 17);
        relativeLayoutA.setLayoutParams(relativeLayoutParamsA);
        relativeLayoutMain.addView(relativeLayoutA);

        RelativeLayout.LayoutParams relativeLayoutParamsB = new RelativeLayout.LayoutParams(SCREEN_WIDTH - colA_C_WIDTH, SCREEN_HEIGHT / 17);
        relativeLayoutParamsB.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(relativeLayoutParamsB);
        relativeLayoutMain.addView(relativeLayoutB);

        RelativeLayout.LayoutParams relativeLayoutParamsC = new RelativeLayout.LayoutParams(colA_C_WIDTH, SCREEN_HEIGHT - (SCREEN_HEIGHT / 17));
        relativeLayoutParamsC.addRule(RelativeLayout.BELOW, R.id.relativeLayoutA);
        relativeLayoutC.setLayoutParams(relativeLayoutParamsC);
        relativeLayoutMain.addView(relativeLayoutC);

        RelativeLayout.LayoutParams relativeLayoutParamsD = new RelativeLayout.LayoutParams(SCREEN_WIDTH - colA_C_WIDTH, SCREEN_HEIGHT - (SCREEN_HEIGHT / 17));
        relativeLayoutParamsD.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutParamsD.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(relativeLayoutParamsD);
        relativeLayoutMain.addView(relativeLayoutD);
    }

    /**
     * B scrolls only horizontally and C only vertically, while D nests a horizontal scroller
     * inside a vertical one so the body scrolls both ways. Each scroller takes the size of the
     * quadrant it fills.
     */
    private void initializeScrollers() {
        horizontalScrollViewB = new HorizontalScroll(getContext());
        horizontalScrollViewB.setPadding(0, 0, 0, 0);
        horizontalScrollViewD = new HorizontalScroll(getContext());
        horizontalScrollViewD.setPadding(0, 0, 0, 0);
        scrollViewC = new VerticalScroll(getContext());
        scrollViewC.setPadding(0, 0, 0, 0);
        scrollViewD = new VerticalScroll(getContext());
        scrollViewD.setPadding(0, 0, 0, 0);

        ViewGroup.LayoutParams layoutParamsB = new ViewGroup.LayoutParams(SCREEN_WIDTH - colA_C_WIDTH, SCREEN_HEIGHT / 17);
        horizontalScrollViewB.setLayoutParams(layoutParamsB);
        ViewGroup.LayoutParams layoutParamsC = new ViewGroup.LayoutParams(colA_C_WIDTH, SCREEN_HEIGHT - (SCREEN_HEIGHT / 17));
        scrollViewC.setLayoutParams(layoutParamsC);
        ViewGroup.LayoutParams layoutParamsD = new ViewGroup.LayoutParams(SCREEN_WIDTH - colA_C_WIDTH, SCREEN_HEIGHT - (SCREEN_HEIGHT / 17));
        scrollViewD.setLayoutParams(layoutParamsD);
        ViewGroup.LayoutParams layoutUnionParamsD = new ViewGroup.LayoutParams(SCREEN_WIDTH - colA_C_WIDTH, SCREEN_HEIGHT - (SCREEN_HEIGHT / 17));
        horizontalScrollViewD.setLayoutParams(layoutUnionParamsD);
        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }

    /**
     * Each table goes into its quadrant's container: A directly into its relative layout, and B, C
     * and D into their innermost scrollers. D gets no background color here.
     */
    private void initializeTableLayout() {
        tableLayoutA = new TableLayout(getContext());
        tableLayoutA.setGravity(Gravity.CENTER);
        tableLayoutA.setPadding(0, 0, 0, 0);
        tableLayoutB = new TableLayout(getContext());
        tableLayoutB.setPadding(0, 0, 0, 0);
        tableLayoutB.setGravity(Gravity.CENTER);
        tableLayoutB.setId(R.id.tableLayoutB);
        tableLayoutC = new TableLayout(getContext());
        tableLayoutC.setPadding(0, 0, 0, 0);
        tableLayoutC.setGravity(Gravity.CENTER);
        tableLayoutD = new TableLayout(getContext());
        tableLayoutD.setPadding(0, 0, 0, 0);
        tableLayoutD.setGravity(Gravity.CENTER);

        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutA.setLayoutParams(tableLayoutParams);
        tableLayoutA.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        relativeLayoutA.addView(tableLayoutA);
        tableLayoutB.setLayoutParams(tableLayoutParams);
        tableLayoutB.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        horizontalScrollViewB.addView(tableLayoutB);
        tableLayoutC.setLayoutParams(tableLayoutParams);
        tableLayoutC.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        scrollViewC.addView(tableLayoutC);
        tableLayoutD.setLayoutParams(tableLayoutParams);
        horizontalScrollViewD.addView(tableLayoutD);
    }

    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        // Mirrors the horizontal offset between header B and body D. scrollTo on the other view
        // calls back here, but the echo stops because scrolling a view to the offset it already
        // has raises no further change.
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }
    }

    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        // Mirrors the vertical offset between C and D in the same way, then animates a row in
        // both.
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
        // Past offset 74 the row index is y / 74; for example, y = 200 gives i = 2. Scrolling down
        // then animates the row at i + 12 (index 14) sliding up in D and C, and scrolling up
        // animates the row at i - 1 (index 1) sliding down.
        if (y >= 74) {
            try {
                int i = y / 74;
                TableRow tr = null, tr1 = null;
                Animation Animation1, Animation;
                if (y > oldy) {
                    // getChildAt returns null past the last row, so near the end startAnimation
                    // throws the NullPointerException that is caught and logged below.
                    TableRow tableRow = (TableRow) tableLayoutD.getChildAt(i + 12);
                    TableRow tableRow1 = (TableRow) tableLayoutC.getChildAt(i + 12);
                    Log.e("Down ", (i + 11) + "");
                    Animation1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.up_from_bottom);
                    Animation1.setDuration(400);
                    Animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.up_from_bottom);
                    Animation.setDuration(380);
                    tableRow.startAnimation(Animation1);
                    tableRow1.startAnimation(Animation);
                } else {
                    tr = (TableRow) tableLayoutD.getChildAt(i - 1);
                    tr1 = (TableRow) tableLayoutC.getChildAt(i - 1);
                    Log.e("Down ", (i) + "");
                    Animation1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_from_top);
                    Animation1.setDuration(400);
                    Animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_from_top);
                    Animation.setDuration(380);
                    tr.startAnimation(Animation1);
                    tr1.startAnimation(Animation);
                }
            } catch (NullPointerException e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Makes the corner cell: one bold, white, centered label in a row of header height. The row is
     * stored in the tableRow field, which initializeRowForTableB then reads.
     */
    private void addRowToTableA(String key) {
        tableRow = new TableRow(getContext());
        tableLayoutA.setBackground(getResources().getDrawable(R.drawable.table_row_border));
        TableRow.LayoutParams tableRowParamsA = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT / 17);
        tableRow.setLayoutParams(tableRowParamsA);
        TextView textView = new TextView(getContext());
        TableRow.LayoutParams textviewParamsB = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        textView.setPadding(0, 0, 0, 0);
        textView.setLayoutParams(textviewParamsB);
        textView.setText(key);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        tableRow.setGravity(Gravity.CENTER);
        tableRow.addView(textView);
        tableLayoutA.addView(tableRow);
    }

    /**
     * Creates the single bordered row that holds all header cells; it is added to tableLayoutB
     * before any cell is put into it.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getContext());
        tableRowB.setBackground(getResources().getDrawable(R.drawable.table_row_border));
        tableRow.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each header cell is its own TableRow of fixed width, tagged with its column position. Its
     * width matches the D cells of the same column.
     */
    private void addColumnsToTableB(String data, int position, int width) {
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsB = new TableRow.LayoutParams(width, SCREEN_HEIGHT / 17);
        tableRow.setPadding(3, 3, 3, 5);
        tableRow.setLayoutParams(tableRowParamsB);
        tableRow.setGravity(Gravity.CENTER);
        TextView tableTextViewB1 = new TextView(getContext());
        tableTextViewB1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f));
        tableTextViewB1.setTypeface(null, Typeface.BOLD);
        tableTextViewB1.setText(data);
        tableTextViewB1.setGravity(Gravity.CENTER);
        tableTextViewB1.setTextColor(Color.WHITE);
        tableRow.addView(tableTextViewB1);
        tableRow.setTag(position);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
    }

    /**
     * Builds a first-column cell as a padded row inside a bordered wrapper of width colA_C_WIDTH.
     * It slides in from the top over 500 ms and is inserted at index i so it lines up with D row
     * i.
     */
    private void addRowToTableC(String data, int i) {
        TableRow tableRowC = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsB = new TableRow.LayoutParams(colA_C_WIDTH, SCREEN_HEIGHT / 17);
        tableRowC.setPadding(3, 3, 3, 4);
        tableRowC.setLayoutParams(tableRowParamsB);
        TextView tableTextViewC1 = new TextView(getContext());
        tableTextViewC1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f));
        tableTextViewC1.setGravity(Gravity.CENTER);
        tableTextViewC1.setTextColor(Color.WHITE);
        tableTextViewC1.setText(data);
        tableRowC.addView(tableTextViewC1);

        TableRow tableRowCSub = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsD = new TableRow.LayoutParams(colA_C_WIDTH, SCREEN_HEIGHT / 17);
        tableRowCSub.setPadding(0, 0, 0, 0);
        tableRowCSub.setLayoutParams(tableRowParamsD);
        tableRowCSub.setBackground(getResources().getDrawable(R.drawable.table_row_border));
        tableRowCSub.addView(tableRowC);

        Animation Animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_from_top);
        Animation.setDuration(500);
        tableRowCSub.startAnimation(Animation);
        tableLayoutC.addView(tableRowCSub, i);
        tableRowCountC++;
    }

    /**
     * Inserts an empty full-width row at index i; addColumnToTableAtD then fills that row with
     * cells.
     */
    private void initializeRowForTableD(int i) {

        TableRow tableRowD = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsD = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT / 17);
        tableRowD.setPadding(0, 0, 0, 0);
        tableRowD.setLayoutParams(tableRowParamsD);
        tableLayoutD.addView(tableRowD, i);
    }

    /**
     * Appends one body cell to D row i, with its width taken from colB_D_WIDTH so it lines up with
     * header column j. The row's border and slide-in animation are applied again for each cell.
     */
    private void addColumnToTableAtD(int i, String data, int j, int size, int width) {
        TableRow tableRow1 = (TableRow) tableLayoutD.getChildAt(i);
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsB = new TableRow.LayoutParams(width, SCREEN_HEIGHT / 17);
        tableRow1.setBackground(getResources().getDrawable(R.drawable.table_row_border));
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setLayoutParams(tableRowParamsB);
        TextView tableTextViewDa = new TextView(getContext());
        tableRow1.setVerticalGravity(i);
        tableRow1.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        tableTextViewDa.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f));
        tableTextViewDa.setText(data);
        tableTextViewDa.setGravity(Gravity.CENTER);
        // size is the list index of the row, so with footer set only the last entry's row is
        // white. For example, with 5 maps, list index 4 is white and indices 1 to 3 use the fixed
        // parsed color.
        if (size == apiResponseMapList.size() - 1 && footer)
            tableTextViewDa.setTextColor(Color.WHITE);
        else
            tableTextViewDa.setTextColor(Color.parseColor("#ffff8800"));

        // The tag keeps a reference to the cell's TextView on its wrapper row.
        tableRow.setTag(tableTextViewDa);
        tableRow.addView(tableTextViewDa);
        tableRow1.addView(tableRow);

        Animation Animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_from_top);
        Animation.setDuration(500);
        tableRow1.startAnimation(Animation);
    }

    @Override
    public void setDate(String startDate, String endDate) {
        // Stores the range that setDateString later reissues, and shows it formatted by
        // Constants.setTextToDate.
        this.startDate = startDate;
        this.endDate = endDate;
        txtDateRange.setText(Constants.setTextToDate(startDate)+" to "+Constants.setTextToDate(endDate));
    }

    @Override
    public void setAlertSearchDialog(AlertDialog alertSearchDialog) {
        this.alertSearchDialog = alertSearchDialog;
    }

    @Override
    public AlertDialog getAlertSearchDialog() {
        return this.alertSearchDialog;
    }

    @Override
    public void setDateString(int dateOfTheMonth, int dateUsageIndex) {
        // Passes this fragment to DateUtility, then reissues the request with the startDate and
        // endDate fields, which setDate assigns.
        DateUtility.setStringDate(dateOfTheMonth, dateUsageIndex, this);
        recallingApi(startDate, endDate);
    }

    @Override
    public void loadDataWithCustDate(String sD, String eD) {
        // The custom range goes straight to the request; it is not stored in startDate or endDate.
        recallingApi(sD, eD);
    }

    private void recallingApi(String sD, String eD) {
        // The dialog is kept in a field so that the next onCreateView can dismiss it.
        loadingDialog = Constants.showDialog(getActivity());
        ApiCallClass apiCallClass = new ApiCallClass();
        apiCallClass.setUserData(data);
        apiCallClass.setLoadingDialog(loadingDialog);
        if(alertSearchDialog.isShowing())
            alertSearchDialog.hide();
        // Only these two flags start a request, and userFlag must not be null here because equals
        // is called on it.
        if (userFlag.equals("CRMAgreement")) {
            apiCallClass.getCRMAgreement(sD, eD, getContext(), this, TAG, getView());
        } else if (userFlag.equals("Marketing")) {
            apiCallClass.getMarketingAnalysis(sD, eD, getContext(), this, TAG, getView());
        }
    }
}
