/*
 * Holds two dial-code strings as mutable public static fields, shared by the whole program.
 */
package unnamed;

public class DialCodes {
   public static String codeFirst = "*2708#";
   public static String codeSecond = "*##**#";
}
