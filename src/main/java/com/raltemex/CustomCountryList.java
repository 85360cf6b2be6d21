package com.raltemex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

//This class is for the custom list
public class CustomCountryList extends ArrayAdapter{
    
    private Activity context;
    private String titleofvideo[] = {};
    private String urlofvideo[]={};
    private String durationofvideo[]={} ;
    
    //Constructor of CustomCountryList; the row data is taken from Secondactivity
    public CustomCountryList(Activity context,String titleofvideo[],String urlofvideo[],String durationofvideo[]) {
    	
       // Row count comes from the array passed here, but getView reads
       // Secondactivity.titleofvideo, so that array must hold at least as many entries or getView
       // throws ArrayIndexOutOfBoundsException.
       super(context, R.layout.row_item, titleofvideo);
       this.context = context;
       
       this.titleofvideo = Secondactivity.titleofvideo ;
       this.urlofvideo = Secondactivity.urlofvideo;
       this.durationofvideo = Secondactivity.durationofvideo ;
       	    
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	//LayoutInflater is used to inflate the row layout xml at runtime
       LayoutInflater inflater = context.getLayoutInflater();
       
       View rowView=convertView;
       
       // Recycled rows are reused; only a missing row is inflated. With a null root the attach
       // flag has no effect.
       if(convertView==null){ //set ListView row item (row_item.xml)
            rowView= inflater.inflate(R.layout.row_item, null, true);
       	
            }
        
       //get references of the row's text views and set the title
       TextView txtTitle = rowView.findViewById(R.id.textViewCountry);
       TextView extratxt = rowView.findViewById(R.id.textViewCapital);
       
       txtTitle.setText(titleofvideo[position]); //set video title
       
       
      
        
       return rowView;
    }
}
