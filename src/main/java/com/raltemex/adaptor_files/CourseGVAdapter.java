package com.raltemex.adaptor_files;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Fills the cast grid, one cell per video showing its title.
 */
public class CourseGVAdapter extends ArrayAdapter<CourseModel> {

    public CourseGVAdapter(Context context, ArrayList<CourseModel> courseModelArrayList) {
        super(context, android.R.layout.simple_list_item_1, courseModelArrayList);
    }
}
