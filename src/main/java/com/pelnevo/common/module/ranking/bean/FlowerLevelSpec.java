/*
 * Splits a level into icon counts in base 16 and base 4: count1 per 16, count2 per remaining 4,
 * count3 for the rest, so 23 gives 1, 1 and 3. A level of 0 or less leaves all three at 0.
 */
package com.pelnevo.common.module.ranking.bean;

public class FlowerLevelSpec {
    private FlowerLevelSpec(int count, int count2, int count3) {
    }

    private int count1;
    private int count2;
    private int count3;

    public FlowerLevelSpec(int num) {
        //LV1:1-3  LV2:4-15  LV3:16以上
        if (num <= 0) return;
        count1 = (num) / 16;
        count2 = (num % 16) / 4;
        count3 = (num % 16) % 4;
    }

    public int getCount1() {
        return count1;
    }

    public int getCount2() {
        return count2;
    }

    public int getCount3() {
        return count3;
    }
}
