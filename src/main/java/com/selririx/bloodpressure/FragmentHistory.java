/*
 * Shows stored blood-pressure records in a paged list that can be filtered by zone, searched by
 * comment text or narrowed to one calendar day, and lets the user edit or delete a record from a
 * dialog. onCreateView loads the first page from DBUtil into recordlist, which the adapter
 * displays, and scrolling to the bottom appends the next page keyed on the last record's time. The
 * zone filter hrz is shared by paging, comment search and the spinner. Search and day results
 * replace the adapter's data and empty recordlist, so paging pauses until the spinner or resetUI
 * reloads the list.
 */
package com.selririx.bloodpressure;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.selririx.bloodpressure.alertdialog.calendarDialog;
import com.selririx.bloodpressure.alertdialog.measureAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistory extends Fragment {

    private RecyclerView mRecyclerView;
    private AdaptorStat mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private DBUtil recordDB;
    /**
     * Rows loaded so far for the zone-filtered view; paging appends to it, and it is swapped for
     * an empty list while a search or day result is shown.
     */
    private List<DBTuple> recordlist;
    /**
     * Zone filter passed to every query: the spinner sets it to position minus one, so position 0
     * ("all") gives -1 and position 1 gives zone 0.
     */
    private int hrz = -1;
    private Spinner spinner;
    private measureAlertDialog.NoticeDialogListener itemListener;

    private FloatingActionButton FAB;
    private Animation grow, bounce;

    public FragmentHistory() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // Played on the floating button each time resetUI runs.
        grow = AnimationUtils.loadAnimation(getActivity(), R.anim.grow2);

        recordDB = new DBUtil(getContext());
        // First page for the current filter; resetUI and the spinner repeat this same call to
        // restart paging.
        recordlist = recordDB.getTopNTuples(hrz);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that can go no further (canScrollVertically(1) is false)
                // loads more rows.
                if (dy > 0) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // An empty list means nothing is stored or a search result is on screen;
                        // in both cases there is no last record to page from.
                        if (recordlist.size() > 0) {
                            // The last loaded record's time is the cursor, so the next query
                            // continues the list after it.
                            long cursor = recordlist.get(recordlist.size() - 1).getTime();
                            List<DBTuple> newData = recordDB.getTopNTuples(hrz, cursor);
                            if (newData.size() > 0) {
                                recordlist.addAll(newData);
                                // The whole grown list is handed back to the adapter, not just the
                                // new rows.
                                mAdapter.resetData(recordlist);
                            } else {
                                Toast.makeText(getContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        itemListener = new measureAlertDialog.NoticeDialogListener() {
            @Override
            public void onDialogPositiveClick(long rowid, int position, String comment, String value) {
                // The value is expected as "a/b"; for example, "120/80" gives sys 120 and dia 80.
                String[] s = value.split("/");
                // Both stay 0 when parsing fails, and the check below uses that to skip the
                // update; for "120/abc", sys becomes 120, dia stays 0 after the exception, a toast
                // shows and nothing is saved.
                int sys = 0, dia = 0;
                // Input without exactly one slash, such as "120" or "120/80/70", is rejected here.
                if (s.length == 2) {
                    try {
                        sys = Integer.parseInt(s[0]);
                        dia = Integer.parseInt(s[1]);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.format_error, Toast.LENGTH_SHORT).show();
                    }
                    if (sys != 0 && dia != 0) {
                        // The zone is derived from the new pair and written both to the database
                        // and to the adapter row at the same position, so the list matches storage
                        // without a reload.
                        int zone = Utility.BPRangeMatch(sys, dia);
                        recordDB.updateTuple(rowid, comment, sys, dia, zone);
                        mAdapter.update(position, comment, sys, dia, zone);
                        mAdapter.notifyDataSetChanged();
                    }

                } else
                    Toast.makeText(getContext(), R.string.format_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDialogNegativeClick(long id, int position) {
                // The dialog's negative action asks for confirmation; only the Yes button removes
                // the record.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage(R.string.areyousure);
                alertDialogBuilder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                Toast.makeText(getContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
                                recordDB.deleteTuple(id);
                                // Uses the row position captured when the edit dialog was opened.
                                mAdapter.delete(position);
                                mAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


                AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();
            }
        };

        CustomDividerItemDecorator itemDecorator = new CustomDividerItemDecorator(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(itemDecorator);
        // Tapping a row opens the edit dialog with the item, its position and itemListener, whose
        // callbacks receive that row id and position back.
        mAdapter = new AdaptorStat(recordlist, new AdaptorStat.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DBTuple item) {
                new measureAlertDialog(getContext(), item, itemListener, position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        final AutoCompleteTextView searchComment = view.findViewById(R.id.search);
        VectorDrawableCompat tempdrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_search_black_24dp, null);
        searchComment.setCompoundDrawablesWithIntrinsicBounds(tempdrawable, null, null, null);
        searchComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter runs a comment search within the current zone; other keys return false so
                // ordinary typing still reaches the field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                    List<DBTuple> resultData = recordDB.searchComment(hrz, searchComment.getText().toString());
                    if (resultData.size() > 0) {
                        mAdapter.resetData(resultData);
                        // Paging continues only the unfiltered list: it stops until that is shown again.
                        recordlist = new ArrayList<DBTuple>();
                    } else {
                        Toast.makeText(getContext(), R.string.no_result, Toast.LENGTH_SHORT).show();
                    }
                    // Focus, keyboard and search text are cleared whether or not anything matched.
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    searchComment.setText("");
                    return true;
                } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                    view.clearFocus();
                    return true;
                }

                return false;
            }
        });

        FAB = view.findViewById(R.id.myFAB);
        final calendarDialog.dayListener dayListener = new calendarDialog.dayListener() {
            @Override
            public void onClick(int year, int month, int day) {
                // The day search takes no zone, so it ignores the spinner's filter.
                List<DBTuple> resultlist = recordDB.searchDay(year, month, day);
                if (resultlist.size() > 0) {
                    mAdapter.resetData(resultlist);
                    recordlist = new ArrayList<DBTuple>();
                    // The month is shown as month + 1, so a value of 2 prints as 03, followed by
                    // the day and a four-digit year.
                    Toast.makeText(getContext(), String.format("%02d-%02d-%4d", (month + 1), day, year), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_result) + "\n(" + String.format("%02d-%02d-%4d", (month + 1), day, year) + ")", Toast.LENGTH_SHORT).show();
                }
            }
        };
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new calendarDialog(getContext(), dayListener, -1);
            }
        });

        spinner = view.findViewById(R.id.spinner1);
        // Position 0 is the "all" entry and each zone name follows in ZONE_NAME_SHORT order, which
        // is what makes hrz = position - 1 line up.
        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add(getString(R.string.HRZ_all));
        for (int i : Utility.ZONE_NAME_SHORT) {
            spinnerList.add(getString(i));
        }

        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, spinnerList);
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(listAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (recordDB != null) {
                    // A new selection restarts from the first page with the new zone, replacing
                    // any search or day result and re-enabling paging.
                    hrz = i - 1;
                    recordlist = recordDB.getTopNTuples(hrz);
                    if (recordlist.size() > 0) {
                        mAdapter.resetData(recordlist);
                    } else {
                        // An empty result under "all" shows no toast; only an empty specific zone
                        // reports no result.
                        if (hrz != -1)
                            Toast.makeText(getContext(), R.string.no_result, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        resetUI();

        return view;
    }

    /**
     * Returns the list to the first page of unfiltered records and replays the button animation.
     * With a zone selected, moving the spinner to position 0 lets its selection listener do the
     * reload; otherwise the reload is done directly here.
     */
    public void resetUI() {
        // recordDB and spinner are only set in onCreateView, so before that there is nothing to
        // reset.
        if (recordDB != null) {
            if (hrz != -1) {
                spinner.setSelection(0);
            } else {
                recordlist = recordDB.getTopNTuples(hrz);
                if (recordlist.size() > 0)
                    mAdapter.resetData(recordlist);
            }
        }
        // The button exists only once the view has been created.
        if (FAB != null) {
            FAB.startAnimation(grow);
        }
    }

}
