/*
 * Models one option of a filter or sort menu as an id, a label and an optional condition value,
 * and its static factories build the fixed option lists for each menu. Each factory builds a new
 * ArrayList on every call, so a caller that changes its list leaves other callers' lists
 * untouched. In most of these lists SortId is not the item's position, so callers should pick
 * items by getSortId rather than by index.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class SortConditionItem {
    private int SortId;
    private String SortName;//排序功能名称	string
    private int Condition;

    /**
     * Leaves SortId and Condition at 0 and SortName null until the setters run.
     */
    public SortConditionItem(){}

    public SortConditionItem (int SortId,String SortName){
        this.SortId = SortId;
        this.SortName = SortName;
    }

    /**
     * The argument order is id, condition, name. Because the first two are both ints, swapping
     * them still compiles and stores the values in the wrong fields.
     */
    public SortConditionItem (int SortId,int Condition,String SortName){
        this.SortId = SortId;
        this.SortName = SortName;
        this.Condition = Condition;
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
     * 班级筛选
     */
    public static ArrayList<SortConditionItem> getClassSortConditionItems() {
        // Ten entries: id 0 stands for every grade, and ids 1 to 9 follow grade order. So here an
        // item's SortId equals its index; for example, index 7 holds id 7.
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        SortConditionItem firstItem = new SortConditionItem(0, "全部年级");
        allFactoryNames.add(firstItem);
        allFactoryNames.add(new SortConditionItem(1, "一年级"));
        allFactoryNames.add(new SortConditionItem(2, "二年级"));
        allFactoryNames.add(new SortConditionItem(3, "三年级"));
        allFactoryNames.add(new SortConditionItem(4, "四年级"));
        allFactoryNames.add(new SortConditionItem(5, "五年级"));
        allFactoryNames.add(new SortConditionItem(6, "六年级"));
        allFactoryNames.add(new SortConditionItem(7, "初一"));
        allFactoryNames.add(new SortConditionItem(8, "初二"));
        allFactoryNames.add(new SortConditionItem(9, "初三"));
        return allFactoryNames;
    }

    /**
     * 图书馆分类筛选
     */
    public static ArrayList<SortConditionItem> getSortConditionItems() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        SortConditionItem firstItem = new SortConditionItem(0,"全部分类");
        allFactoryNames.add(firstItem);
        // Ids jump from 0 to 14 and 15, so the position in this list cannot stand in for the id.
        allFactoryNames.add(new SortConditionItem(14,"绘本"));
        allFactoryNames.add(new SortConditionItem(15,"验证"));
        return allFactoryNames;
    }
    /**
     * 教师授课按评价筛选
     */
    public static ArrayList<SortConditionItem> getTeacherSortConditionItems() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        // The conditions here are 0, 1 and -1. The list below holds the same three labels in
        // another order, and its 小花 entry has id 5 where this one has 4.
        allFactoryNames.add(new SortConditionItem(1,0,"热门"));
        allFactoryNames.add(new SortConditionItem(4,1,"小花"));
        allFactoryNames.add(new SortConditionItem(6,-1,"最新"));
        return allFactoryNames;
    }

    /**
     * 教师授课按评价筛选
     */
    public static ArrayList<SortConditionItem> getTeacherSortConditionItems1() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        // Same labels as getTeacherSortConditionItems, but the entry with condition -1 comes
        // first, so position 0 in this menu is 最新.
        allFactoryNames.add(new SortConditionItem(6,-1,"最新"));
        allFactoryNames.add(new SortConditionItem(1,0,"热门"));
        allFactoryNames.add(new SortConditionItem(5,1,"小花"));
        return allFactoryNames;
    }


    /**
     * 校内推荐按年级
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems1() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        allFactoryNames.add(new SortConditionItem(1,"小学书目"));
        allFactoryNames.add(new SortConditionItem(2,"初中书目"));
        return allFactoryNames;
    }

    /**
     * 校内推荐按年级 1.2
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems1_2() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        // A one-entry variant of the list above, holding only id 1.
        allFactoryNames.add(new SortConditionItem(1,"小学书目"));
        return allFactoryNames;
    }

    /**
     * 校内推荐小学书目按年级
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems2_1() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        // Id 0 heads the list and grades 1 to 6 follow, so SortId equals the index here.
        allFactoryNames.add(new SortConditionItem(0, "全部小学书目"));
        allFactoryNames.add(new SortConditionItem(1, "一年级"));
        allFactoryNames.add(new SortConditionItem(2, "二年级"));
        allFactoryNames.add(new SortConditionItem(3, "三年级"));
        allFactoryNames.add(new SortConditionItem(4, "四年级"));
        allFactoryNames.add(new SortConditionItem(5, "五年级"));
        allFactoryNames.add(new SortConditionItem(6, "六年级"));
        return allFactoryNames;
    }

    /**
     * 校内推荐初中书目按年级
     */
    public static ArrayList<SortConditionItem> getSchoolTuiJianSortConditionItems2_2() {
        ArrayList<SortConditionItem> allFactoryNames = new ArrayList<>();
        // Ids run 0, 7, 8, 9, matching the grade ids of getClassSortConditionItems rather than
        // list positions; for example, index 1 holds id 7.
        allFactoryNames.add(new SortConditionItem(0, "全部初中书目"));
        allFactoryNames.add(new SortConditionItem(7, "初一"));
        allFactoryNames.add(new SortConditionItem(8, "初二"));
        allFactoryNames.add(new SortConditionItem(9, "初三"));
        return allFactoryNames;
    }
}
