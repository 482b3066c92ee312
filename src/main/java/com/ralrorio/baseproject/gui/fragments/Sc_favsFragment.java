/*
 * Shows the favList RecyclerView, which is driven by FavListListAdapter. onCreateView wires the
 * recycler, a vertical LinearLayoutManager and the adapter, and loadFromSource asks the adapter to
 * load its data. Reads of "favList." properties are handed to the adapter. Writes to
 * favList.selected and favList.position are handled here, by updating the adapter's selection or
 * by scrolling the layout manager. Back presses are offered to the adapter before the base class.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.adapters.FavListListAdapter;
import com.metta.mindfulness.R;

public class Sc_favsFragment extends BaseFragment {
    // For Element favList
    private RecyclerView favListRecyclerView;
    /**
     * Kept as a field so setElementProperty can scroll the list through it.
     */
    private RecyclerView.LayoutManager favListLayoutManager;
    private FavListListAdapter favListAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        v = inflater.inflate(R.layout.fragment_sc_favs, container, false);

        // Initiate Element
        //ListView
        favListRecyclerView = v.findViewById(R.id.favList);
        // Tells the RecyclerView that adapter changes do not change its own size, so it does not
        // re-measure itself on each data change.
        favListRecyclerView.setHasFixedSize(true);
        favListLayoutManager = new LinearLayoutManager(getContext());
        favListRecyclerView.setLayoutManager(favListLayoutManager);
        favListAdapter = new FavListListAdapter();
        favListRecyclerView.setAdapter(favListAdapter);


        loadFromSource();

        return v;
    }

    private void loadFromSource(){

        // The adapter is the list's only data source, so reloading the screen means reloading it.
        loadAdapter(); //ListView
    }


    public void onDetach() {
        super.onDetach();
    }
    // Handle Clicks of the Views
    public void onClick(View view){
        switch (view.getId()) {
        }
    }

    public  void refresh(String source){
        loadAdapter();
        loadFromSource();
    }

    public boolean onBackPressed(){
         // The null check covers a back press that arrives before onCreateView has created the
         // adapter.
         if(favListAdapter!=null && favListAdapter.onBackPressed())
         {
              return true;
         }
        return super.onBackPressed();
    }

    public boolean getElementProperty(String elementAndproperty,final PropertyManager.PropertyListener propertyListener, final String listenerData) {
        if (elementAndproperty == null) {
            propertyListener.onPropertyReady(listenerData, null);
            return false;
        }
        if(elementAndproperty.startsWith("favList.")){
            // The prefix is removed and the rest, for example "favList.title" becomes "title",
            // goes to the adapter. true is returned without waiting for the adapter to answer
            // through propertyListener.
            elementAndproperty=elementAndproperty.substring("favList.".length());
            favListAdapter.getElementProperty(elementAndproperty, propertyListener, listenerData);
            return true;
        }
        elementAndproperty=elementAndproperty.replace("@element.","");
        switch (elementAndproperty){
        }
        return super.getElementProperty(elementAndproperty, propertyListener, listenerData);
    }

    public void setElementProperty(String elementAndproperty, Object value) {
        String valueString = null;
        if (value != null) valueString = value.toString();
        switch (elementAndproperty){
            case "favList.selected":
                // The selection is stored as a string, and all rows are rebound so the highlight
                // follows it.
                favListAdapter.selectedItem = valueString;
                favListAdapter.notifyDataSetChanged();

                break;
            case "favList.position":
                // Defaults to 0, so an unparsable or negative value scrolls to the top.
                int scrollPosition = 0;
                if (valueString.equals("last"))
                {
                    // "last" means the final index; with 5 items that is 4.
                    scrollPosition = favListAdapter.getItemCount()-1;
                }
                else {
                    try{
                        int parsedPosition = Integer.parseInt(valueString);
                        if(parsedPosition>=0) {
                            scrollPosition = parsedPosition;
                            // Values past the end are clamped to the last index; for example 12
                            // with 5 items scrolls to 4.
                            if(scrollPosition>=favListAdapter.getItemCount())
                                scrollPosition = favListAdapter.getItemCount()-1;
                        }
                    }
                    catch(Exception e){
                        // invalid position: scroll to the top
                    }
                }
                favListLayoutManager.scrollToPosition(scrollPosition);
                break;
        }
        // Runs for both local cases too, so BaseFragment sees every name.
        super.setElementProperty(elementAndproperty, value);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        //Override for external Activity Result Listener
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //- Override for External RequestPermissionssResult Listener
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // For Element favList
    private void loadAdapter(){
        // Passes null as the source to the adapter's own loader.
        favListAdapter.loadFromSource(null);
    }

}
