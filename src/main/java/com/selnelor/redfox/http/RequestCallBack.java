package com.selnelor.redfox.http;

import android.util.Log;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * request callback， need to implement the abstract methods of two.
 * user can get the callback of the current request in onResponse()
 * the incoming data is: T response
 * one request, only a single instance it is important to note.
 *
 * the T  data type on okhttp response has expanded
 */
public abstract class RequestCallBack<T>{

    /**
     * Package-private, and set only by the constructor.
     */
    Type type;

    /**
     * 获取泛型参数，要加泛型
     */
    public RequestCallBack() {
        // The type argument is read at construction, so a subclass with a concrete argument is
        // required, for example new RequestCallBack<Foo>() {}.
        type = getSuperClassTypeParameter(getClass());
    }

    /**
     * 获取类型信息
     */
    private Type getSuperClassTypeParameter(Class<?> subclass) {
        //getGenericSuperclass 对于定义一个类表示其直接父类的类型 返回Type（可以将其转成Class,ParameterizedType 等）
        // 即：　返回直接继承的父类(包含泛型)
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass, or a class two levels below this one, has a plain Class as its
        // superclass and throws here.
        if (superclass instanceof Class) {
            throw new RuntimeException("type of parameter is null");
        }
        Log.e("test",superclass + "--------superClass");
        //ParameterizedType代表一个参数化类型，例如Collection<String>
        ParameterizedType parameterized = ((ParameterizedType) superclass);
        Log.e("test",parameterized + "--------parameterized");
        Type type = parameterized.getActualTypeArguments()[0];
        //getActualTypeArguments 返回实体类型数组。这里只有一个参数化类型，故实体类型数组只需取第一个
        type = $Gson$Types.canonicalize(type);
        return type;
    }

    /**
     * callback, only call when receive the data
     */
    public abstract void onResponse(T response);

    /**
     * callback if error
     */
    public abstract void onError(Call call, Exception e);

    /**
     * callback for progress info while doing upload file (0-100),
     * need override method when do uploading.
     */
    public void progress(int progress){};

}
