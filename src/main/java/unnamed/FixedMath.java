/*
 * Converts decimal text into signed fixed-point integers whose low precisionBits bits hold the
 * fraction, and keeps the scale constants for that format. The static block runs setPrecision
 * once. That call fills one, half, mask and the digit count and power of ten that parse relies on.
 */
package unnamed;

public abstract class FixedMath {
    public static int precisionBits = 12;
    public static int one;
    public static int half;
    private static int digitCount;
    private static int mask;
    private static int powerOfTen;
    private static int shiftRemainder;
    public static int constA;
    private static int constB;
    static {
		setPrecision(precisionBits);
	}
    /**
     * Example with 12 bits (digitCount 4, powerOfTen 10000): "1.5" pads the fraction to "5000",
     * frac becomes 5001, (5001<<12)/10000 = 2048, and adding 1<<12 gives 6144.
     */
    public static int parse(String string) {
        int sign = string.charAt(0) == '-' ? 1 : 0;
        String fractionStr;
        int intEnd;
        int dotIndex = string.indexOf('.');
        if (dotIndex >= 0) {
            fractionStr = string.substring(dotIndex + 1, string.length());
            while (fractionStr.length() < digitCount) {
                fractionStr = new StringBuilder(String.valueOf(fractionStr)).append("0").toString();
            }
            if (fractionStr.length() > digitCount) {
                fractionStr = fractionStr.substring(0, digitCount);
            }
            intEnd = dotIndex;
        } else {
            intEnd = string.length();
            // Parsed as -1 and raised by one below, this gives a zero fraction for input without a
            // dot.
            fractionStr = "-1";
        }
        long intPart = sign != intEnd ? Long.parseLong(string.substring(sign, intEnd)) : 0L;
        long frac = Long.parseLong(fractionStr) + 1L;
        long scaledInt = intPart << precisionBits;
        long scaledFrac = ((frac << precisionBits) / powerOfTen) + scaledInt;
        // The sign is applied to the combined integer and fraction, so "-2.5" negates the value
        // for 2.5 as a whole.
        return (int) (sign == 1 ? -scaledFrac : scaledFrac);
    }
    public static int abs(int value)
	{
		return 0 < value ? value : -value;
	}

	private static void setPrecision(int precision) {
        // Values outside 0..16 are ignored, leaving every derived field unchanged.
        if (precision > 16 || precision < 0) {
            return;
        }
        precisionBits = precision;
        one = 1 << precision;
        half = one >> 1;
        shiftRemainder = 16 - precision;
        mask = one - 1;
        constA = 205887 >> shiftRemainder;
        constB = 3754936 >> shiftRemainder;
        int precisionMultiple = one;
        digitCount = 0;
        powerOfTen = 1;
        // Counts the decimal digits of one: for 4096 the loop runs four times, giving digitCount 4
        // and powerOfTen 10000.
        while (precisionMultiple != 0) {
            precisionMultiple /= 10;
            digitCount++;
            powerOfTen *= 10;
        }
    }
}
