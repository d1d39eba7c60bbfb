/*
 * Models after-sales progress as a state integer plus a family type. Each nested subclass fixes
 * getType() to one RETURN_TYPE_* constant and defines its STATE_* values as a private base plus an
 * offset. The families cover 31–35, 41–47 and 51–58, which do not overlap, so a state number alone
 * identifies its family. The class is Serializable, so instances can be passed in serialized form,
 * and the state can be changed later through setState.
 */
package com.pelnevo.common.module.order.bean;

import java.io.Serializable;

/**
 * 售后状态
 */
public abstract class OrderReturnState implements Serializable {

    //仅退款
    public static final int RETURN_TYPE_RM_ONLY = 1;
    //退款退货
    public static final int RETURN_TYPE_RM_RG = 2;

    //换货
    public static final int RETURN_TYPE_EX = 3;


    public static final int STATE_UNKNOWN = -1;

    /**
     * Package-private and mutable via setState; no check ties the value to the subclass's own
     * STATE_* constants.
     */
    int state;

    public OrderReturnState(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Each subclass returns a fixed RETURN_TYPE_* value (1, 2 or 3), independent of the stored
     * state.
     */
    public abstract int getType();


    /**
     * 仅退款状态
     */
    public static class RMReturnState extends OrderReturnState {

        /**
         * Base 30 plus hex offsets gives 31, 34, 33 and 35; offset 2 is unused in this family.
         */
        private static final int flag = 30;

        public static final int STATE_REVIEW_TODO = flag + 0x1;  //待审核
        public static final int STATE_RM_TODO = flag + 0x4;     //待退款
        public static final int STATE_SUCCESS = flag + 0x3;     //退款成功
        public static final int STATE_FAILED = flag + 0x5;      //失败

        public RMReturnState(int state) {
            super(state);
        }


        @Override
        public int getType() {
            return RETURN_TYPE_RM_ONLY;
        }
    }


    /**
     * 退货退款状态
     */
    public static class RMRGReturnState extends OrderReturnState {

        /**
         * Base 40 gives 41 to 47; the confirm-receipt state is 44 and return-failed is 45, so the
         * numbers do not follow the declaration order.
         */
        private static final int flag = 40;

        public static final int STATE_REVIEW_TODO = flag + 0x1;             //待审核
        public static final int STATE_REVIEW_FAILED = flag + 0x2;           //审核失败
        public static final int STATE_RG_TODO = flag + 0x3;                 //待退货
        public static final int STATE_RG_FAILED = flag + 0x5;               //退货失败
        public static final int STATE_RG_CONFIRM_TODO = flag + 0x4;       //待确认收货
        public static final int STATE_RM_TODO = flag + 0x6;                    //待退款
        public static final int STATE_RM_SUCCESS = flag + 0x7;              //退款成功


        public RMRGReturnState(int state) {
            super(state);
        }

        @Override
        public int getType() {
            return RETURN_TYPE_RM_RG;
        }
    }

    /**
     * 换货状态
     */
    public static class EXReturnState extends OrderReturnState {

        /**
         * Base 50 gives 51 to 58; the offsets here run in declaration order.
         */
        private static final int flag = 50;

        public static final int STATE_REVIEW_TODO = flag + 0x1;            //待审核
        public static final int STATE_REVIEW_FAILED = flag + 0x2;         //审核失败
        public static final int STATE_RG_TODO = flag + 0x3;              //待退货
        public static final int STATE_RG_CONFIRM_TODO = flag + 0x4;     //待确认退货
        public static final int STATE_RG_FAILED = flag + 0x5;           //退货失败
        public static final int STATE_EX_SELLER_SEND = flag + 0x6;     //卖家已发货
        public static final int STATE_EX_CUSTOMER_RECEIVE = flag + 0x7;//用户已收货
        public static final int STATE_EX_SUCCESS = flag + 0x8;//成功

        public EXReturnState(int state) {
            super(state);
        }

        @Override
        public int getType() {
            return RETURN_TYPE_EX;
        }
    }
}
