package com.pelnevo.common.communiation;

/**
 * 网络请求接口；请求本身由 ServerImpl 的静态方法发出，结果通过 OnRequestLisener 回调
 */
public interface ServerDao {

    /**
     * 请求回调。beanClass 为 JSONObject.class 时回调原始的 JSONObject，
     * 否则回调用 Gson 把返回体解析成的 beanClass 对象。
     * 各回调都有默认的空实现，子类按需覆写（覆写时可以先调用 super）
     */
    abstract class OnRequestLisener<T> {
        /**
         * Generic types are erased at runtime, so the class is passed in to decide how the
         * response is parsed.
         */
        private Class<T> mBeanClass;

        public OnRequestLisener(Class<T> beanClass) {
            mBeanClass = beanClass;
        }

        public Class<T> getBeanClass() {
            return mBeanClass;
        }

        /**请求开始*/
        public void onStart() {
        }

        /**请求成功（result 为 1）*/
        public void onSuccess(T result) {
        }

        /**请求失败：网络错误时 resultCode 为 -1，业务失败时为服务器返回的 result*/
        public void onFailed(int resultCode, String error_msg, Exception e) {
        }
    }
}
