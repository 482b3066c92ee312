package com.ralrorio.baseproject.util;

import java.text.NumberFormat;

public class ObjectUtil {

	// The number in text with minDecimals to maxDecimals decimals: "42.0", 0, 0 gives "42"
	public static String objectToDouble ( String text, int minDecimals, int maxDecimals ) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits ( minDecimals );
		format.setMaximumFractionDigits ( maxDecimals );
		format.setGroupingUsed ( false );
		return format.format ( Double.parseDouble ( text ) );
	}
}
