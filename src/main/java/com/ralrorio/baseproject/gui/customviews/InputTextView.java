package com.ralrorio.baseproject.gui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralrorio.baseproject.app.data.PropertyManager;

// A text input whose text is written to its source key as it is typed
public class InputTextView extends EditText {

	private String source;

	public InputTextView ( Context context, AttributeSet attrs ) {
		super ( context, attrs );
	}

	public void init() {
		addTextChangedListener ( new TextWatcher() {
			@Override
			public void beforeTextChanged ( CharSequence text, int start, int count, int after ) {
			}

			@Override
			public void onTextChanged ( CharSequence text, int start, int before, int count ) {
			}

			@Override
			public void afterTextChanged ( Editable text ) {
				PropertyManager.set ( source, text.toString() );
			}
		} );
	}

	public void setSource ( String source ) {
		this.source = source;
	}

	// Shows a new value of the source; the text it already shows is left as it is, which ends the round trip
	public void onSourceChanged ( Object value ) {
		String text = value == null ? "" : value.toString();
		if ( !text.equals ( getText().toString() ) ) setText ( text );
	}
}
