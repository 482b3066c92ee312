/*
 * Shows one goal: its title, notes, a progress seek bar and a label that echoes the progress.
 * Title and notes are loaded by ContentLoader from sc_checklist paths that include the goal
 * property. The label follows the progress property through a PropertyManager listener. Moving the
 * seek bar writes the progress property and fires the scGoalProgress.onchanged event, and setting
 * scGoalProgress.value moves the bar, which keeps the bar, the property and the label linked.
 * onDetach removes the listener and cancels both loads with the same keys that loadFromSource
 * registered.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.content.ContentLoader;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.customviews.CustomTextView;
import com.ralrorio.baseproject.util.ObjectUtil;
import com.metta.mindfulness.R;

public class Sc_goalFragment extends BaseFragment implements PropertyManager.PropertyListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        v = inflater.inflate(R.layout.fragment_sc_goal, container, false);

        // Initiate Element


                CustomTextView scGoalProgressPercent = v.findViewById(R.id.scGoalProgressPercent);
                // Each text view gets the string resource whose name matches its view id.
                scGoalProgressPercent.setResID(R.string.scGoalProgressPercent);


                CustomTextView scGoalProgressLabel = v.findViewById(R.id.scGoalProgressLabel);
                scGoalProgressLabel.setResID(R.string.scGoalProgressLabel);


                SeekBar sc_goal_scGoalProgress = v.findViewById(R.id.scGoalProgress);
                sc_goal_scGoalProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // isUser is not checked, so programmatic changes from setElementProperty also
                    // write the property and fire the event.
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
                        // The int progress is widened before it is stored, so 40 is saved as 40.0.
                        double progressValue = progress;
                        PropertyManager.set("@property.progress",progressValue);
                        // The event is looked up by name on every change, so each step of a drag
                        // fires it again.
                        new Event(Event.getEvent("scGoalProgress.onchanged",seekBar.getContext()),instance,seekBar.getContext()).execute(null);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });

                CustomTextView scGoalNotes = v.findViewById(R.id.scGoalNotes);
                scGoalNotes.setResID(R.string.scGoalNotes);


                CustomTextView scGoalTitle = v.findViewById(R.id.scGoalTitle);
                scGoalTitle.setResID(R.string.scGoalTitle);



        loadFromSource();

        return v;
    }

    private void loadFromSource(){

        String sc_goal_scGoalProgressLabel="@property.progress";
        // The tag "scGoalProgressLabel" routes both the listener callbacks and the immediate get
        // result to the label in onPropertyReady.
        PropertyManager.addPropertyListener(sc_goal_scGoalProgressLabel,Sc_goalFragment.this,"scGoalProgressLabel");
        PropertyManager.get(sc_goal_scGoalProgressLabel,getContext(),this,"scGoalProgressLabel");

        // "scGoalNotes" is the key that onDetach later uses to cancel this load; the path embeds
        // the goal property, so the row shown depends on that property.
        ContentLoader.add("scGoalNotes","@database.sc_checklist.(@property.goal).notes",false, true,v.findViewById(R.id.scGoalNotes));

        ContentLoader.add("scGoalTitle","@database.sc_checklist.(@property.goal).title",false, true,v.findViewById(R.id.scGoalTitle));

    }


    public void onDetach() {
        super.onDetach();
        // The key and tag must match loadFromSource, or the fragment would keep receiving progress
        // updates after it detaches.
        PropertyManager.removeListener("@property.progress","scGoalProgressLabel");
        ContentLoader.cancel("scGoalNotes");
        ContentLoader.cancel("scGoalTitle");
    }
    // Handle Clicks of the Views
    public void onClick(View view){
        switch (view.getId()) {
        }
    }

    public  void refresh(String source){
        loadFromSource();
    }

    public boolean onBackPressed(){
        return super.onBackPressed();
    }


    public boolean getElementProperty(String elementAndproperty,final PropertyManager.PropertyListener propertyListener, final String listenerData) {
        if (elementAndproperty == null) {
            propertyListener.onPropertyReady(listenerData, null);
            return false;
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
            case "goalGroup.scroll":
                View target = v.findViewById(R.id.goalGroup);
                // "start" goes to the top and "end" goes past the max scroll amount; any other
                // value is a pixel offset, for example "120.5" becomes 120.
                if(target instanceof ScrollView){
                    if (valueString.equals("start"))  ((ScrollView) target).smoothScrollTo(0, 0);
                    else if (valueString.equals("end")) ((ScrollView) target).smoothScrollTo(0, ((ScrollView) target).getMaxScrollAmount() + 1000);
                    else {
                        ((ScrollView) target).smoothScrollTo(0, (int)(Double.parseDouble(valueString)));
                    }
                }
                break;
            // The value is parsed as a double and truncated, so "37.9" sets 37; when that differs
            // from the current progress, the seek bar listener writes the property back and fires
            // the change event.
            case "scGoalProgress.value":
                ((SeekBar)v.findViewById(R.id.scGoalProgress)).setProgress((int) Double.parseDouble(valueString));

                // Returns without calling BaseFragment, unlike the scroll case, which falls
                // through to it.
                return;
        }
        super.setElementProperty(elementAndproperty, value);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        //Override for external Activity Result Listener
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //- Override for External RequestPermissionssResult Listener
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void onPropertyReady(final String listenerData, final Object result) {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if(activity == null) return;
        // The label is updated on the UI thread whatever thread delivered the value.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                switch (listenerData) {
                    case "scGoalProgressLabel":
                        // A null progress value leaves the label showing its previous text.
                        if (result == null) break;
                                ((TextView) v.findViewById(R.id.scGoalProgressLabel)).
                                setText(ObjectUtil.objectToDouble(result.toString() , 0, 0));
                                    break;
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
