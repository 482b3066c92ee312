/*
 * Shows a note editor with two input fields, one bound to the noteContent property and one to
 * noteTitle. onCreateView inflates the layout, gives each InputTextView its property source, and
 * then calls loadFromSource. loadFromSource registers this fragment as a listener for both
 * properties and asks for their current values. Results come back through onPropertyReady, which
 * moves to the UI thread and passes each value to the field chosen by its tag. onDetach removes
 * both listeners using the same keys and tags, so those strings must stay in step across all three
 * methods.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.customviews.InputTextView;
import com.metta.mindfulness.R;

public class Sc_edit_noteFragment extends BaseFragment implements PropertyManager.PropertyListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        v = inflater.inflate(R.layout.fragment_sc_edit_note, container, false);

        // Initiate Element


                InputTextView sc_edit_note_inputNoteContent = v.findViewById(R.id.inputNoteContent);
                sc_edit_note_inputNoteContent.init();
                // The source string here is the same key that loadFromSource listens on, so the
                // field and the listener refer to one property.
                sc_edit_note_inputNoteContent.setSource("@property.noteContent");


                InputTextView sc_edit_note_inputNoteTitle = v.findViewById(R.id.inputNoteTitle);
                sc_edit_note_inputNoteTitle.init();
                sc_edit_note_inputNoteTitle.setSource("@property.noteTitle");



        // Runs after both fields are found and set up, because the property callbacks look the
        // views up by id in v.
        loadFromSource();

        return v;
    }

    private void loadFromSource(){

        String sc_edit_note_inputNoteContent="@property.noteContent";
        // The third argument is a tag that is echoed back to onPropertyReady as listenerData, and
        // it decides which field gets the value.
        PropertyManager.addPropertyListener(sc_edit_note_inputNoteContent,Sc_edit_noteFragment.this,"inputNoteContent");
        // get asks for the current value right away, while the listener registered above covers
        // later changes; both routes end in onPropertyReady.
        PropertyManager.get(sc_edit_note_inputNoteContent,getContext(),this,"inputNoteContent");


        String sc_edit_note_inputNoteTitle="@property.noteTitle";
        PropertyManager.addPropertyListener(sc_edit_note_inputNoteTitle,Sc_edit_noteFragment.this,"inputNoteTitle");
        PropertyManager.get(sc_edit_note_inputNoteTitle,getContext(),this,"inputNoteTitle");


    }


    public void onDetach() {
        super.onDetach();
        // Unregisters with the same property key and tag that loadFromSource used, so no callback
        // reaches the fragment after it detaches.
        PropertyManager.removeListener("@property.noteContent","inputNoteContent");
        PropertyManager.removeListener("@property.noteTitle","inputNoteTitle");
    }
    // Handle Clicks of the Views
    public void onClick(View view){
        switch (view.getId()) {
        }
    }

    /**
     * The source argument is ignored; both properties are listened to and fetched again.
     */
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
        // Strips the "@element." prefix so prefixed and bare names look alike; with no local
        // cases, every name goes on to BaseFragment.
        elementAndproperty=elementAndproperty.replace("@element.","");
        switch (elementAndproperty){
        }
        return super.getElementProperty(elementAndproperty, propertyListener, listenerData);
    }

    public void setElementProperty(String elementAndproperty, Object value) {
        String valueString = null;
        if (value != null) valueString = value.toString();
        switch (elementAndproperty){
            // "start" scrolls to the top and "end" scrolls to the max scroll amount plus 1000; any
            // other value is parsed as a pixel offset, for example "250.7" becomes y = 250.
            case "editNoteGroup.scroll":
                View target = v.findViewById(R.id.editNoteGroup);
                if(target instanceof ScrollView){
                    if (valueString.equals("start"))  ((ScrollView) target).smoothScrollTo(0, 0);
                    else if (valueString.equals("end")) ((ScrollView) target).smoothScrollTo(0, ((ScrollView) target).getMaxScrollAmount() + 1000);
                    else {
                        ((ScrollView) target).smoothScrollTo(0, (int)(Double.parseDouble(valueString)));
                    }
                }
                break;
        }
        // BaseFragment is called even after the scroll case has been handled, so it sees every
        // name.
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
        // A null activity means the fragment is no longer attached, and the result is dropped.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if(activity == null) return;
        // The view update is posted to the UI thread whatever thread delivered the result.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                switch (listenerData) {
                    case "inputNoteTitle":
                                ((InputTextView) v.findViewById(R.id.inputNoteTitle)).
                                onSourceChanged(result);

                        break;
                    case "inputNoteContent":
                                ((InputTextView) v.findViewById(R.id.inputNoteContent)).
                                onSourceChanged(result);

                        break;
                }
                } catch (Exception e) {
                    // Any failure while updating a field is only logged, so one bad value does not
                    // stop later callbacks.
                    e.printStackTrace();
                }
            }
        });
    }

}
