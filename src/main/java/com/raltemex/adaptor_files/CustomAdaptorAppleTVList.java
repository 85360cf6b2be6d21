package com.raltemex.adaptor_files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltemex.R;

import java.util.ArrayList;

public class CustomAdaptorAppleTVList extends ArrayAdapter<AppleTVDetails> {

    public CustomAdaptorAppleTVList(Context context, ArrayList<AppleTVDetails>users) {
        // Resource id 0 is passed because getView below inflates customappletv itself, so the base
        // class never creates rows from a resource.
        super(context, 0, users);
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        AppleTVDetails user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflate only when no recycled row is given. attachToRoot is false because the list
            // adds the row to the parent itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.customappletv, parent, false);
        }
        // Lookup view for data population
        TextView tvName = convertView.findViewById(R.id.tvname);
        TextView tvModel = convertView.findViewById(R.id.tvmodel);
        // Populate the data into the template view using the data object

        String name = user.getDeviceName();
        String model = user.getModelName();
        // Both fields are set on every call, so a recycled row never keeps text from an earlier
        // item.
        tvName.setText(name);
        tvModel.setText(model);

        // Return the completed view to render on screen
        return convertView;
    }
}
