/*
 * Holds one coupon as it arrives from the server, with money in fen and the discount stored as ten
 * times the displayed value. Getters convert these to yuan and to the displayed discount, trimming
 * whole numbers to no decimals. getContentDesc builds the Chinese description from those
 * conversions. isOverdue and getOverdueTime turn the stored end-time string into an expiry check
 * and a minute-precision display string.
 */
package com.pelnevo.common.module.coupon.bean;

import com.pelnevo.common.utils.DateUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CouponItemBean {
    // 优惠卷类型
    // 满减
    public static final int TYPE_FULL_CUT = 0;
    // 免邮
    public static final int TYPE_FREE_POST = 1;
    // 折扣
    public static final int TYPE_DISCOUNT = 2;

    /**
     * id
     */
    private int id;

    /**
     * 所属商店
     */
    private int storeId;

    /**
     * 限制分类
     */
    private int categoryLimited;

    /**
     * 优惠券类型 (0:全减/1:免邮/2:打折)
     */
    private int couponType;

    /**
     * 满足条件 (满减/打折) (分)
     */
    private int requiredAmount;

    /**
     * 优惠金额 (满减) (分)
     */
    private int couponAmount;

    /**
     * 优惠折扣 (打折) (10倍)
     */
    private int discount;

    /**
     * 过期时间
     */
    private String overdueTime;

    /**
     * 优惠卷是否用过 (0:正常/1:已使用)
     */
    private int isUsed;

    /**
     * 获取描述内容
     * 满X减Y[元] （如：满299减10元）
     * 满X打Y折,最高减Z[元] （如：满199打8折,最高减20元）
     * 满X免邮[元]
     */
    public String getContentDesc() {
        // Example: requiredAmount 29900 and couponAmount 1000 give 299.0 and 10.0, which
        // number2Str prints as "299" and "10", so the text is 满299减10元.
        if (couponType == TYPE_FULL_CUT) {
            return "满" + number2Str(getRequiredAmountByYuan()) +"减" + number2Str(getCouponAmountByYuan()) +"元";
        } else if (couponType == TYPE_DISCOUNT) {
            StringBuffer sb = new StringBuffer();
            // A zero threshold drops the 满X元 prefix, so a discount coupon with no minimum shows
            // just the discount, for example discount 80 gives 8折.
            if (getRequiredAmountByYuan() > 0) {
                sb.append("满" + number2Str(getRequiredAmountByYuan()) +"元");
            }
            sb.append(number2Str(getDiscountByUnit()) + "折");
            // The cap is tested on the raw fen value; zero means no cap and no 最高减 suffix.
            if (getCouponAmount() > 0) {
                sb.append(",最高减" + number2Str(getCouponAmountByYuan()) + "元");
            }

            return sb.toString();
        } else if (couponType == TYPE_FREE_POST) {
            StringBuffer sb = new StringBuffer();
            if (getRequiredAmountByYuan() > 0) {
                sb.append("满" + number2Str(getRequiredAmountByYuan()) +"元");
            }

            // Zero couponAmount means shipping is waived in full; otherwise the amount is the most
            // that will be covered, e.g. 1500 fen gives 最高免邮15元.
            if (getCouponAmount() == 0) {
                sb.append("全额免邮");
            } else {
                sb.append("最高免邮" + number2Str(getCouponAmountByYuan()) + "元");
            }

            return sb.toString();
        }

        // Any coupon type outside the three constants yields an empty description.
        return "";
    }

    /**
     * 获取过期状态
     */
    public boolean isOverdue() {
        // Both times are rendered with the same zero-padded pattern, so comparing the strings
        // character by character orders them as times would be ordered.
        String timeOverdue = DateUtils.getTimeFS(overdueTime,"yyyy-MM-dd HH:mm sss");

        String timeCurrent = new SimpleDateFormat("yyyy-MM-dd HH:mm sss").format(new Date());

        // An end time equal to the current formatted time already counts as overdue, because of
        // the >= test.
        return timeCurrent.compareTo(timeOverdue) >= 0;
    }

    /**
     * 获取过期时间描述
     */
    public String getOverdueTime() {
        // No getter returns the raw overdueTime string; callers get only this minute-precision
        // form.
        return DateUtils.getTimeFS(overdueTime,"yyyy-MM-dd HH:mm");
    }

    /**
     * 满足条件 (满减/打折) (元)
     */
    public double getRequiredAmountByYuan() {
        // 12345 fen gives 123.45 yuan and 29900 fen gives 299.0, which formatDouble keeps as a
        // whole number.
        return formatDouble(requiredAmount / 100.0, "%.2f");
    }

    private String number2Str(double value) {
        // NumberFormat with the default locale drops a trailing .0, so 299.0 prints as 299 and 8.5
        // as 8.5.
        return NumberFormat.getInstance().format(value);
    }

    private double formatDouble(double d, String digitStr) {
        // An integral value goes through %d and parses back to the same number; any other value is
        // rounded to the given digits.
        if ((int)d == d) {
            // 是整数
            return Double.parseDouble(String.format(Locale.US, "%d", (int)d));
        } else {
            // Locale.US keeps the decimal point as '.', which Double.parseDouble requires; a
            // locale that writes ',' would make the parse throw.
            return Double.parseDouble(String.format(Locale.US, digitStr, d));
        }
    }

    /**
     * 优惠金额 (满减)  (元)
     */
    public double getCouponAmountByYuan() {
        return formatDouble(couponAmount / 100.0, "%.2f");
    }

    /**
     * 优惠折扣 (打折)  (折)
     */
    public double getDiscountByUnit() {
        // The stored value is in tenths: 85 gives 8.5 and 80 gives 8.0, rounded to one decimal
        // place.
        return formatDouble(discount * 1.0 / 10, "%.1f");
    }

    /**
     * 设置折扣 (折)
     */
    public void setDiscountByUnit(int discount) {
        // Scales back to the stored tenths form, so passing 10 stores 100 and getDiscountByUnit
        // then returns 10.0.
        this.discount = discount * 10;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getCategoryLimited() {
        return categoryLimited;
    }

    public void setCategoryLimited(int categoryLimited) {
        this.categoryLimited = categoryLimited;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(int requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }
}
