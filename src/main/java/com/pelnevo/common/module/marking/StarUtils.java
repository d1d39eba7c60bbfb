/*
 * Converts a score to 0–5 stars in four-point bands above 80: 80 or less gives 0, 85 gives 2, 97
 * gives 5, and anything above 100 falls through to 0.
 */
package com.pelnevo.common.module.marking;

public class StarUtils {
	public static int getStarByScore(int score) {
		if (score <= 80)
			return 0;
		else if (score <= 84)
			return 1;
		else if (score <= 88)
			return 2;
		else if (score <= 92)
			return 3;
		else if (score <= 96)
			return 4;
		else if (score <= 100)
			return 5;
		return 0;
	}
}
