package com.google.android.material.datepicker;

import androidx.recyclerview.widget.RecyclerView;

// Stands in for shrunk library code (material MaterialCalendar, whose months list is private) that an unused case of
// app.dispatch.TaskRunnable names.
public class CalendarFragment {
    public RecyclerView recyclerView;
}
