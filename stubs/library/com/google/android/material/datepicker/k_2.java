package com.google.android.material.datepicker;

import androidx.recyclerview.widget.RecyclerView;

// Stands in for shrunk library code (material MaterialCalendar) that an unused case of app.dispatch.TaskRunnable names.
public class k_2 {
    public RecyclerView b0;
}
