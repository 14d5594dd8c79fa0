/*
 * Holds one data value of type T and, at construction, records the Gson-canonical form of T read
 * from the subclass's generic superclass. It must be created as a subclass that names T, such as
 * new SyncRequestCallback<Foo>() {}. A direct instance has a plain Class as its superclass, so the
 * constructor throws.
 */
package com.selnelor.redfox.http;

import android.util.Log;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SyncRequestCallback<T> {

    Type type;

    /**
     * 获取泛型参数，要加泛型
     */
    public SyncRequestCallback() {
        type = getSuperClassTypeParameter(getClass());
    }

    /***
     * 对应声明的响应类的data属性
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
    /**
     * 获取类型信息
     */
    private Type getSuperClassTypeParameter(Class<?> subclass) {
        //getGenericSuperclass 对于定义一个类表示其直接父类的类型 返回Type（可以将其转成Class,ParameterizedType 等）
        // 即：　返回直接继承的父类(包含泛型)
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("type of parameter is null");
        }
        Log.e("test",superclass + "--------superClass");
        //ParameterizedType代表一个参数化类型，例如Collection<String>
        ParameterizedType parameterized = ((ParameterizedType) superclass);
        Log.e("test",parameterized + "--------parameterized");
        // Only the direct superclass is inspected, so a deeper subclass whose parent is not
        // parameterized fails the Class check above and throws.
        Type type = parameterized.getActualTypeArguments()[0];
        //getActualTypeArguments 返回实体类型数组。这里只有一个参数化类型，故实体类型数组只需取第一个
        type = $Gson$Types.canonicalize(type);
        return type;
    }

}
