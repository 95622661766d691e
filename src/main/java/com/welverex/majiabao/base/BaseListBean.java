/*
 * Envelope whose data object holds a list field, so getData().getList() yields the parsed items.
 */
package com.welverex.majiabao.base;

import java.util.List;

/**
 * 列表接口返回: data里是list
 */
public class BaseListBean<T> extends BaseBean<BaseListBean.ListData<T>> {

    public static class ListData<T> {

        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
