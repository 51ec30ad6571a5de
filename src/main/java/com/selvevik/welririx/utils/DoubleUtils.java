/*
 * Does decimal arithmetic on Double values by converting each one through its toString text into
 * BigDecimal, computing there, and converting the result back. Two formatters print numbers
 * without scientific notation. Null arguments to the arithmetic methods fail with a
 * NullPointerException at toString.
 */
package com.selvevik.welririx.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * @功能: double 的精确运算
 */
public class DoubleUtils {

    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;


    /**
     * 提供（相对）精确的加法运算。
     *
     * @return 两个参数的和
     */
    public static Double add(Double v1, Double v2) {
        // Going through toString uses each double's shortest decimal form. So add(0.1, 0.2)
        // returns 0.3, where plain double addition gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());

        return new Double(b1.add(b2).doubleValue());
    }

    /**
     * 提供（相对）精确的减法运算
     *
     * @return 两个参数的差
     */
    public static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());

        return new Double(b1.subtract(b2).doubleValue());
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @return 两个参数的积
     */
    public static Double mul(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.multiply(b2).doubleValue());
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点以后10位，以后的数字四舍五入
     *
     * @return 两个参数的商
     */
    public static Double div(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());

        // Rounds half up at 10 decimal places, so div(1.0, 3.0) returns 0.3333333333. A zero
        // divisor throws ArithmeticException.
        return new Double(b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指确定精度，以后的数字四舍五入
     *
     * @return 两个参数的商
     */
    public static Double div(Double v1, Double v2, int scale) {
        // Scale 0 rounds to a whole number; for example, div(7.0, 2.0, 0) gives 4.0.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());

        return new Double(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * 将一个Double类型的变量转换为String后不会输出科学记数数。
     *
     * @param v 需要转换的Double值。
     * @return 返回字符串。
     */

    public static String doubleToStr(Double v) {
        if (v == null) {
            return "";
        }

        NumberFormat nf = NumberFormat.getInstance();
        // With grouping off, 1.0E7 prints as 10000000 rather than 10,000,000. The default instance
        // also rounds to its default maximum number of fraction digits.
        nf.setGroupingUsed(false);

        return nf.format(v);
    }

    /**
     * 将一个String类型的变量转换为String后不会输出科学记数数。
     *
     * @param v 需要转换的数字字符串。
     * @return 返回字符串。
     */
    public static String doubleToStr(String v) {
        if (v == null) {
            return "";
        }

        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);

        // Only null becomes an empty string. Non-numeric text makes parseDouble throw
        // NumberFormatException.
        return nf.format(Double.parseDouble(v));
    }

}
