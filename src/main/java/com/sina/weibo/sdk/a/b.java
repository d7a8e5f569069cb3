/*
 * Keeps one instance for the whole process, built eagerly when the nested holder class loads, and
 * forwards every submitted task to the object its private constructor creates.
 */
package com.sina.weibo.sdk.a;

public final class b {

    /**
     * 启动任务的实际执行者
     */
    private com.sina.weibo.sdk.a.a N = null;

    private b() {
        N = new com.sina.weibo.sdk.a.a();
    }

    /**
     * 单例类
     *
     */
    public static final class a {
        /**
         * 单例对象
         */
        private static b O = new b();

        /**
         * 返回单例实例
         *
         * @return 返回单例对象
         */
        public static b n() {
            return O;
        }
    }

    /**
     *
     * @param task 需要执行的任务
     */
    public final void a(c task) {
        // Every call reaches that single N.
        N.a(task);
    }

}
