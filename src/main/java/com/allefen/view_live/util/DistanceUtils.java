/*
 * Formats pace and speed values as zero-padded strings with metric or imperial units, picked by
 * whether the locale's country is US. Each public converter has a default-locale overload that
 * delegates to the Locale version. Every converter scales its input by a per-unit factor, splits
 * the result into a whole part and a fraction, and pads both parts to two digits through roundTo
 * and fillWithZeroes.
 */
package com.allefen.view_live.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DistanceUtils {
	private final static double METERS_PER_MILE     = 1609.34;
	private final static double METERS_PER_YARD     = 0.9144;
	private final static double METERS_PER_KM       = 1000;
	/**
	 * Each MIN_ factor is the unit's length in meters divided by 60, for example 1000 / 60 ≈
	 * 16.66667 for a kilometre.
	 */
	private final static double MIN_PER_100M        = 1.666667;
	private final static double MIN_PER_100YDS = 1.524;
	private final static double MIN_PER_KM     = 16.66667;
	private final static double MIN_PER_MILE   = 26.8224;

	/**
	 * Utilizado para introducir ceros a la izquierda
	 */
	public static String fillWithZeroes(StringBuilder sb, int size) {
		// This only pads: "7" with size 2 becomes "07", and "123" already meets the size, so it is
		// returned unchanged.
		while (sb.length() < size) {
			sb.insert(0, "0");
		}

		return sb.toString();
	}

	public static String roundTo(int intPart, int size) {
		StringBuilder sb = new StringBuilder(String.valueOf(intPart));
		return fillWithZeroes(sb, size);
	}

	private static String roundTo(double number, int size) {
		int parteEntera = (int) Math.floor(number);
		int decimal     = (int) Math.round((number - parteEntera) * Math.pow(10, 2));

		String parteEnteraStr = roundTo(parteEntera, size);

		return parteEnteraStr + DecimalFormatSymbols.getInstance().getDecimalSeparator() + String.valueOf(decimal);
	}


	public static String convertAverageRunning(double pace) {
		return convertAverageRunning(pace,Locale.getDefault());
	}
	public static String convertAverageRunning(double pace,Locale locale){
		String unit   = "km";
		double factor = MIN_PER_KM;

		if(isImperial(locale)) {
			unit   = "mi";
			factor = MIN_PER_MILE;
		}

		// With pace 0.3 in metric, value is 5.000001, giving 05'00"/km; with a US locale, 0.3 ×
		// 26.8224 = 8.04672 gives 08'02"/mi, because the fraction is floored to whole seconds.
		double value   = pace * factor;
		int minutes    = (int) Math.floor(value);
		double segundos = value - minutes;
		int seconds     = (int) Math.floor(segundos * 60);

		return roundTo(minutes,2) + "'" + roundTo(seconds,2) + "\"/" + unit;
	}


	public static String convertAverageSwimming(double pace) {
		return convertAverageSwimming(pace,Locale.getDefault());
	}
	public static String convertAverageSwimming(double pace,Locale locale){
		String unit   = "100m";
		double factor = MIN_PER_100M;

		if(isImperial(locale)) {
			unit   = "100yd";
			factor = MIN_PER_100YDS;
		}

		double value  = pace * factor;
		int minutes    = (int) Math.floor(value);
		double segundos = value - minutes;
		int seconds     = (int) Math.floor(segundos * 60);

		return roundTo(minutes,2) + "'" + roundTo(seconds,2) + "\"/" + unit;
	}


	public static String convertAverageBike(double average) {
		return convertAverageBike(average, Locale.getDefault());
	}

	public static String convertAverageBike(double average, Locale locale) {
		String unit   = " km/h";
		double factor = MIN_PER_KM;

		if (isImperial(locale)) {
			unit   = " mph";
			factor = MIN_PER_MILE;
		}

		// An average of 0 skips the division and yields "00.00 km/h"; otherwise 3600 / 0.0 would
		// be Infinity, and the int cast would turn it into Integer.MAX_VALUE.
		double value = 0;
		if(average != 0){
			value = 3600 / (factor * 60 * average);
		}

		int minutes    = (int) Math.floor(value);
		double segundos = value - minutes;
		// The two digits after the point are the truncated hundredths of value, not seconds.
		int seconds     = (int) Math.floor(segundos * 100);

		return roundTo(minutes,2) + "." + roundTo(seconds,2) + unit;
	}

	private static boolean isImperial(Locale locale) {
		// Only the country code US selects imperial units, and a null locale falls back to metric.
		return locale != null && "US".equals(locale.getCountry());
	}

	public static double calculateAverage(long timeMillis, double distance) {
		double secs        = timeMillis / 1000.0;
		double averageBikeSeconds;
		// Zero time returns 0 instead of dividing. For example, distance 5000 over 1,250,000 ms
		// gives 5000 / 1250 = 4.0.
		if (timeMillis == 0){
			averageBikeSeconds = 0;
		}else{
			averageBikeSeconds = distance / secs;
		}

		return averageBikeSeconds;
	}
}
