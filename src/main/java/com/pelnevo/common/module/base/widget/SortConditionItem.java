/*
 * Holds one filter option: a sort id, a display name and an optional condition code. Static
 * factories build fixed option lists. Each factory creates a new ArrayList and adds its entries in
 * display order, so a caller can change its copy without affecting later calls. Four of the lists
 * begin with an id 0 entry whose label covers the whole range, and the ids, not the list
 * positions, are what identify an option.
 */
package com.pelnevo.common.module.base.widget;

import java.util.ArrayList;

public class SortConditionItem {

    private int SortId;
    private String SortName;
    /**
     * Stays 0 when the two-argument constructor is used, so an unset condition cannot be told
     * apart from an explicit 0.
     */
    private int Condition;

    public SortConditionItem() {
    }

    public SortConditionItem(int sortId, String sortName) {
        this.SortId = sortId;
        this.SortName = sortName;
    }

    public SortConditionItem(int sortId, int condition, String sortName) {
        this.SortId = sortId;
        this.SortName = sortName;
        this.Condition = condition;
    }


    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public String getSortName() {
        return SortName;
    }

    public void setSortName(String sortName) {
        SortName = sortName;
    }

    public int getCondition() {
        return Condition;
    }

    public void setCondition(int condition) {
        Condition = condition;
    }




    /**
     * Id 0 is the whole range, 1 to 6 the primary grades and 7 to 9 the three junior grades. These
     * are the same ids that getSchoolTuiJianSortConditionItems2_1 and 2_2 use, so a grade keeps
     * its id across lists.
     */
    public static ArrayList<SortConditionItem> getClassSortConditionItems() {
        ArrayList<SortConditionItem> classTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(0, "全部年级");
        SortConditionItem sortConditionItem1 = new SortConditionItem(1, "一年级");
        SortConditionItem sortConditionItem2 = new SortConditionItem(2, "二年级");
        SortConditionItem sortConditionItem3 = new SortConditionItem(3, "三年级");
        SortConditionItem sortConditionItem4 = new SortConditionItem(4, "四年级");
        SortConditionItem sortConditionItem5 = new SortConditionItem(5, "五年级");
        SortConditionItem sortConditionItem6 = new SortConditionItem(6, "六年级");
        SortConditionItem sortConditionItem7 = new SortConditionItem(7, "初一");
        SortConditionItem sortConditionItem8 = new SortConditionItem(8, "初二");
        SortConditionItem sortConditionItem9 = new SortConditionItem(9, "初三");

        classTypes.add(sortConditionItem);
        classTypes.add(sortConditionItem1);
        classTypes.add(sortConditionItem2);
        classTypes.add(sortConditionItem3);
        classTypes.add(sortConditionItem4);
        classTypes.add(sortConditionItem5);
        classTypes.add(sortConditionItem6);

        classTypes.add(sortConditionItem7);
        classTypes.add(sortConditionItem8);
        classTypes.add(sortConditionItem9);


        return classTypes;
    }

    /**
     * The ids are 0, 14 and 15, not consecutive, so an entry's list position differs from its id.
     */
    public static ArrayList<SortConditionItem> getSortConditionItems() {
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(0, "全部分类");
        SortConditionItem sortConditionItem1 = new SortConditionItem(14, "绘本");
        SortConditionItem sortConditionItem2 = new SortConditionItem(15, "验证");
        sortTypes.add(sortConditionItem);
        sortTypes.add(sortConditionItem1);
        sortTypes.add(sortConditionItem2);
        return sortTypes;
    }

    /**
     * Three entries, each setting both a sort id and a condition: 1/0, 5/1 and 6/-1.
     */
    public static ArrayList<SortConditionItem> getTeacherSortConditionItems() {
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(1,0, "热门");
        SortConditionItem sortConditionItem1 = new SortConditionItem(5,1, "小花");
        SortConditionItem sortConditionItem2 = new SortConditionItem(6,-1, "最新");
        sortTypes.add(sortConditionItem);
        sortTypes.add(sortConditionItem1);
        sortTypes.add(sortConditionItem2);
        return sortTypes;
    }

    /**
     * The same labels in a different order, and 小花 uses sort id 4 here instead of 5, so an id
     * chosen from one teacher list does not carry over to the other.
     */
    public static ArrayList<SortConditionItem> getTeacherSortConditionItems1() {
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(6,-1, "最新");
        SortConditionItem sortConditionItem1 = new SortConditionItem(1,0, "热门");
        SortConditionItem sortConditionItem2 = new SortConditionItem(4,1, "小花");

        sortTypes.add(sortConditionItem);
        sortTypes.add(sortConditionItem1);
        sortTypes.add(sortConditionItem2);
        return sortTypes;
    }

    /**
     * Two entries with ids 1 and 2; getSchoolTuiJianSortConditionItems1_2 keeps only the first.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems1(){
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(1,"小学书目");
        SortConditionItem sortConditionItem1 = new SortConditionItem(2,"初中书目");
        sortTypes.add(sortConditionItem);
        sortTypes.add(sortConditionItem1);
        return sortTypes;
    }
    /**
     * A single-entry list, with the same id 1 entry as the first item of
     * getSchoolTuiJianSortConditionItems1.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems1_2(){
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(1,"小学书目");
        sortTypes.add(sortConditionItem);
        return sortTypes;
    }

    /**
     * Id 0 here covers only the primary grades, whereas in getClassSortConditionItems it covers
     * all grades, so the meaning of id 0 depends on which list it came from.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems2_1(){
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(0, "全部小学书目");
        SortConditionItem sortConditionItem1 = new SortConditionItem(1, "一年级");

        SortConditionItem sortConditionItem2 = new SortConditionItem(2, "二年级");
        SortConditionItem sortConditionItem3 = new SortConditionItem(3, "三年级");
        SortConditionItem sortConditionItem4 = new SortConditionItem(4, "四年级");
        SortConditionItem sortConditionItem5 = new SortConditionItem(5, "五年级");
        SortConditionItem sortConditionItem6 = new SortConditionItem(6, "六年级");
        sortTypes.add(sortConditionItem);
        sortTypes.add(sortConditionItem1);
        sortTypes.add(sortConditionItem2);
        sortTypes.add(sortConditionItem3);
        sortTypes.add(sortConditionItem4);
        sortTypes.add(sortConditionItem5);
        sortTypes.add(sortConditionItem6);
        return sortTypes;
    }

    /**
     * Ids 7 to 9 continue the grade numbering of getClassSortConditionItems instead of restarting
     * at 1, while id 0 here covers only the junior grades.
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems2_2(){
        ArrayList<SortConditionItem> sortTypes = new ArrayList<>();
        SortConditionItem sortConditionItem = new SortConditionItem(0,"全部初中书目");
        SortConditionItem sortConditionItem1 = new SortConditionItem(7,"初一");
        SortConditionItem sortConditionItem2 = new SortConditionItem(8,"初二");
        SortConditionItem sortConditionItem3 = new SortConditionItem(9,"初三");
        sortTypes.add(sortConditionItem);
        sortTypes.add(sortConditionItem1);
        sortTypes.add(sortConditionItem2);
        sortTypes.add(sortConditionItem3);
        return sortTypes;
    }

}
